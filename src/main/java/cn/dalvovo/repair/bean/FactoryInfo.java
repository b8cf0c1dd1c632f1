/*
 * Shop list item filled by Gson, with totals, counts, distance, address, ratings, phone and
 * coordinates held under renamed fields.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class FactoryInfo {

    public String orderNo="";
    @SerializedName("TotalMoney")
    public double money;
    @SerializedName("RepairType")
    public int repairType;
    /**
     * okCount has no annotation, so it is separate from OrderNum, which sits beside it.
     */
    public int okCount;
    @SerializedName("Ynum")
    public int sendCount;
    public String HeadImg,ExpiredTime;
    public int OrderNum;
    @SerializedName("CrpName")
    public String name;
    @SerializedName("Snum")
    public int saveCount;
    /**
     * needId takes the JSON Id as a string, and frimId takes CrpNo.
     */
    @SerializedName("Id")
    public String needId;
    @SerializedName("Distance")
    public double position;
    @SerializedName("CrpAddress")
    public String address;
    @SerializedName("CrptName")
    public String factoryType;
    @SerializedName("CrpNo")
    public String frimId;
    @SerializedName("PositiveRate")
    public double goodRate;
    @SerializedName("CrpGrade")
    public double sumRate;
    @SerializedName("CrpPhone")
    public String telphone;
    public String imgUrl;
    /**
     * storePosition reads the key "s" and defaults to 0. It is separate from position, which reads
     * Distance.
     */
    @SerializedName("s")
    public double storePosition=0;
    @SerializedName("CrpLat")
    public double latPoint;
    @SerializedName("CrpLong")
    public double lonPoint;
    @SerializedName("CrptId")
    public String factoryId;


}
