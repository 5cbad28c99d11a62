/*
 * Once the inherited parse succeeds, fills the public deviceInfo field from the body's JSON. A
 * failed parse leaves the field as it was.
 */
package com.ralvalor.initvhsm.net.bean.response;

import com.ralvalor.initvhsm.net.bean.DeviceInfo;
import com.ralvalor.initvhsm.utils.GsonUtil;

/**
 * 数据区为DeviceInfo的JSON
 */
public class QueryDeviceResponse extends Response {

    public static final byte[] FLAG = {0x00, 0x03};

    public DeviceInfo deviceInfo;

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }

    @Override
    public boolean parse(byte[] buffer) {
        if (!super.parse(buffer)) {
            return false;
        }
        // The body is turned into text with the platform charset before Gson maps it to
        // DeviceInfo.
        deviceInfo = GsonUtil.toBean(new String(data), DeviceInfo.class);
        return true;
    }
}
