/*
 * Gson reads a shop's home page data into this class. Crp-prefixed keys fill renamed fields for
 * name, address, hours, phone, images, coordinates, grade and legal person. The unannotated fields
 * at the end have the same names as fields in CommentInfo.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class FactoryHomeInfo {

    @SerializedName("CrpName")
    public String factoryName;
    @SerializedName("CrpAddress")
    public String address;
    @SerializedName("CrpBusinessHours")
    public String workTime;
    /**
     * storePhone defaults to empty, so a missing CrpPhone key gives "" rather than null.
     */
    @SerializedName("CrpPhone")
    public String storePhone = "";
    @SerializedName("CrpLxImg")
    public String storeBossImg;
    @SerializedName("PicPathS")
    public String smallImgUrl;
    @SerializedName("PicPath")
    public String bigImgUrl;
    @SerializedName("CrpCover")
    public String factoryImg;
    /**
     * The coordinates are doubles, so absent CrpLong or CrpLat keys leave 0.0.
     */
    @SerializedName("CrpLong")
    public double lonPoint;
    @SerializedName("CrpLat")
    public double latPoint;
    @SerializedName("HeadImg")
    public String headImg;

    @SerializedName("CrpGrade")
    public float sumScore;

    @SerializedName("CrpLegalPerson")
    public String storeBoss;
    @SerializedName("PositiveRate")
    public double goodRating;
    @SerializedName("OrderNum")
    public int okCount;
    @SerializedName("No")
    public String factoryNo;
    /**
     * These fields have no annotations, so Gson matches them by their own names.
     */
    public String AddComment;
    public String Comment;
    public String RepairTypeName;
    public String UserTel;
    public int Grade;
    public int Score;
    public int Score1;
    public int Score2;
    public int Score3;
    public String CreateTime;

}
