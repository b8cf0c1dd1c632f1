/*
 * Payment summary for an order, with the booking time, shop, coupon, phone, note, amounts and
 * repair type.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class PayInfo {

    @SerializedName("BookingTime")
    public String time;
    @SerializedName("CrpName")
    public String factoryName;
    @SerializedName("Coupon")
    public String isUsedCode; //优惠券号
    @SerializedName("Tel")
    public String tel;
    @SerializedName("Remark")
    public String orderNote;
    /**
     * money reads the text key ActualMoeny, while privilegeMoney and shouldMoney are read as
     * doubles from DiscountAmount and TotalMoney.
     */
    @SerializedName("ActualMoeny")
    public String money;
    @SerializedName("InvoiceInfo")
    public String ticketInfo;
    @SerializedName("RepairTypeName")
    public String repairTypeName;
    @SerializedName("RepairType")
    public int repairType;

    @SerializedName("DiscountAmount")
    public double privilegeMoney;
    @SerializedName("TotalMoney")
    public double shouldMoney;
}
