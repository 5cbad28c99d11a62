/*
 * Reply to flag 0x00 0x10; it adds only the flag to the inherited parsing.
 */
package com.ralvalor.initvhsm.net.bean.response;

public class VerifyCodeResponse extends Response {

    public static final byte[] FLAG = {0x00, 0x10};

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }
}
