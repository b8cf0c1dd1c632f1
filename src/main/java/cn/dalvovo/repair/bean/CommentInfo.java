/*
 * Comment on an order, with its text, scores and metadata. Gson maps the company name, the added
 * comment and the repair type name onto renamed fields.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * 评论详情
 */
public class CommentInfo {

    public int Id;
    public int Sort;
    public String Remark,Comment,CrpNo,UserTel,Time;
    @SerializedName("OrderNo")
    public String OrderNo;
    /**
     * Score and Score1 to Score5 are ints, so any absent key leaves 0.
     */
    public int UserId,Score,Grade,Score1,Score2,Score3,Score4,Score5;
    public Date CreateTime;

    @SerializedName("CrpName")
    public String factoryName;
    @SerializedName("AddComment")
    public String appendComment;
    @SerializedName("RepairTypeName")
    public String repairProjectName;

}
