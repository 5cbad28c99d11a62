/*
 * Sends an array that the caller has already encrypted, unchanged, as the body under flag 0x00
 * 0x02. getDataLen needs a non-null array.
 */
package com.ralvalor.initvhsm.net.bean.request;

/**
 * 发送SM2加密后的随机数和设备ID
 */
public class SendRRequest extends Request {

    public static final byte[] FLAG = {0x00, 0x02};

    private byte[] encryptR;

    public SendRRequest(byte[] encryptR) {
        this.encryptR = encryptR;
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }

    @Override
    public byte[] getData() {
        return encryptR;
    }

    @Override
    public int getDataLen() {
        return encryptR.length;
    }
}
