/*
 * Plain data holder for a new person's mobile, name and department; PersonImportInfo embeds it.
 */
package com.ralvalor.initvhsm.net.bean;

public class NewPerson {
    // 手机号码
    public String mobile;
    // 用户姓名
    public String name;
    //部门
    public String deptName;
}
