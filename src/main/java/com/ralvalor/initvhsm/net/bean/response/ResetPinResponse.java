/*
 * Reply to flag 0x00 0x0D; all other behaviour comes from ResetPinByCodeResponse.
 */
package com.ralvalor.initvhsm.net.bean.response;

public class ResetPinResponse extends ResetPinByCodeResponse {

    public static final byte[] FLAG = {0x00, 0x0D};

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }
}
