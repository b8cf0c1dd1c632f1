/*
 * Gson model for two reply shapes. The app's own replies carry code, msg and total, plus a "datas"
 * body whose rows hold the typed payload. Reverse-geocoding replies carry status and a "result"
 * block with the formatted address and street. Callers check isSuccess or isGetAddress before
 * reading the matching getters.
 */
package tan.data;

import com.google.gson.annotations.SerializedName;

/**
 * 统一数据类（泛型类）
 */
public class Abs<T> {
    @SerializedName("datas") // 指定别名
    private Body<T> body;

    private String status; // 百度官方统一定义的字段，当且仅当status=OK的时候才可信

    @SerializedName("result") // 别名
    private BaiduInfo info; // 百度官方统一定义的字段

    private int code;

    private String msg;

    @SerializedName("total")
    private int total;//集合大小(条数)

    /**判断是否请求百度地图成功*/
    public boolean isGetAddress() {
        // Only an exact "OK" counts, and equals is called on status itself, so the field must be
        // present in the parsed reply.
        return status.equals("OK");
    }

    public String getDatas(){
        // Gives an empty string instead of null when no "datas" object was parsed.
        return body == null ? "" : body.toString();
    }

    /** 获得百度地址的简短名称*/
    public String getBaiduAddressName(){
        return info.addressInfo.name;
    }

    /** 获得百度地址 */
    public String getBaiduAddress(){
        return info.address;
    }

    /** 判断是否请求成功*/
    public boolean isSuccess() {
        return code == 1;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        // Null when "datas" is missing, so callers must check it; AbsLUI.success does this before
        // using the rows.
        return body != null ? body.rows : null;
    }

    /** @return 总条数*/
    public int getSize() {
        // Reads the total nested inside "datas", unlike getDataSize which reads the top-level
        // "total"; body must be non-null here.
        return body.total;
    }

    public int getCode() {
        return code;
    }

    /** @return 集合大小(总条数)*/
    public int getDataSize() {
        return total;
    }

    /** 百度逆地理编码返回的地址信息 */
    public static class BaiduInfo{
        @SerializedName("formatted_address") // 百度地址
        public String address;

        @SerializedName("addressComponent")
        public Address addressInfo;

        public class Address{
            @SerializedName("street") // 简短名称
            public String name;
        }
    }

    public static class Body<T> {
        public int code;
        public String msg;
        public T rows;
        public int total;
    }
}
