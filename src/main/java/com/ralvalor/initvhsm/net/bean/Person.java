/*
 * Plain data holder for a person's department code, code, mobile, name, sex as an int, identity
 * and department name.
 */
package com.ralvalor.initvhsm.net.bean;

public class Person {
    // 唯一标识 部门编码
    public String deptCode;
    public String code;
    // 手机号码
    public String mobile;
    // 姓名
    public String name;
    public int sex;
    public String identity;
    public String deptName;
}
