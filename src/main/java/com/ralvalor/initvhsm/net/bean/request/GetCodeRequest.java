/*
 * Sends a CodeInfo bean as JSON under flag 0x00 0x0F, the same flag GetCodeReponse expects.
 */
package com.ralvalor.initvhsm.net.bean.request;

import com.ralvalor.initvhsm.net.bean.CodeInfo;

public class GetCodeRequest extends JsonRequest {

    public static final byte[] FLAG = {0x00, 0x0F};

    public GetCodeRequest(CodeInfo codeInfo) {
        super(codeInfo);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
