/*
 * Holds two android.util.Pair values: an Integer with a DeviceInfo, and an Integer with a list of
 * TypeStatus entries.
 */
package com.ralvalor.initvhsm.net.bean.business;

import android.util.Pair;

import com.ralvalor.initvhsm.net.bean.DeviceInfo;
import com.ralvalor.initvhsm.net.bean.TypeStatus;

import java.util.ArrayList;

public class DevInfoAndApplyStatus {
    public Pair<Integer, DeviceInfo> deviceInfoPair;
    public Pair<Integer, ArrayList<TypeStatus>> typeStatusPair;
}
