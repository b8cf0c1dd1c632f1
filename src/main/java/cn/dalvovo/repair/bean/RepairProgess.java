/*
 * One progress step, with Description read into projectName and CreateTime into doTime.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class RepairProgess {

    @SerializedName("Description")
    public String projectName;
    @SerializedName("CreateTime")
    public String doTime;

}
