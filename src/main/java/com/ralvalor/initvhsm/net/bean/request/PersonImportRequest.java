/*
 * Sends a PersonImportInfo under flag 0x00 0x1C, which PersonImportResponse matches. The string
 * built once by GsonUtil.toString is the whole data area.
 */
package com.ralvalor.initvhsm.net.bean.request;

import com.ralvalor.initvhsm.net.bean.PersonImportInfo;
import com.ralvalor.initvhsm.utils.GsonUtil;

public class PersonImportRequest extends Request {

    public static final byte[] FLAG = {0x00,0x1C};

    public String req;

    public PersonImportRequest(PersonImportInfo personImportInfo) {
        this.req = GsonUtil.toString(personImportInfo);
    }

    @Override
    public byte[] getFlag() {
        return FLAG;
    }

    @Override
    public byte[] getData() {
        return req.getBytes();
    }

    @Override
    public int getDataLen() {
        // Encodes the string again so the count is in bytes, the same as getData returns, rather
        // than in characters.
        return req.getBytes().length;
    }
}
