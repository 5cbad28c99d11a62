/*
 * Splits the reply body into four records that must come in TAGS order, each a 4-byte tag, a
 * little-endian length and that many bytes, and stores them by index for the getters. A tag out of
 * place or a body that ends early stops parsing with RET_NOT_RESPONSE. ReInitResponse reuses this
 * parsing under another flag.
 */
package com.ralvalor.initvhsm.net.bean.response;

import com.ralvalor.initvhsm.net.bean.ErrorCode;

import java.io.EOFException;
import java.util.Arrays;

import okio.Buffer;

/**
 * 数据区依次为"rand"、"wbox"、"kdat"、"dona"，每项为标签(4) + 长度(4, 小端序) + 数据
 */
public class InitResponse extends Response {

    public static final byte[] FLAG = {0x00, 0x06};
    public static final String[] TAGS = {"rand", "wbox", "kdat", "dona"};

    /**
     * Slot i holds the value for TAGS[i]; on a failure the slots already read stay filled and the
     * later ones stay null.
     */
    private byte[][] values = new byte[TAGS.length][];

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }

    public byte[] getRandData() {
        return values[0];
    }

    public byte[] getWboxData() {
        return values[1];
    }

    public byte[] getKdatData() {
        return values[2];
    }

    public byte[] getDonaData() {
        return values[3];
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
            for (int i = 0; i < TAGS.length; i++) {
                byte[] tmp = buf.readByteArray(4);
                // Each tag is checked only at its own position; a body that starts with "wbox"
                // fails at i = 0.
                if (!Arrays.equals(TAGS[i].getBytes(), tmp)) {
                    this.errorCode = ErrorCode.RET_NOT_RESPONSE;
                    return false;
                }
                // A length greater than the bytes left raises EOFException. Bytes after the fourth
                // record are ignored.
                values[i] = buf.readByteArray(buf.readIntLe());
            }
        } catch (EOFException e) {
            e.printStackTrace();
            this.errorCode = ErrorCode.RET_NOT_RESPONSE;
            return false;
        }

        return true;
    }
}
