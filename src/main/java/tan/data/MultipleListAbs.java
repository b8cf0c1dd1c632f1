/*
 * Gson model for a reply whose "datas" holds an "orderpic" list of picture paths. The getters
 * reach through picInfo without null checks, so they need a parsed "datas" object, and getPicPath
 * also needs an index within the list.
 */
package tan.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单图片类
 */
public class MultipleListAbs {

    @SerializedName("datas")
    public OrderPic picInfo;

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    class OrderPic {
        @SerializedName("orderpic")
        public List<PicList> picList;

        class PicList {
            @SerializedName("PicPath")
            public String picPath;
        }
    }

    public List<OrderPic.PicList> getPicList() {
        return picInfo.picList;
    }

    public String getPicPath(int i) {
        return picInfo.picList.get(i).picPath;
    }
}
