/*
 * Pairs a DeviceInformation with a Person in one parameter object.
 */
package com.ralvalor.initvhsm.net.bean;

public class RegistParas {
    public DeviceInformation device;
    public Person person;
}
