/*
 * Province entry with a name, a short pinyin code and an abbreviation, all strings.
 */
package cn.dalvovo.repair.bean;

public class ProvinceBean {

    public String province_name; //省名称
    public String province_code; //省简拼
    public String abbr; //省简称
}
