/*
 * Result of an application: an agree flag plus a status that holds the next step or the reason.
 */
package com.ralvalor.initvhsm.net.bean.business;

public class ApplyResult {
    /**
     *true表示申请通过，false表示未通过
     */
    public boolean isApplyAgree;

    /**
     * 表示申请通过与否的原因，若通过，就是下一步申请类型，若不通过，就是未通过的原因
     */
    public int status;
}
