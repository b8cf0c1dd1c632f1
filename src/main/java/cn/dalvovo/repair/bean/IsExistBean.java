/*
 * Holds total and rows as raw strings, both null until set.
 */
package cn.dalvovo.repair.bean;

public class IsExistBean  {
    public String total;
    public String rows;

}
