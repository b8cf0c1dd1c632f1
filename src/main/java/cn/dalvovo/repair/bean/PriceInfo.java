/*
 * Holds two double prices, yunfei and jjzprice, both 0.0 by default.
 */
package cn.dalvovo.repair.bean;

public class PriceInfo {
    public double yunfei, jjzprice;
}
