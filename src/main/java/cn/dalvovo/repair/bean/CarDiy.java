/*
 * Mutable form for a repair booking: the chosen oil, service, product and filter, the maker item,
 * contact and car details, the booking time and invoice choice, and the car's coordinates.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class CarDiy {
    public String oilName, serviceName, prodeName;
    public int oilId, serviceId, prodeId;

    /**
     * The JSON keys Id and Title fill maderId and name.
     */
    @SerializedName("Id")
    public int maderId;
    public String maderName;

    public String truename, tel, usertel,remark,caraddress,
            Mode = "", repairtype,
            repairtypename, generalcarid,generalcartitle = "";
    @SerializedName("Title")
    public String name;
    public int SeriesId;

    /**
     * isQuote stays 0 when the JSON has no IsQuote key.
     */
    @SerializedName("IsQuote")
    public int isQuote=0;
    public String resName = "";

    public String  filterName="",mmaterial,mmaterialcode;
    public int filterId;

    public String bookingtime, bdcityid, invoiceinfo, needinvoice,crptype,imgs;

    public String carlon, carlat;

}
