/*
 * Holds one order's insurance type and child type, each by id and by name.
 */
package cn.dalvovo.repair.bean;

public class InsuranceInfo {
    public int Id, InsuranceType,InsuranceChildType;
    public String OrderNo, InsuranceTypeName, InsuranceChildTypeName;
}
