/*
 * Application type numbers 1 to 5, the same values as the TYPE_ constants in ApplyStatus.
 */
package com.ralvalor.initvhsm.net.bean.business;

public class ApplyType {
    public static final int TYPE_REGIST = 1;
    public static final int TYPE_REINIT = 2;
    public static final int TYPE_UNLOCK = 3;
    public static final int TYPE_RESET_PIN = 4;
    public static final int TYPE_PERSON_REGIST = 5;
}
