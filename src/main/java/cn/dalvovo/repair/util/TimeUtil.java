/*
 * Formats a count of seconds as hours, minutes and seconds joined by colons, with no zero padding.
 */
package cn.dalvovo.repair.util;

import android.util.Log;

public class TimeUtil {
    public static String getTime(long time) {
        long secondsPastHour = 0;
        int h=0,m=0,s=0;
        // For example, 3725 gives h 1 and remainder 125, so m 2 and s 5, giving "1:2:5". Under
        // 3600, h stays 0, so 59 gives "0:0:59".
        secondsPastHour = time % 3600;
        if (time >= 3600 ) {
        	Log.d("打印", "秒数："+time);
            h = (int) (time / 3600);
            if (secondsPastHour != 0) {
                if (secondsPastHour >= 60) {
                    m = (int) (secondsPastHour / 60);
                    if (secondsPastHour % 60 != 0) {
                        s = (int) (secondsPastHour % 60);
                    }
                } else {
                    s = (int) secondsPastHour;
                }
            }
        } else {
            m = (int) (time / 60);
            if (time % 60 != 0) {
                s = (int) (time % 60);
            }
        }
        return new StringBuilder().append(h).append(":").append(m).append(":").append(s).toString();
    }
}
