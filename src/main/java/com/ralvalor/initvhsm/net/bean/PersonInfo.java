/*
 * Serializable record of a person's name, device serial, department, mobile and identity.
 */
package com.ralvalor.initvhsm.net.bean;

import java.io.Serializable;

public class PersonInfo implements Serializable{
    public String name;
    public String deviceSn;
    // 部门名称
    public String deptName;
    public String mobile;
    public String identity;
}
