/*
 * Holds one traffic-violation record as plain public fields, set once through the constructor.
 */
package cn.dalvovo.repair.bean;

/**
 * 一条违章记录。
 */
public class QueryBean {
    public String date;    // 违章时间
    public String area;    // 违章地点
    public String act;     // 违章行为
    public int code;       // 违章代码
    public int fen;        // 扣分
    public int money;      // 罚款（元）
    public int handled;    // 是否已处理

    /**
     * Takes every field in declaration order and stores it unchanged; nothing is checked or
     * converted.
     */
    public QueryBean(String date, String area, String act, int code, int fen, int money, int handled) {
        this.date = date;
        this.area = area;
        this.act = act;
        this.code = code;
        this.fen = fen;
        this.money = money;
        this.handled = handled;
    }
}
