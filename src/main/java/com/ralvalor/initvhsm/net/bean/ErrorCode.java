/*
 * Integer result codes for the net layer, all negative, so callers can tell them from the 0 that
 * connectIPAndPort returns on success. They fall into two groups: -1 to -48, with -7 to -15 and
 * -44 to -47 left without a constant, and -10001 to -10011. A caller comparing a result should
 * match against these constants rather than the raw numbers.
 */
package com.ralvalor.initvhsm.net.bean;

public class ErrorCode {
    /**
     * NetManager.connectIPAndPort returns this when its probe connection fails.
     */
    public static final int RET_NET_INIT_ERROR = -1;
    public static final int RET_NET_DATA_LEN_ERROR = -2;
    public static final int RET_NET_PARAM_ERROR =  -3;
    public static final int RET_NET_VERIFY_PIN_ERROR = -4;
    public static final int RET_NET_SM2PRI_DEC_ERROR = -5;
    public static final int RET_BADCERT_ERROR = -6;
    /**
     * The small codes jump from -6 to -16 here.
     */
    public static final int RET_NET_UNKONW_DATA =  -16;
    public static final int RET_NET_UNKONW_DEVICE = -17; //设备未注册
    public static final int RET_NET_DEVICE_NOT_INIT = -18; //设备未初始化
    public static final int RET_NET_DEVICE_LOCK = -19;
    public static final int RET_NET_DEVICE_DISABLE = -20;
    public static final int RET_NET_DEVICE_EXIST =  -21; //设备已注册
    public static final int RET_NET_APPLY_INVALID = -22;
    public static final int RET_DEVICE_ACHIVE_MAX = -23;
    public static final int RET_SAFE_KEY_ERROR =  -24;
    public static final int RET_DELETEED_DEVICE = -25;
    public static final int RET_UNKONW_MOBILE  = -26;
    public static final int RET_CODE_INVALID = -27;
    public static final int RET_CODE_ERROR = -28;
    public static final int RET_HMACSHA_ERROR = -29;
    public static final int RET_BIND_ERROR = -30;
    public static final int RET_SMS_ERROR = -31;
    public static final int RET_UNBIND_PERSON = -32; //设备未绑定人
    public static final int RET_PERSON_EXIST = -33;
    public static final int RET_PERSON_NOT_EXIST = -34;
    public static final int RET_LICENSE_MAX_DEVICE = -35;
    public static final int RET_MOBILE_EXIST = -36;
    public static final int RET_IDENTITY_EXIST = -37;
    public static final int RET_BIND_PERSON = -38; //设备已绑定人
    public static final int RET_IDENTIFY_ERROR = -39;
    public static final int RET_SINGLE = -40;
    public static final int RET_COMPANY_DISABLE = -41;
    public static final int RET_COMPANY_NOT_EXIST = -42;
    public static final int RET_APP_NO_REGIST = -43;
    /**
     * -48 follows -43 directly, with no constants between them.
     */
    public static final int RET_MOBILE_MODIFY = -48; //手机号已经修改

    /**
     * The second group starts at -10001, well clear of the small codes above.
     */
    public static final int RET_EXCEPTION = -10001;
    public static final int RET_NOT_RESPONSE = -10002;
    public static final int RET_PARAM_INVALID = -10003;
    public static final int RET_INIT_WRITE_FILE_ERROR = -10004;
    public static final int RET_NET_EXCEPTION = -10005;
    public static final int RET_CHECK_IP_PORT_ERROR = -10006;
    public static final int RET_VERIFY_CERT_FAIL = -10007; //证书校验失败
    public static final int RET_GET_CERT_INFO_FAIL = -10008;
    public static final int RET_SSL_CONNECT_FAIL = -10009; //SSL握手失败
    public static final int RET_READ_CONFIG_FILE_ERROR = -10010;
    public static final int RET_WRITE_CONFIG_FILE_ERROR = -10011;


}
