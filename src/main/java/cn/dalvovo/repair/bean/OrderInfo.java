/*
 * Gson fills this order list entry, renaming the time, money, project, shop, phone and state
 * fields from their JSON keys.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class OrderInfo {

    @SerializedName("CreateTime")
    public String time;
    /**
     * sumMoney starts as "等待报价" and keeps that text only when the JSON has no TotalMoney key.
     */
    @SerializedName("TotalMoney")
    public String sumMoney = "等待报价";
    @SerializedName("RepairTypeName")
    public String projectName;
    @SerializedName("CrpName")
    public String factoryName;
    /**
     * Both the orderno and the OrderNo keys are read, into noDoorderNo and orderNo.
     */
    @SerializedName("orderno")
    public String noDoorderNo;
    @SerializedName("OrderNo")
    public String orderNo;
    @SerializedName("CrpAddress")
    public String address;
    @SerializedName("CrpNo")
    public String factoryNo;
    @SerializedName("CrpPhone")
    public String phone;
    @SerializedName("IsReview")
    public int commentState;
    public int orderType;
    @SerializedName("IsComplaint")
    public int isComplaint;
    @SerializedName("IsRefund")
    public int isRefund;
    @SerializedName("State")
    public int orderState;
    /**
     * orderType and RepairType have no annotations, and RepairType starts at 0.
     */
    public int RepairType=0;

    @SerializedName("ActualMoeny")
    public String serviceSum ;

    public String projectImg ;

}
