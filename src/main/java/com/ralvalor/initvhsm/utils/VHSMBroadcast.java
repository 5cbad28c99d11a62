/*
 * Announces changes to the protection key with a broadcast whose action is VHSM_ACTION. It carries
 * an int "Result" (FILE_CREATE or FILE_DELETE) and a "Time" in epoch milliseconds.
 */
package com.ralvalor.initvhsm.utils;

import android.content.Context;
import android.content.Intent;

public class VHSMBroadcast {

    public static final int FILE_CREATE = 0;
    public static final int FILE_DELETE = -1;

    /**
     * Receivers must register for this exact action string to get the broadcast.
     */
    public static String VHSM_ACTION = "com.ralvalor.vhsm.action";

    /**
     * 发送自研安全盒广播
     * @param context
     * @param result
     * 0为保护密钥创建或更新完成
     * -1为保护密钥被删除
     */
    public static void sendVHSMBrocast(Context context, int result){
        Intent intent = new Intent(VHSM_ACTION);
        intent.putExtra("Result", result);
        intent.putExtra("Time", System.currentTimeMillis());
        context.sendBroadcast(intent);
    }

}
