/*
 * Company entry read from the JSON keys Name, ImgUrl and Code, plus an isSelected flag that starts
 * false.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class CommpanyInfo {
    public boolean isSelected;

    @SerializedName("Name")
    public String commpanyName;
    @SerializedName("ImgUrl")
    public String imgUrl;
    @SerializedName("Code")
    public String commpanyCode;
}
