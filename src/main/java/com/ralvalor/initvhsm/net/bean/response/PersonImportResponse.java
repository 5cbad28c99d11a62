/*
 * Accepts replies with flag 0x00 0x1C, the flag PersonImportRequest sends, and leaves the rest of
 * parsing to InitResponse.
 */
package com.ralvalor.initvhsm.net.bean.response;

public class PersonImportResponse extends InitResponse {

    public static final byte[] FLAG = {0x00, 0x1C};

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }
}
