/*
 * Code record with state, source, type name, images, cost, units, expiry, color and two numbers.
 */
package cn.dalvovo.repair.bean;

public class CodeInfo {


    public int State = 0;
    public int Source = 0;
    public String TypeName = "";
    public String ImgUrl = "";
    public String JcImgUrl = "";
    public int Cost = 0;
    public String Units = "";

    public String Expiretime = "";
    /**
     * Color starts as "#000", and every other field starts at 0 or empty, so a new instance holds
     * no nulls.
     */
    public String Color = "#000";
    public String No = "";
    public String CrpNo = "";

}
