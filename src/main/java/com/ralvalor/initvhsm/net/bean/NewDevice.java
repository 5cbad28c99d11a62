package com.ralvalor.initvhsm.net.bean;

/**
 * Device part of a PersonImportInfo, paired there with a NewPerson.
 */
public class NewDevice {
    // sn信息
    public String sn;
    // 设备型号
    public int deviceType;
    // 设备类别
    public int certType;
    // 厂商id
    public int deviceOs;
    // 备注信息
    public String note;
}
