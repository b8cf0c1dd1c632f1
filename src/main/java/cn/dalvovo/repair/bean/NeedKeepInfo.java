/*
 * Repair quote line with the class title, the quoted price as text, the mode, the service subitem,
 * a remark, the finish time and the firm title.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class NeedKeepInfo {
    @SerializedName("Title")
    public String className;
    @SerializedName("QuotePrice")
    public String money;
    @SerializedName("Mode")
    public String model;
    @SerializedName("ServiceSubitemName")
    public String projectName;
    @SerializedName("Remark")
    public String remark;      //报修内容
    /**
     * FinishTime has no annotation, so its JSON key is its own name.
     */
    public String FinishTime ;
    @SerializedName("FrimTitle")
    public String frimName; //汽服厂家名称

}
