/*
 * Device-ID request under flag 0x00 0x0C, answered by ResetPinApplyResponse.
 */
package com.ralvalor.initvhsm.net.bean.request;

public class ResetPinApplyRequest extends DeviceIdRequest {

    public static final byte[] FLAG = {0x00, 0x0C};

    public ResetPinApplyRequest(String deviceId) {
        super(deviceId);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
