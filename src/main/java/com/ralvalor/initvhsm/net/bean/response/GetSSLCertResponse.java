/*
 * Reply to flag 0x00 0x01; getCert returns the stored body array itself.
 */
package com.ralvalor.initvhsm.net.bean.response;

/**
 * 数据区为服务端证书
 */
public class GetSSLCertResponse extends Response {

    public static final byte[] FLAG = {0x00, 0x01};

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }

    public byte[] getCert() {
        return data;
    }
}
