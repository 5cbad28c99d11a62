/*
 * Reply to flag 0x00 0x0F; it adds only the flag to the inherited parsing.
 */
package com.ralvalor.initvhsm.net.bean.response;

public class GetCodeReponse extends Response {

    public static final byte[] FLAG = {0x00, 0x0F};

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }
}
