/*
 * Sends an identity string in the same tag, length byte and value layout as DeviceIdRequest, but
 * with the eight-byte tag "identity", under flag 0x00 0x13.
 */
package com.ralvalor.initvhsm.net.bean.request;

import okio.Buffer;

public class GetIMEIRequest extends Request {

    public static final byte[] FLAG = {0x00, 0x13};

    private String identity;

    public GetIMEIRequest(String identity) {
        this.identity = identity;
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }

    @Override
    public byte[] getData() {
        Buffer buffer = new Buffer();
        buffer.write("identity".getBytes());
        buffer.writeByte((byte) identity.length());
        buffer.write(identity.getBytes());
        return buffer.readByteArray();
    }

    @Override
    public int getDataLen() {
        // Eight tag bytes, one length byte, then the identity, in step with getData; an
        // 18-character identity gives 8 + 1 + 18 = 27.
        return 8 + 1 + identity.length();
    }
}
