/*
 * Writes messages at error level, only when the app is debuggable. The first setContext call fixes
 * that choice for good, and messages logged before it are dropped.
 */
package com.ralvalor.initvhsm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class LogUtil {

    /**
     * Null means the choice is not made yet, so log stays silent.
     */
    private static Boolean debug = null;

    public static void setContext(Context context) {

        if (debug == null) {
            debug = LogUtil.isApkInDebug(context);
        }
    }

    public static void log(String msg) {
        if (debug == null) {
            return;
        }
        if (debug) {
            Log.e("LogTag", msg);
        }
    }

    static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // A failing lookup, for example on a null context, counts as not debuggable.
            return false;
        }
    }
}
