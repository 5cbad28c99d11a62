/*
 * Reply to flag 0x00 0x11; it adds only the flag to the inherited parsing.
 */
package com.ralvalor.initvhsm.net.bean.response;

public class PersonRegistResponse extends Response {

    public static final byte[] FLAG = {0x00, 0x11};

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }
}
