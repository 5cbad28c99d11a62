/*
 * Reads the requested number of bytes from /dev/random. It returns null for a count that is not
 * positive and for any failure.
 */
package com.ralvalor.initvhsm.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RandomUtil {

    /**
     * 从 /dev/random 读取随机数
     * @param len 要获取随机数的字节长度
     * @return
     */
    public static byte[] getRandomFromDevRandom(int len) {
        if(len <= 0) {
            return null;
        }
        File file = new File("/dev/random");
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] random = new byte[len];
            // read 可能只返回部分字节，循环读满
            int offset = 0;
            while (offset < len) {
                int count = fis.read(random, offset, len - offset);
                // A -1 from read means the stream ended early. The caller then gets null, never a
                // half-filled array.
                if (count < 0) {
                    fis.close();
                    return null;
                }
                offset += count;
            }
            fis.close();
            return random;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both catch branches fall through to here, so any I/O error also yields null.
        return null;
    }

}
