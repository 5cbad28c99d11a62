/*
 * Whole-file write and read helpers that return -1 on failure instead of throwing. A null argument
 * also gives -1, and success gives 0.
 */
package com.ralvalor.initvhsm.utils;

import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {

    /**
     * 将数据写入文件，已存在的文件会被替换
     *
     * @return 0为成功，否则失败
     */
    public static int writeToFile(File file, byte[] data) {
        if (file == null || data == null) {
            return -1;
        }
        // An existing file is removed before writing. The result of delete is ignored, and the
        // stream opened next truncates the file in any case.
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 读取文件全部内容
     *
     * @return first:0为成功，second:文件内容
     */
    public static Pair<Integer, byte[]> readFile(File file) {
        if (file == null) {
            return Pair.create(-1, null);
        }
        try {
            // Reads the whole file into memory at once. A missing or unreadable file raises
            // IOException, which is turned into -1 with a null array.
            return Pair.create(0, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            e.printStackTrace();
            return Pair.create(-1, null);
        }
    }
}
