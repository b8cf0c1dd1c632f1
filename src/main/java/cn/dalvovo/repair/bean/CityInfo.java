/*
 * Gson reads one city entry here: its short name, its pinyin, a numeric city code and its first
 * letter.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class CityInfo {
    @SerializedName("SName")
    public String name;
    @SerializedName("Pinyin")
    public String py;
    @SerializedName("CityCode")
    public int cityCode;
    @SerializedName("LetterFirst")
    public String firstChar;
}
