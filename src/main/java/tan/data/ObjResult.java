/*
 * Generic reply wrapper whose "datas" maps straight to T. Only code 1 counts as success, and the
 * field defaults of 0 and an empty message stand when the reply omits them.
 */
package tan.data;

import com.google.gson.annotations.SerializedName;

public class ObjResult<T> {
    private int code = 0;

    private String msg = "";

    @SerializedName("datas")
    private  T result; /** 能获取到一个正常的数据，此次调用成功*/

    class Obj{
        public T data;
    }

    /** 判断是否请求成功*/
    public boolean isSuccess() {
        return code == 1;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return result;
    }
}
