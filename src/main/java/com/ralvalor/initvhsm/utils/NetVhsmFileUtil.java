/*
 * Finds the fixed files of this component in one directory on external storage. Each getter first
 * calls checkFileDir, which creates the directory when it is missing, and the getter returns null
 * if that fails. No getter creates the file itself, only a File pointing at it, so callers must
 * check exists.
 */
package com.ralvalor.initvhsm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class NetVhsmFileUtil {

    /**
     * These paths are relative. Each getter resolves them against
     * Environment.getExternalStorageDirectory at the time of the call, so all the files share
     * FILE_DIR as parent.
     */
    private static final String FILE_DIR = "xdja/vhsm/net/";
    private static final String randFilePath = "xdja/vhsm/net/rand.bin";
    private static final String wboxFilePath = "xdja/vhsm/net/wbox.lib";
    private static final String kdatFilePath = "xdja/vhsm/net/vhsm.dat";
    private static final String initFilePath = "xdja/vhsm/net/vhsm.lib";
    private static final String imeiCfgFilePath = "xdja/vhsm/net/vhsm.cfg";


    /**
     * 获得文件，目录不存在则创建目录
     * @param context
     * @return
     */
    public static File getRandFile(Context context){

        if(!checkFileDir(context)) {
            return null;
        }

        File storageDir = Environment.getExternalStorageDirectory();
        File file = new File(storageDir, randFilePath);

        return file;
    }

    /**
     * 获得文件，目录不存在则创建目录
     * @param context
     * @return
     */
    public static File getWboxFile(Context context) {

        if(!checkFileDir(context)) {
            return null;
        }

        File storageDir = Environment.getExternalStorageDirectory();
        File file = new File(storageDir, wboxFilePath);

        return file;
    }


    /**
     * 获得文件，目录不存在则创建目录
     * @param context
     * @return
     */
    public static File getKdatFile(Context context) {

        if(!checkFileDir(context)) {
            return null;
        }

        File storageDir = Environment.getExternalStorageDirectory();
        File file = new File(storageDir, kdatFilePath);

        return file;
    }


    /**
     * 获取初始化配置和数据文件，文件不存在不会创建
     * @param context
     * @return
     */

    public static File getInitConfigFile(Context context) {

        if(!checkFileDir(context)) {
            return null;
        }

        File storageDir = Environment.getExternalStorageDirectory();
        return new File(storageDir, initFilePath);
    }


    /**
     * 获取保护密钥的设备序列号配置文件，文件不存在不会创建
     * @param context
     * @return
     */
    public static File getIMEICfgFile(Context context) {

        if(!checkFileDir(context)) {
            return null;
        }

        File storageDir = Environment.getExternalStorageDirectory();
        return new File(storageDir, imeiCfgFilePath);
    }


    /**
     * False only when the directory was missing and mkdirs could not create it; the getters turn
     * that into null.
     */
    private static boolean checkFileDir(Context context) {

        File storageDir = Environment.getExternalStorageDirectory();
        File fileDir = new File(storageDir, FILE_DIR);
        if(!fileDir.exists()) {
            return fileDir.mkdirs();
        }
        return true;

    }
}
