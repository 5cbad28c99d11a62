/*
 * Builds the request with flag 0x00 0x21, which ResetPinByCodeResponse matches; that reply carries
 * a "wbox" block. The data area is the fields "id", "code" and "mobile", in that order, each
 * written as tag, one length byte and value.
 */
package com.ralvalor.initvhsm.net.bean.request;

import okio.Buffer;

public class ResetPinByCodeRequest extends Request {

    public static final byte[] FLAG = {0x00, 0x21};

    private String deviceId;
    private String code;
    private String mobile;

    public ResetPinByCodeRequest(String deviceId, String code, String mobile) {
        this.deviceId = deviceId;
        this.code = code;
        this.mobile = mobile;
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
        buffer.write("code".getBytes());
        buffer.writeByte((byte)code.length());
        buffer.write(code.getBytes());
        buffer.write("mobile".getBytes());
        buffer.writeByte((byte)mobile.length());
        buffer.write(mobile.getBytes());
        return buffer.readByteArray();
    }

    @Override
    public int getDataLen() {
        // Each field adds its tag size (2, 4 written as 2+2, and 6 written as 2+4), one length
        // byte and its value. For example, ID 6, code 4 and mobile 11 give 36.
        return 2 + 1 + deviceId.length()
                + 2 + 2 + 1 + code.length()
                + 2 + 4 + 1 + mobile.length();
    }
}
