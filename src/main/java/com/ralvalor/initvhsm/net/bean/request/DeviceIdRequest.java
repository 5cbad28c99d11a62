/*
 * Base for requests whose body is only the device ID, written as the two-byte tag "id", a one-byte
 * length and the ID bytes; subclasses add just a flag.
 */
package com.ralvalor.initvhsm.net.bean.request;

import okio.Buffer;

/**
 * 只携带设备ID的请求: "id" + 长度(1) + 设备ID
 */
public abstract class DeviceIdRequest extends Request {

    protected String deviceId;

    public DeviceIdRequest(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public byte[] getData() {
        Buffer buffer = new Buffer();
        buffer.write("id".getBytes());
        // The cast keeps only the low eight bits of the length, so the ID must stay under 256
        // characters.
        buffer.writeByte((byte) deviceId.length());
        buffer.write(deviceId.getBytes());
        return buffer.readByteArray();
    }

    @Override
    public int getDataLen() {
        // Counts characters, so it agrees with getData only while each character of the ID encodes
        // to one byte.
        return 2 + 1 + deviceId.length();
    }
}
