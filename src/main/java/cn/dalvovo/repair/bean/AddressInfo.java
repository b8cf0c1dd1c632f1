/*
 * Holds a named place, its address, and its latitude and longitude as strings.
 */
package cn.dalvovo.repair.bean;

public class AddressInfo {
    public String name;
    public String address;
    public String lat="";
    public String lon="";
}
