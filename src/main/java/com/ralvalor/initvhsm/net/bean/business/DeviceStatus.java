/*
 * Device status codes from -2 to 3; 0 to 3 cover the same range as DeviceInfo.status, and the two
 * negative values add the not-registered and logged-off states.
 */
package com.ralvalor.initvhsm.net.bean.business;

public class DeviceStatus {
    //未注册SIM
    public static final int DEVICE_STATUS_NOT_REGISTED = -2;
    //注销设备
    public static final int DEVICE_STATUS_LOGOFF = -1;
    //未进行初始化
    public static final int DEVICE_STATUS_STOPPED = 0;
    //已注册已，初始化
    public static final int DEVICE_STATUS_REGISTER = 1;
    //已注册未初始化,此时usbkey已创建，进行过密码重设
    public static final int DEVICE_STATUS_READY = 2;
    //正常状态
    public static final int DEVICE_STATUS_NORMAL = 3;
}
