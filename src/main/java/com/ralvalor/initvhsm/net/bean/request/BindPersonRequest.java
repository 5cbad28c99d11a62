/*
 * Sends a BindPersonParas bean as JSON under flag 0x00 0x0E; the body, its length and the framing
 * all come from JsonRequest.
 */
package com.ralvalor.initvhsm.net.bean.request;

import com.ralvalor.initvhsm.net.bean.BindPersonParas;

public class BindPersonRequest extends JsonRequest {

    public static final byte[] FLAG = {0x00, 0x0E};

    public BindPersonRequest(BindPersonParas bindPersonParas) {
        super(bindPersonParas);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
