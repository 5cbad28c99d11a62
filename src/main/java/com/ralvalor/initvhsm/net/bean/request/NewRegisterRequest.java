/*
 * Sends a RegistParas bean as JSON under flag 0x00 0x05, the flag NewRegisterResponse expects.
 */
package com.ralvalor.initvhsm.net.bean.request;

import com.ralvalor.initvhsm.net.bean.RegistParas;

public class NewRegisterRequest extends JsonRequest {

    public static final byte[] FLAG = {0x00, 0x05};

    public NewRegisterRequest(RegistParas registParas) {
        super(registParas);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
