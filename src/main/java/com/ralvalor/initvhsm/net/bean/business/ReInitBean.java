/*
 * Carries one status for a re-initialisation request, compared against the constants from 10000 to
 * 10007, where STATUS_OK is 10000.
 */
package com.ralvalor.initvhsm.net.bean.business;

public class ReInitBean {
    public static final int STATUS_OK = 10000;
    // 需要先进行硬件注销的申请
    public static final int STATUS_DEVICE_LOGOFF = 10001;
    // 需要先进行解锁的申请
    public static final int STATUS_UNLOCK_NOT_COMPLETE = 10002;
    // 忘记PIN未完成，请完成忘记PIN流程
    public static final int STATUS_RESET_PIN_NOT_COMPLETE = 10003;
    // 重新初始化申请，等待审批
    public static final int STATUS_REINIT_APPLY_FOR_APPROVAL = 10004;
    // 重新初始化申请，已同意
    public static final int STATUS_REINIT_APPLY_AGREE = 10005;
    // 重新初始化申请，被拒绝
    public static final int STATUS_REINIT_APPLY_REJECT = 10006;
    // 之前从未申请过
    public static final int STATUS_NOT_APPLY = 10007;
    /**
     * Holds one of the constants above; 10000 to 10007 do not overlap ResetApplyBean's 20000 range
     * or the negative ErrorCode values.
     */
    public int status;
}
