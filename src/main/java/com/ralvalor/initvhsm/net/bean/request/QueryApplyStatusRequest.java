/*
 * Device-ID request under flag 0x00 0x09; QueryApplyStatusResponse reads the reply as a list of
 * TypeStatus.
 */
package com.ralvalor.initvhsm.net.bean.request;

public class QueryApplyStatusRequest extends DeviceIdRequest {

    public static final byte[] FLAG = {0x00, 0x09};

    public QueryApplyStatusRequest(String deviceId) {
        super(deviceId);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
