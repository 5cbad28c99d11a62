/*
 * Plain data holder for a device's serial, type, OS, certificate type and note.
 */
package com.ralvalor.initvhsm.net.bean;

public class DeviceInformation {
    public String sn;
    public int deviceType;
    public int deviceOs;
    // 证书类型
    public int certType;
    public String note;
}
