/*
 * Reply to flag 0x00 0x02; getTag hands back the body bytes unparsed.
 */
package com.ralvalor.initvhsm.net.bean.response;

/**
 * 数据区为握手结果，成功为"success"
 */
public class SendRResponse extends Response {

    public static final byte[] FLAG = {0x00, 0x02};

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }

    public byte[] getTag() {
        return data;
    }
}
