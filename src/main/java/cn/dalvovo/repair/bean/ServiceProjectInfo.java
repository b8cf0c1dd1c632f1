/*
 * Service item read from the Id, Title and Remarks keys, with Type matched by its own name and
 * resName defaulting to empty.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class ServiceProjectInfo {
    @SerializedName("Id")
    public int keepId;
    @SerializedName("Title")
    public String name;
    @SerializedName("Remarks")
    public String remark;
    public int Type;

    public String resName="";
}
