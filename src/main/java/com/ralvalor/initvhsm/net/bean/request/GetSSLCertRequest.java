/*
 * Asks for the server certificate with no body: getData returns null, and Request frames that as a
 * length of 0, so the frame is just the 18 header bytes.
 */
package com.ralvalor.initvhsm.net.bean.request;

/**
 * 获取服务端证书，没有数据
 */
public class GetSSLCertRequest extends Request {

    public static final byte[] FLAG = {0x00, 0x01};

    @Override
    public byte[] getFlag() {
        return FLAG;
    }

    @Override
    public byte[] getData() {
        return null;
    }

    @Override
    public int getDataLen() {
        return 0;
    }
}
