/*
 * Plain data holder for a person and department name together with a device's serial, type,
 * certificate type and OS.
 */
package com.ralvalor.initvhsm.net.bean;

public class RegisterInfo {
    public String personName;
    public String deptName;
    public String sn;
    // 设备类型
    public int deviceType;
    // 设备类别
    public int certType;
    // 厂商id
    public int deviceOs;
}
