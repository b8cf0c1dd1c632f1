/*
 * Order line that pairs a firm and a car series with one service subitem.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class CarInfo {
    public int Id,SeriesId;
    public String OrderNo;
    public int FrimId;
    public int ServiceSubitemId;
    /**
     * IsQuote defaults to 1 here, while CarDiy starts isQuote at 0.
     */
    public int IsQuote = 1;
    public String ServiceSubitemName;
    public int Types;
    public String FrimTitle;
    public String SeriesTitle;

    /**
     * The lowercase key orderno fills noDoOrderNo, which is kept apart from OrderNo.
     */
    @SerializedName("orderno")
    public String noDoOrderNo;

}
