/*
 * Links a user id and phone to a company name and number, with a creation time.
 */
package cn.dalvovo.repair.bean;

public class FavInfo {
    public int Id;
    public int UserId;
    public String CrpName;
    public String CrpNo;
    public String CreateTime;
    public String UserTel;
}
