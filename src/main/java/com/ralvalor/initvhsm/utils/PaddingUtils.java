/*
 * Pads data to a block length, with every added byte holding the number of bytes added. Removes
 * such padding by reading the last byte.
 */
package com.ralvalor.initvhsm.utils;

import android.util.Pair;

import java.util.Arrays;

public class PaddingUtils {

    public static byte[] padding(byte[] data, int paddingLen) {

        // Always 1 to paddingLen: 20 bytes at length 16 give 12, and 32 bytes give 16. A
        // paddingLen of 0 throws ArithmeticException.
        int needPaddingLen = paddingLen - data.length % paddingLen;
        int len = data.length + needPaddingLen;
        byte[] paddingBuffer = new byte[len];
        // Filling first and then copying the data over leaves pad bytes only in the tail.
        Arrays.fill(paddingBuffer, (byte) needPaddingLen);
        System.arraycopy(data, 0, paddingBuffer, 0, data.length);

        return paddingBuffer;
    }

    public static Pair<Integer, byte[]> unpadding(byte[] data, int paddingLen) {

        // The last byte is read as signed, and an empty array throws
        // ArrayIndexOutOfBoundsException. For example, 32 bytes ending in 0x0C at length 16 return
        // the first 20.
        int paddingValueLen = data[data.length - 1];

        if (paddingValueLen > paddingLen|| paddingValueLen <= 0) {
            return Pair.create(-1, null);
        }

        int len = data.length - paddingValueLen;
        return Pair.create(0, Arrays.copyOf(data, len));

    }

}
