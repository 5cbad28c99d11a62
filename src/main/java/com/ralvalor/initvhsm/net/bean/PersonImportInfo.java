/*
 * Groups a NewPerson and a NewDevice with an app ID and an expand string in one record.
 */
package com.ralvalor.initvhsm.net.bean;

public class PersonImportInfo {
    public NewPerson person;
    public NewDevice device;
    public String appID;
    public String expand;
}
