/*
 * Version entry whose keys Id, VersionsName, UpdCont and URL are read into verId, verName, verDes
 * and verDownLoadUrl.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {
    @SerializedName("Id")
    public int verId;
    @SerializedName("VersionsName")
    public String verName;
    @SerializedName("UpdCont")
    public String verDes;
    @SerializedName("URL")
    public String verDownLoadUrl;

}
