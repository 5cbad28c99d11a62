/*
 * Pairs an integer type with an integer status; DevInfoAndApplyStatus holds a list of these.
 */
package com.ralvalor.initvhsm.net.bean;

public class TypeStatus {
    public int type;
    public int status;
}
