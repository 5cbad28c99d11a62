/*
 * Decodes an unlock-by-code reply: after the base parse succeeds, it reads a 4-byte "wbox" tag
 * from the payload in data, then a little-endian length, then that many wbox bytes.
 */
package com.ralvalor.initvhsm.net.bean.response;

import com.ralvalor.initvhsm.net.bean.ErrorCode;

import java.io.EOFException;
import java.util.Arrays;

import okio.Buffer;

public class UnlockByCodeResponse extends  Response {

    public static final byte[] FLAG = {0x00, 0x22};

    private int wboxLen = 0;
    private byte[] wbox = null;

    public byte[] getWbox() {
        // Before a successful parse, or when the length read was zero, the caller gets null
        // instead of the array.
        if (wboxLen == 0) {
            return null;
        } else {
            return wbox;
        }
    }

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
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
            byte[] tmp = buf.readByteArray(4);
            // A wrong tag rejects the whole reply as RET_NOT_RESPONSE.
            if (!Arrays.equals("wbox".getBytes(), tmp)) {
                this.errorCode = ErrorCode.RET_NOT_RESPONSE;
                return false;
            }
            // Okio throws EOFException if the payload is shorter than the tag, the length, or the
            // declared bytes.
            wboxLen = buf.readIntLe();
            wbox = buf.readByteArray(wboxLen);

        } catch (EOFException e) {
            e.printStackTrace();
            this.errorCode = ErrorCode.RET_NOT_RESPONSE;
            return false;
        }

        return true;
    }
}
