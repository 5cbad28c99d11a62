/*
 * Device-ID request under flag 0x00 0x0B, the flag UnlockResponse expects.
 */
package com.ralvalor.initvhsm.net.bean.request;

public class UnlockRequest extends DeviceIdRequest {

    public static final byte[] FLAG = {0x00, 0x0B};

    public UnlockRequest(String deviceId) {
        super(deviceId);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
