/*
 * Plain data holder for an id, a type and a mobile string; VerifyCodeInfo extends it.
 */
package com.ralvalor.initvhsm.net.bean;

public class CodeInfo {
    public String id;
    public String type;
    public String mobile;
}
