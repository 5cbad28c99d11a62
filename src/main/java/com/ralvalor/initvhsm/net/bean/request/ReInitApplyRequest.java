/*
 * Device-ID request under flag 0x00 0x08, answered by ReInitApplyResponse, which adds no parsing
 * of its own.
 */
package com.ralvalor.initvhsm.net.bean.request;

public class ReInitApplyRequest extends DeviceIdRequest {

    public static final byte[] FLAG = {0x00, 0x08};

    public ReInitApplyRequest(String deviceId) {
        super(deviceId);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
