/*
 * Builds the request with flag 0x00 0x1F, which GetVerifyTypeResponse answers. Its data area is
 * the tag "id", a one-byte length and the device ID bytes.
 */
package com.ralvalor.initvhsm.net.bean.request;

import okio.Buffer;

public class GetVerifyTypeRequest extends DeviceIdRequest {

    public static final byte[] FLAG = {0x00,0x1F};

    public GetVerifyTypeRequest(String deviceId) {
        super(deviceId);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }


    @Override
    public byte[] getData() {
        Buffer buffer = new Buffer();
        buffer.write("id".getBytes());
        buffer.writeByte((byte)deviceId.length());
        buffer.write(deviceId.getBytes());
        return buffer.readByteArray();
    }

    @Override
    public int getDataLen() {
        // Two tag bytes, one length byte, then the ID itself, so a 16-character ASCII ID gives 19.
        return 2 + 1 + deviceId.length();
    }

}
