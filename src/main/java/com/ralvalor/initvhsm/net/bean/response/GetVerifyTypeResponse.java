/*
 * Decodes the reply to flag 0x00 0x1F. After Response.parse checks the header and fills data,
 * parse reads a "mobile" tag, a length byte and the mobile bytes, then a "verify" tag, a length
 * byte and the verify bytes. The getters read what parse stored, so they hold real values only
 * after a parse that returned true.
 */
package com.ralvalor.initvhsm.net.bean.response;

import com.ralvalor.initvhsm.net.bean.ErrorCode;
import com.ralvalor.initvhsm.utils.ConvertUtil;

import java.io.EOFException;
import java.util.Arrays;

import okio.Buffer;

public class GetVerifyTypeResponse extends Response {
    public static final byte[] FLAG = {0x00,0x1F};

    private byte mlen;
    private byte[] mBytes;
    private byte vlen;
    private byte[] vBytes;

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }

    /**
     * mlen starts at 0, so this gives an empty string before parsing or when the reply carried no
     * mobile.
     */
    public String getMobile() {
        if (mlen == 0) {
            return "";
        }
        return new String(mBytes);
    }

    /**
     * -1 stands for an absent value. Otherwise the bytes become an int through
     * ConvertUtil.bytesToInt.
     */
    public int getVerifyType() {
        if (vlen == 0) {
            return -1;
        } else {
            return ConvertUtil.bytesToInt(vBytes);
        }
    }

    @Override
    public boolean parse(byte[] buffer) {

        boolean success = super.parse(buffer);
        if (!success) {
            return success;
        }

        Buffer buf = new Buffer();
        buf.write(data);

        try {
            // The fields must come in this order. A wrong tag, or data that ends too soon, leaves
            // errorCode at RET_NOT_RESPONSE.
            byte[] tmp = buf.readByteArray(6);

            if (!Arrays.equals("mobile".getBytes(), tmp)) {
                this.errorCode = ErrorCode.RET_NOT_RESPONSE;
                return false;
            }
            mlen = buf.readByte();
            mBytes = buf.readByteArray(mlen);


            tmp = buf.readByteArray(6);
            if (!Arrays.equals("verify".getBytes(), tmp)) {
                this.errorCode = ErrorCode.RET_NOT_RESPONSE;
                return false;
            }
            vlen = buf.readByte();
            vBytes = buf.readByteArray(vlen);


        } catch (EOFException e) {
            e.printStackTrace();
            this.errorCode = ErrorCode.RET_NOT_RESPONSE;
            return false;
        }

        return true;
    }
}
