/*
 * Wraps the native SM4New call. encData pads with PaddingUtils to a multiple of the key length and
 * then encrypts; decData decrypts and then strips that padding. Both return a Pair whose first
 * item is the error code (0 on success) and whose second item is the data, or null on failure.
 */
package com.ralvalor.initvhsm.utils;

import android.util.Pair;

import com.ralvalor.crypto.XDJACrypto;

import java.util.Arrays;

public class EncDecData {

    /**
     * 使用key对source补码后进行SM4加密
     *
     * @return first:errorCode, second:加密后的数据
     */
    public static Pair<Integer, byte[]> encData(byte[] key, byte[] source) {

        // A null source is not treated as an error: it returns code 0 with null data.
        if (source == null) {
            return Pair.create(0, null);
        }

        // For example, a 16-byte key and a 20-byte source pad to 32 bytes. A 32-byte source still
        // gains a full 16-byte block, so decData always finds padding to remove.
        byte[] dataIn = PaddingUtils.padding(source, key.length);
        byte[] dataOut = new byte[dataIn.length];
        // A separate copy of the key serves as the IV, so whatever the native call does to the iv
        // array cannot alter key.
        byte[] iv = Arrays.copyOf(key, key.length);
        int ret = XDJACrypto.getInstance().SM4New(key, 17, dataIn, dataIn.length, dataOut, iv);
        if (ret != 0) {
            return Pair.create(ret, null);
        }
        return Pair.create(0, dataOut);
    }

    /**
     * 使用key对source进行SM4解密并去掉补码
     *
     * @return first:errorCode, second:解密后的数据
     */
    public static Pair<Integer, byte[]> decData(byte[] key, byte[] source) {

        if (source == null) {
            return Pair.create(0, null);
        }

        byte[] dataOut = new byte[source.length];
        byte[] iv = Arrays.copyOf(key, key.length);
        int ret = XDJACrypto.getInstance().SM4New(key, 16, source, source.length, dataOut, iv);
        if (ret != 0) {
            return Pair.create(ret, null);
        }
        // A last byte that is 0 or larger than the key length gives code -1 and no data.
        Pair<Integer, byte[]> pair = PaddingUtils.unpadding(dataOut, key.length);
        if (pair.first != 0) {
            return Pair.create(pair.first, null);
        }
        return Pair.create(0, pair.second);
    }
}
