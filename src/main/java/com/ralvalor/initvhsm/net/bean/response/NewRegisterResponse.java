/*
 * Reply to flag 0x00 0x05; it adds only the flag to the inherited parsing.
 */
package com.ralvalor.initvhsm.net.bean.response;

public class NewRegisterResponse extends Response {

    public static final byte[] FLAG = {0x00, 0x05};

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }
}
