/*
 * Gson mapping for a JSON object whose "adkey_data" array lists ad key entries, each carrying
 * name, sname, key_data and rev_status strings. @Expose marks every field for Gson instances built
 * to require it.
 */
package com.drasavik.freevideomate.App_Advertise;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class webservide_adskey {
    @SerializedName("adkey_data")
    @Expose
    public List<AdkeyDatum> adkeyData = null;
    public class AdkeyDatum {
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("sname")
        @Expose
        public String sname;
        @SerializedName("key_data")
        @Expose
        public String keyData;
        @SerializedName("rev_status")
        @Expose
        public String revStatus;

    }
}
