/*
 * Holds the same four ad-key strings as webservide_adskey.AdkeyDatum, set through the constructor
 * and read through getters, though the public fields can also be written directly.
 */
package com.drasavik.freevideomate.App_Advertise;

public class webservide_adskeystatic {

    public String name;
    public String sname;
    public String keyData;

    public String getName() {
        return name;
    }

    public String getSname() {
        return sname;
    }

    public String getKeyData() {
        return keyData;
    }

    public String getRevStatus() {
        return revStatus;
    }

    public String revStatus;

    public webservide_adskeystatic(String name, String sname, String keyData, String revStatus) {
        this.name = name;
        this.sname = sname;
        this.keyData = keyData;
        this.revStatus = revStatus;
    }
}
