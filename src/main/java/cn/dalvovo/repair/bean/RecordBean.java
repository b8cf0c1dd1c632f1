/*
 * Holds one query record with every field a string: plate, city, engine and class numbers, counts,
 * and details of the caller and the device.
 */
package cn.dalvovo.repair.bean;

/**
 * 查询记录
 */
public class RecordBean {

    public String Id; //ID
    public String Title; //主题
    public String PlateNo; //车牌
    public String PlateType; //车辆类型
    public String CityCode; //城市代码
    public String EngineNo;
    public String ClassNo;
    public String QType;
    /**
     * The counts and the fine amount are strings, so callers must parse them before doing any
     * arithmetic.
     */
    public String WzCount; //违章数
    public String MoneyCount; //罚款额
    public String PointCount; //扣分数
    public String DeviceNo; //设备号
    public String UserTel; //查询用户
    public String Ip; //IP
    public String IpArea;
    public String IpLocation;
    public String CreateTime;

    /**
     * Takes all seventeen fields in their declaration order and stores each one unchanged.
     */
    public RecordBean(String id, String title, String plateNo, String plateType, String cityCode,
                      String engineNo, String classNo, String QType, String wzCount, String moneyCount,
                      String pointCount, String deviceNo, String userTel, String ip, String ipArea,
                      String ipLocation, String createTime) {
        Id = id;
        Title = title;
        PlateNo = plateNo;
        PlateType = plateType;
        CityCode = cityCode;
        EngineNo = engineNo;
        ClassNo = classNo;
        // The parameter QType shadows the field of the same name, so this. is needed here, or the
        // field would stay null.
        this.QType = QType;
        WzCount = wzCount;
        MoneyCount = moneyCount;
        PointCount = pointCount;
        DeviceNo = deviceNo;
        UserTel = userTel;
        Ip = ip;
        IpArea = ipArea;
        IpLocation = ipLocation;
        CreateTime = createTime;
    }
}
