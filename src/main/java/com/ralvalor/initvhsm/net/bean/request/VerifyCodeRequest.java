/*
 * Sends a VerifyCodeInfo bean as JSON under flag 0x00 0x10, matched by VerifyCodeResponse.
 */
package com.ralvalor.initvhsm.net.bean.request;

import com.ralvalor.initvhsm.net.bean.VerifyCodeInfo;

public class VerifyCodeRequest extends JsonRequest {

    public static final byte[] FLAG = {0x00, 0x10};

    public VerifyCodeRequest(VerifyCodeInfo verifyCodeInfo) {
        super(verifyCodeInfo);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
