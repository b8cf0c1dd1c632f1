/*
 * Item read from the keys codevalue, scode and codevalue1, with link, num and orderno defaulting
 * to empty or 0.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class KeepItemInfo {
    public String link="";
    public int num=0;
    @SerializedName("codevalue")
    public String name;
    @SerializedName("scode")
    public int No;
    @SerializedName("codevalue1")
    public String  icoUrl;
    public String orderno="";
}
