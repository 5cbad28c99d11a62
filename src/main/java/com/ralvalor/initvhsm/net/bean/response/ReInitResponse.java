/*
 * Parses the same four tagged records as InitResponse, but expects flag 0x00 0x07.
 */
package com.ralvalor.initvhsm.net.bean.response;

public class ReInitResponse extends InitResponse {

    public static final byte[] FLAG = {0x00, 0x07};

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }
}
