/*
 * Gson fills this user profile, reading UserName into phoneNum and UserId into uid. It also holds
 * the nickname, three head image URLs of different sizes, and InviteNo.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("UserName")
    public String phoneNum;
    @SerializedName("UserId")
    public int uid;
    @SerializedName("UserNickname")
    public String nick;
    @SerializedName("UserHeadBig")
    public String bigHeadUrl;
    @SerializedName("UserHeadMiddle")
    public String middleHeadUrl;
    @SerializedName("UserHeadSmall")
    public String smallHeadUrl;
    public String InviteNo;
}
