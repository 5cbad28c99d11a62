/*
 * Sends a RegisterInfo bean as JSON under flag 0x00 0x04, the flag RegisterResponse expects.
 */
package com.ralvalor.initvhsm.net.bean.request;

import com.ralvalor.initvhsm.net.bean.RegisterInfo;

public class RegisterRequest extends JsonRequest {

    public static final byte[] FLAG = {0x00, 0x04};

    public RegisterRequest(RegisterInfo info) {
        super(info);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
