/*
 * Defines application types 1 to 5 and application states 0 to 4, then keeps one state field per
 * application type. Each field starts at 0, which is STATUS_NOT_APPLY. The type numbers equal
 * those in ApplyType, so either set of constants names the same values.
 */
package com.ralvalor.initvhsm.net.bean.business;

public class ApplyStatus {

    public static final int TYPE_DEVICE_REGISTER = 1;
    //有点使用的死pin重设申请，待确定是否以后还是这个申请
    public static final int TYPE_REINIT = 2;
    public static final int TYPE_UNLOCK = 3;
    public static final int TYPE_FORGET_PIN = 4;
    //人绑定申请变更为设备注册
    public static final int TYPE_PERSION_REGISTER = 5;

    /**
     * The per-type fields below hold one of these STATUS_ values.
     */
    public static final int STATUS_NOT_APPLY = 0;
    public static final int STATUS_NOT_APPROVAL = 1;
    //重新同意
    public static final int STATUS_AGREE = 2;
    //重新拒绝
    public static final int STATUS_REGECT = 3;
    //拒绝完毕
    public static final int STATUS_REGECT_SHOWED = 4;

    //设备未注册的申请状态
    public int deviceRegisterApply = 0;
    //设备已初始化的申请状态，重新初始化
    public int reInitApply = 0;
    //死pin后设备解锁的申请状态
    public int unlockApply = 0;
    //忘记usbkey密码申请状态（手机申请重设pin）
    public int forgetPinApply = 0;
    //人绑定申请变更为设备注册
    public int persionRegisterApply = 0;
}
