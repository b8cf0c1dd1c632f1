package cn.dalvovo.repair.bean;

/**
 * isHint defaults to false; path and url default to null.
 */
public class PicInfo {
    public String path;
    public boolean isHint;//是否展示提示蓝框
    public String url;// 上传后的地址 (10072)，未上传完为null
}
