/*
 * Carries one status for a PIN reset request, compared against the constants from 20000 to 20006,
 * where STATUS_OK is 20000.
 */
package com.ralvalor.initvhsm.net.bean.business;

public class ResetApplyBean {
    public static final int STATUS_OK = 20000;
    // 需要先进行硬件注销的申请
    public static final int STATUS_DEVICE_LOGOFF = 20001;
    // 需要先进行重新初始化的申请
    public static final int STATUS_REINIT_NOT_COMPLETE = 20002;
    // 之前从未申请过
    public static final int STATUS_RESET_APPLY_NOT_APPLY = 20003;
    // 重设pin申请，等待审批
    public static final int STATUS_RESET_APPLY_FOR_APPROVAL = 20004;
    // 重设pin申请，已同意
    public static final int STATUS_RESET_APPLY_AGREE = 20005;
    // 重设pin申请，被拒绝
    public static final int STATUS_RESET_APPLY_REJECT = 20006;
    /**
     * Holds one of the constants above, in a range separate from ReInitBean's 10000 codes.
     */
    public int status;
}
