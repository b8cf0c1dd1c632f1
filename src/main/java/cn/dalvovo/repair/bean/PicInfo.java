package cn.dalvovo.repair.bean;

/**
 * isHint defaults to false; path defaults to null.
 */
public class PicInfo {
    public String path;
    public boolean isHint;//是否展示提示蓝框
}
