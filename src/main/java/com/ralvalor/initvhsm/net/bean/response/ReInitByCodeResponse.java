/*
 * Accepts replies with flag 0x00 0x23, the flag ReInitByCodeRequest sends, and leaves the rest of
 * parsing to InitResponse.
 */
package com.ralvalor.initvhsm.net.bean.response;

public class ReInitByCodeResponse extends InitResponse {

    public static final byte[] FLAG = {0x00, 0x23};

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }
}
