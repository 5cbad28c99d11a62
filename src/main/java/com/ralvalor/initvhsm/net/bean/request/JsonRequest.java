/*
 * Turns the bean into JSON once, in the constructor, and sends those bytes as the body, so changes
 * made to the bean afterwards are not sent.
 */
package com.ralvalor.initvhsm.net.bean.request;

import com.ralvalor.initvhsm.utils.GsonUtil;

/**
 * 数据区为bean的JSON的请求
 */
public abstract class JsonRequest extends Request {

    public String req;

    public JsonRequest(Object bean) {
        this.req = GsonUtil.toString(bean);
    }

    @Override
    public byte[] getData() {
        return req.getBytes();
    }

    @Override
    public int getDataLen() {
        // Counts bytes rather than characters, so multi-byte JSON text gets the same length as
        // getData.
        return req.getBytes().length;
    }
}
