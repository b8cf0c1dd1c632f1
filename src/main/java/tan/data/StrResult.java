/*
 * Reply wrapper that reads "datas" as plain text. getData gives the empty string when the field is
 * absent, and success means code 1.
 */
package tan.data;

import com.google.gson.annotations.SerializedName;

/** 字符串返回类 */
public class StrResult {

    private int code = 0;
    private String msg = "";

    @SerializedName("datas")
    private String result = "";

    /** 判断是否请求成功 */
    public boolean isSuccess() {
        return code == 1;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return result;
    }
}
