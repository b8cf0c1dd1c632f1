/*
 * Refund request for an order, with the same fields as AppealInfo plus TotalMoney as a double.
 */
package cn.dalvovo.repair.bean;

import java.util.Date;

public class RefundInfo {

    /**
     * Id, State, DoUser and Remark default to 0 or empty, and CreateTime defaults to null.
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
    public double TotalMoney;
}
