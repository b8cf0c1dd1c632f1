/*
 * Gson reads one car brand and model entry from its P-prefixed keys. The entry joins brand data
 * (id, name, letter, logo URL) to the model and series ids and titles.
 */
package cn.dalvovo.repair.bean;

import com.google.gson.annotations.SerializedName;

public class CarBrand {
    /**
     * carId and carSetId are ints, so a key missing from the JSON leaves them at 0.
     */
    @SerializedName("PModelId")
    public int carId;
    @SerializedName("PModelTitle")
    public String carInfo;
    @SerializedName("PCategoryLetter")
    public String py;
    @SerializedName("PCategoryId")
    public int brandId;
    @SerializedName("PCategoryPicPath")
    public String imgUrl;
    @SerializedName("PCategoryName")
    public String brandName;
    /**
     * carSet reads the second category name key, which is not the key that brandName reads.
     */
    @SerializedName("PCategoryName1")
    public String carSet;
    @SerializedName("PCategoryId1")
    public int carSetId;

    /**
     * Getters and setters exist only for carInfo, py, brandId, imgUrl and brandName, so callers
     * read and write the other fields directly.
     */
    public String getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(String carInfo) {
        this.carInfo = carInfo;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
