/*
 * Device-ID request under flag 0x00 0x07; ReInitResponse reads the reply with InitResponse's
 * four-tag layout.
 */
package com.ralvalor.initvhsm.net.bean.request;

public class ReInitRequest extends DeviceIdRequest {

    public static final byte[] FLAG = {0x00, 0x07};

    public ReInitRequest(String deviceId) {
        super(deviceId);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
