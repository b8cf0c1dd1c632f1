/*
 * Saved car record that Gson maps from brand, model, series, mileage and date keys, plus local
 * flag and isEdit fields that start at 0 and false.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class MyCar {
    @SerializedName("BrandId")
    public int brandId;
    @SerializedName("BrandName")
    public String brandName;
    @SerializedName("ModelId")
    public int modelId;
    @SerializedName("ModelName")
    public String modelName;
    @SerializedName("Id")
    public int carId;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("CardTime")
    public String cardTime;
    /**
     * The keys are spelled SerisesId and SerisesName, and each annotation must match its JSON key
     * exactly.
     */
    @SerializedName("SerisesId")
    public int carSetId;
    @SerializedName("SerisesName")
    public String carSetName;
    /**
     * Mileage is kept as a string, not a number.
     */
    @SerializedName("Mileage")
    public String mil;
    public int flag=0;
    public boolean isEdit=false;

    @SerializedName("tel")
    public String phone;
}
