/*
 * Integer codes for where a key is stored and which certificate type is requested, grouped by
 * source-only IntDef annotations so Android lint can flag int arguments outside each set.
 */
package com.ralvalor.aircert.sdk.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AirCertConstant {

    /** Key 存储载体 */
    public static final int DEV_TYPE_CHIP = 1; //芯片
    public static final int DEV_TYPE_TF_CARD = 2; //TF卡
    public static final int DEV_TYPE_SIM_CARD = 3; //sim卡
    public static final int DEV_TYPE_VHSM = 4; //vhsm设备
    /** 申请的证书类型 */
    public static final int CERT_TYPE_SM2 = 1;
    public static final int CERT_TYPE_SM2_DOUBLE = 2;
    public static final int CERT_TYPE_RSA = 3;

    /**
     * Lint accepts only these four storage codes, so 0 is rejected; source retention means nothing
     * is checked at runtime.
     */
    @IntDef({DEV_TYPE_CHIP, DEV_TYPE_TF_CARD, DEV_TYPE_SIM_CARD, DEV_TYPE_VHSM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DEV_TYPE {

    }

    /**
     * Only the three certificate codes pass lint for this annotation.
     */
    @IntDef({CERT_TYPE_SM2, CERT_TYPE_SM2_DOUBLE, CERT_TYPE_RSA})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CERT_TYPE {

    }
}
