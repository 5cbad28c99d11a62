/*
 * Verification types 1 and 2, the same numbers as GetVerifyTypeBean.TYPE_APPROVAL and TYPE_SMS.
 */
package com.ralvalor.initvhsm.net.bean.business;

public class VerifyType {
    // 待审批
    public static final int TYPE_APPROVAL = 1;

    // 待验证码验证
    public static final int TYPE_MSG_CODE = 2;
}
