/*
 * Once the inherited parse succeeds, reads the body as a JSON array of TypeStatus and copies it
 * into a growable list; the list stays null until then.
 */
package com.ralvalor.initvhsm.net.bean.response;

import com.ralvalor.initvhsm.net.bean.TypeStatus;
import com.ralvalor.initvhsm.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 数据区为TypeStatus数组的JSON
 */
public class QueryApplyStatusResponse extends Response {

    public static final byte[] FLAG = {0x00, 0x09};

    private ArrayList<TypeStatus> typeStatusList;

    @Override
    protected byte[] reallyFlag() {
        return FLAG;
    }

    public ArrayList<TypeStatus> getTypeStatusList() {
        return typeStatusList;
    }

    @Override
    public boolean parse(byte[] buffer) {
        if (!super.parse(buffer)) {
            return false;
        }
        // Arrays.asList gives a fixed-size view of the array, so it is copied into an ArrayList
        // that callers can change. An empty JSON array yields an empty list.
        typeStatusList = new ArrayList<>(Arrays.asList(GsonUtil.toBean(new String(data), TypeStatus[].class)));
        return true;
    }
}
