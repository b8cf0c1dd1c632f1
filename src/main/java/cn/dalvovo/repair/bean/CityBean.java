/*
 * Holds one city entry: its name, code and abbreviation, plus int flags and counts. The
 * constructor sets every field once.
 */
package cn.dalvovo.repair.bean;

public class CityBean  {
    public String city_name; //城市名称
    public String city_code; //城市代码
    public String abbr;
    public int engine;
    public int engineno;
    public int classa;
    public int classno;
    public int regist;
    public int registno;

    /**
     * The arguments are not in field order: city_code comes sixth, after classa. Any positional
     * call must follow this signature, or values land in the wrong fields.
     */
    public CityBean(String city_name, String abbr, int engine, int engineno, int classa, String city_code,
                    int classno, int regist, int registno) {
        this.city_name = city_name;
        this.abbr = abbr;
        this.engine = engine;
        this.engineno = engineno;
        this.classa = classa;
        this.city_code = city_code;
        this.classno = classno;
        this.regist = regist;
        this.registno = registno;
    }

}
