package com.ralvalor.initvhsm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class LogUtil {

    private static Boolean flag = null;

    public static void setContext(Context context) {

        if (flag == null) {
            flag = LogUtil.isApkInDebug(context);
        }
    }

    public static void log(String msg) {
        if (flag == null) {
            return;
        }
        if (flag) {
            Log.e("LogTag", msg);
        }
    }

    static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
