/*
 * Sends a PersonInfo bean as JSON under flag 0x00 0x11, matched by PersonRegistResponse.
 */
package com.ralvalor.initvhsm.net.bean.request;

import com.ralvalor.initvhsm.net.bean.PersonInfo;

public class PersonRegistRequest extends JsonRequest {

    public static final byte[] FLAG = {0x00, 0x11};

    public PersonRegistRequest(PersonInfo personInfo) {
        super(personInfo);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }
}
