/*
 * Device-ID request under flag 0x00 0x0D, the flag ResetPinResponse expects.
 */
package com.ralvalor.initvhsm.net.bean.request;

public class ResetPinRequest extends DeviceIdRequest {

    public static final byte[] FLAG = {0x00, 0x0D};

    public ResetPinRequest(String deviceId) {
        super(deviceId);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
