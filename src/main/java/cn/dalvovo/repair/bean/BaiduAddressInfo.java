/*
 * Gson target for an address lookup reply: status is kept as text, and result.formatted_address is
 * read into info.address.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class BaiduAddressInfo {
    public String status;
    @SerializedName("result")
    public ResultInfo info;

    public class ResultInfo{
        @SerializedName("formatted_address")
        public String address;
    }

}
