/*
 * Device-ID request under flag 0x00 0x06; the reply is parsed by InitResponse, which uses the same
 * flag.
 */
package com.ralvalor.initvhsm.net.bean.request;

public class InitRequest extends DeviceIdRequest {

    public static final byte[] FLAG = {0x00, 0x06};

    public InitRequest(String deviceId) {
        super(deviceId);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
