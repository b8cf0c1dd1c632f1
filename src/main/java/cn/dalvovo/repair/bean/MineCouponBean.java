/*
 * Coupon entry kept mostly as strings, with int State and Cost, a local isChecked flag, and
 * DiscountAmount read into privilege.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class MineCouponBean {
    public String Color,CrpName,No,Ratio,TypeName,CrpNo,UseTime
            ,ImgUrl,JcImgUrl,UseAddress,CreateTime,Units,RowNum,Expiretime,Source;
    public int State,Cost;
    public boolean isChecked;
    @SerializedName("DiscountAmount")
    public double privilege;
}
