/*
 * Once the inherited parse succeeds, decodes the body as a JSON array of strings; allIMEIs stays
 * null until then.
 */
package com.ralvalor.initvhsm.net.bean.response;

import com.ralvalor.initvhsm.utils.GsonUtil;

/**
 * 数据区为IMEI数组的JSON
 */
public class GetIMEIResponse extends Response {

    public static final byte[] FLAG = {0x00, 0x13};

    private String[] allIMEIs;

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }

    public String[] getAllIMEIs() {
        return allIMEIs;
    }

    @Override
    public boolean parse(byte[] buffer) {
        if (!super.parse(buffer)) {
            return false;
        }
        // The body bytes are turned into text with the platform charset before Gson reads them.
        allIMEIs = GsonUtil.toBean(new String(data), String[].class);
        return true;
    }
}
