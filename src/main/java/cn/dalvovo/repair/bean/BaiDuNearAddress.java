/*
 * Gson target for a list of nearby places: the JSON "results" array fills list, each entry's
 * "location" object fills positionInfo, and status stays 500 unless the reply sets it.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaiDuNearAddress {
    @SerializedName("results")
    public List<Info> list;
    public Info info;
    public int status=500;
    /**
     * Returns list, not the single info field, and gives null when the reply had no results.
     */
    public List<Info> getInfo() {
        return list;
    }
    public int getCode() {
        return status;
    }
    public class Info {
        @SerializedName("location")
        public LocationInfo positionInfo;
        public String address;
        public String name;
        class LocationInfo{
            double lat;
            double lng;
        }

    }

}
