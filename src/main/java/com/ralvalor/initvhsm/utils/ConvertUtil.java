/*
 * Folds a byte array into an int in either byte order; only the last four bytes folded in survive
 * the shifts.
 */
package com.ralvalor.initvhsm.utils;

public class ConvertUtil {

    /**
     * 小端序字节转int
     */
    public static int bytesToIntLe(byte[] bytes) {
        int value = 0;
        // Walks from the last byte to the first, so {0x01, 0x02} gives 0x0201 = 513.
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * 大端序字节转int
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        // Walks in array order, so {0x01, 0x02} gives 0x0102 = 258.
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
