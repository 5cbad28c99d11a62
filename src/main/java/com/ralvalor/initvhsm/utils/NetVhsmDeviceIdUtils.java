/*
 * Gets the device identifier. A config file in the shared external directory holds an encrypted
 * value, and the Android ID, cut or zero-filled to 16 bytes, is the SM4 key that decrypts it.
 * getDevId returns the decrypted value when there is one and otherwise the Android ID itself. The
 * two-argument getDecIMEI also reports why it failed as an error code.
 */
package com.ralvalor.initvhsm.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;

import com.ralvalor.crypto.XDJACrypto;
import com.ralvalor.initvhsm.net.bean.ErrorCode;

import java.io.File;
import java.util.Arrays;

public class NetVhsmDeviceIdUtils {

    //保存的时候是加密用的ANDROID ID保存的
    public static String getDevId(Context context) {

        String android_id = getAndroidID(context);
        Pair<Integer, String> result = NetVhsmDeviceIdUtils.getDecIMEI(context, android_id);

        // Null covers every failure: no directory, no file, a read error or a failed decryption.
        if (result.second == null) {
            return android_id;
        } else {
            return result.second;
        }
    }

    public static String getDecIMEI(Context context) {

        String android_id = getAndroidID(context);
        Pair<Integer, String> result = NetVhsmDeviceIdUtils.getDecIMEI(context, android_id);
        return result.second;

    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Pair<Integer, String> getDecIMEI(Context context, String android_id) {

        File configFile = NetVhsmFileUtil.getIMEICfgFile(context);
        if(configFile == null) {
            Log.e("VhsmInit", "config create fail");
            return Pair.create(ErrorCode.RET_READ_CONFIG_FILE_ERROR, null);
        }

        if (!configFile.exists()) {
            return Pair.create(ErrorCode.RET_READ_CONFIG_FILE_ERROR, null);
        }

        Pair<Integer, byte[]> result = FileUtil.readFile(configFile);
        // Code 0 can still come with a null value when decryption fails. getDevId treats that the
        // same as a missing file.
        if(result.first == 0 && result.second != null) {
            String imei = getDecodeIMEI(android_id, result.second);
            return Pair.create(0, imei);
        }
        return Pair.create(result.first, null);
    }


    private static String getDecodeIMEI(String androidId, byte[] enc) {
        // For example, a 16-character ID fills the key, and a 10-character ID gives its 10 bytes
        // followed by 6 zero bytes.
        byte[] tmpKey = new byte[16];
        Arrays.fill(tmpKey, (byte)0);
        if(androidId.length() < 16) {
            System.arraycopy(androidId.getBytes(),0,tmpKey, 0, androidId.length());
        } else {
            System.arraycopy(androidId.getBytes(),0,tmpKey, 0, 16);
        }

        byte[] dataAfterDec = new byte[enc.length];
        int ret = XDJACrypto.getInstance().SM4New(tmpKey, 0,enc, enc.length, dataAfterDec, null);
        if( ret == 0) {
            byte[] imeiBytes = dataUnfill(dataAfterDec);
            return new String(imeiBytes);
        }
        return null;
    }


    //去掉末尾补的0
    private static byte[] dataUnfill(byte[] data) {

        // Cuts at the first zero byte anywhere, not only at the tail. "12345" followed by 11 zeros
        // gives 5 bytes, and a leading zero gives an empty array. With no zero, the same array is
        // returned.
        int pad0Index = -1;
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0) {
                pad0Index = i;
                break;
            }
        }

        if (pad0Index == -1) {
            return data;
        }

        byte[] result = new byte[pad0Index];//从 0 到偏移后一标共pad0Index个
        System.arraycopy(data, 0, result, 0, result.length);
        return result;
    }

    /**
     * 判断是否有某权限
     * @param context
     * @param permission
     * @return
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process's pid
        // and uid.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
