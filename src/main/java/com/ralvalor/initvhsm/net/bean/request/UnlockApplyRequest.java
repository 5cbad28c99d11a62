/*
 * Device-ID request under flag 0x00 0x0A, answered by UnlockApplyResponse.
 */
package com.ralvalor.initvhsm.net.bean.request;

public class UnlockApplyRequest extends DeviceIdRequest {

    public static final byte[] FLAG = {0x00, 0x0A};

    public UnlockApplyRequest(String deviceId) {
        super(deviceId);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
