/*
 * Plain data holder that pairs a DeviceInformation with a mobile number and a code string.
 */
package com.ralvalor.initvhsm.net.bean;

public class BindPersonParas {
    public DeviceInformation device;
    // 手机号码
    public String mobile;
    public String code;
}
