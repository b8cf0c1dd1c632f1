/*
 * Holds one appeal linked to an order, a user, a phone number and a company number, with its state
 * and the details of how it was handled.
 */
package cn.dalvovo.repair.bean;

import java.util.Date;

public class AppealInfo {

    /**
     * Id, State, DoUser and Remark default to 0 or empty, while CreateTime defaults to null.
     */
    public int Id = 0;
    public int State = 0;
    public Date CreateTime = null;
    public String DoUser = "";
    public String Remark = "";
    public int UserId;
    public String OrderNo;
    public String UserTel;
    public String Reason;
    public String ReasonCode;
    public String ReasonContent;
    public String CrpNo;

}
