/*
 * Sends the device-ID body followed by a "type" tag, a length byte of 1 and the one-byte apply
 * type, under flag 0x00 0x12.
 */
package com.ralvalor.initvhsm.net.bean.request;

import okio.Buffer;

public class RejectRequest extends DeviceIdRequest {

    public static final byte[] FLAG = {0x00, 0x12};

    private int applyType;

    public RejectRequest(String deviceId, int applyType) {
        super(deviceId);
        this.applyType = applyType;
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }

    @Override
    public byte[] getData() {
        Buffer buffer = new Buffer();
        buffer.write(super.getData());
        buffer.write("type".getBytes());
        buffer.writeByte(1);
        // writeByte keeps only the low eight bits, so applyType has to fit in one byte.
        buffer.writeByte(applyType);
        return buffer.readByteArray();
    }

    @Override
    public int getDataLen() {
        // The ID part plus 4 tag bytes, 1 length byte and 1 type byte; a 3-character ID gives (2 +
        // 1 + 3) + 6 = 12.
        return super.getDataLen() + 4 + 1 + 1;
    }
}
