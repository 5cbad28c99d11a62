/*
 * Holds the SDK's integer result codes as public constants, one for network failure and the rest
 * for certificate management. Every value shown is distinct, so a code can be matched by value
 * alone.
 */
package com.ralvalor.aircert.sdk.config;

/**
 * 错误码
 */
public class AirErrorCode {
    /**
     * The network-failure code sits outside the certificate-management group below.
     */
    public static final int ERROR_CODE_NET = 404;

    /******************************证书管理*****************************/

    /**吊销互信证书成功*/
    public static final int ERROR_CODE_REVOKE_SUCCESS = 1;
    /**吊销互信证书失败*/
    public static final int ERROR_CODE_REVOKE_ERROR = 2;
    /**存在互信证书*/
    public static final int ERROR_CODE_CERT_NORMAL = 3;
    /**不存在互信证书*/
    public static final int ERROR_CODE_CERT_LOCAL_UN_EXIST = 21;
    /**证书错误*/
    public static final int ERROR_CODE_CERT_ERROR = 22;
    /**证书不存在*/
    public static final int ERROR_CODE_CERT_EMPTY = 4;
    /**身份证核对信息错误*/
    public static final int ERROR_CODE_IDENTITY = 23;
    /**卡中已写入身份证证书*/
    public static final int ERROR_CODE_CARD_EXIST = 4193;
    /**服务端证书为空*/
    public static final int ERROR_CODE_SERVER_CERT_EMPTY = 4261;
}
