/*
 * Device-ID request under flag 0x00 0x03; QueryDeviceResponse reads the reply as DeviceInfo JSON.
 */
package com.ralvalor.initvhsm.net.bean.request;

public class QueryDeviceRequest extends DeviceIdRequest {

    public static final byte[] FLAG = {0x00, 0x03};

    public QueryDeviceRequest(String deviceId) {
        super(deviceId);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
