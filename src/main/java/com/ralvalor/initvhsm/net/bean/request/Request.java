/*
 * Builds each frame sent to the server: the "VHSM" head, the subclass's flag, a fixed version and
 * serial number, a little-endian body length, then the body. Subclasses supply the flag, the body
 * and its length. toBytes frames the plain body, while toBytesUseEncData frames bytes handed in by
 * the caller. Both write the length from the array actually sent, not from getDataLen.
 */
package com.ralvalor.initvhsm.net.bean.request;

import okio.Buffer;

/**
 * 发往服务端的数据包: HEAD(4) FLAG(2) VERSION(4) SERIES_NUMBER(4) 数据长度(4, 小端序) 数据
 */
public abstract class Request {

    public static final byte[] HEAD = "VHSM".getBytes();
    public static final byte[] VERSION = {0x00, 0x00, 0x00, 0x01};
    public static final byte[] SERIES_NUMBER = {0x00, 0x00, 0x00, 0x00};

    /**
     * 这个包的标志，与对应的响应相同
     */
    public abstract byte[] getFlag();

    /**
     * 数据区的明文，可为null
     */
    public abstract byte[] getData();

    public abstract int getDataLen();

    public byte[] toBytes() {
        return toBytesUseEncData(getData());
    }

    /**
     * 用给定的(加密后的)数据代替getData()组包
     */
    public byte[] toBytesUseEncData(byte[] encData) {
        Buffer buffer = new Buffer();
        buffer.write(HEAD);
        buffer.write(getFlag());
        buffer.write(VERSION);
        buffer.write(SERIES_NUMBER);
        // A null body still gets a length field of 0, so every frame keeps the full 18-byte header
        // of 4 + 2 + 4 + 4 + 4 bytes.
        if (encData == null) {
            buffer.writeIntLe(0);
        } else {
            buffer.writeIntLe(encData.length);
            buffer.write(encData);
        }
        return buffer.readByteArray();
    }
}
