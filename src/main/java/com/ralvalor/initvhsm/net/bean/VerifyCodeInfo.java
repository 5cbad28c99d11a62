/*
 * Extends CodeInfo with a code field, so one object carries id, type, mobile and code.
 */
package com.ralvalor.initvhsm.net.bean;

public class VerifyCodeInfo extends CodeInfo{
    // 验证码
    public String code;
}
