/*
 * Serializable record of a device's stored details, including owner, department, status 0 to 3 and
 * a keyboard PIN retry count.
 */
package com.ralvalor.initvhsm.net.bean;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public long id;
    public String sn;
    public int deviceType;
    public int certType;
    /**
     * A boxed Long, so unlike the other numeric fields it can be null.
     */
    public Long personId;
    public String personName;
    public String deptName;
    public int deviceOs;
    /**
     * 0初始化，1注册，2已初始化，3正常
     */
    public int status;
    public String mobile;
    public int deviceUnbindEnable;
    public String identity;
    /**
     * 安全键盘输错次数
     */
    public int pinRetry;
}
