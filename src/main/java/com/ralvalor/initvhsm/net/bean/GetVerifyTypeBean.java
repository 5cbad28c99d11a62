/*
 * Carries a verification mode, matched against TYPE_APPROVAL (1) or TYPE_SMS (2), with a mobile
 * number.
 */
package com.ralvalor.initvhsm.net.bean;

/**
 * 获取验证类型的bean
 */
public class GetVerifyTypeBean {

    public static final int TYPE_APPROVAL = 1;
    public static final int TYPE_SMS = 2;


    // 验证方式
    public int verify;
    // 手机号码
    public String mobile;

}
