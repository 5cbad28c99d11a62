/*
 * Reply to flag 0x00 0x0B; all other behaviour comes from UnlockByCodeResponse.
 */
package com.ralvalor.initvhsm.net.bean.response;

public class UnlockResponse extends UnlockByCodeResponse {

    public static final byte[] FLAG = {0x00, 0x0B};

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }
}
