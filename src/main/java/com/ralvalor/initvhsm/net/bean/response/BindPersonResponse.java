/*
 * Reply to flag 0x00 0x0E; it adds only the flag to the inherited parsing.
 */
package com.ralvalor.initvhsm.net.bean.response;

public class BindPersonResponse extends Response {

    public static final byte[] FLAG = {0x00, 0x0E};

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }
}
