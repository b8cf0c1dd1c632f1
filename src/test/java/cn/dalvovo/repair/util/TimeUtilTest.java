/*
 * Checks that TimeUtil.getTime splits a count of seconds into hours, minutes and seconds joined by
 * colons, with no zero padding.
 */
package cn.dalvovo.repair.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

	@Test
	public void splitsSecondsIntoHoursMinutesAndSeconds() {
		// 3725 = 3600 + 2·60 + 5, so 1 hour, 2 minutes, 5 seconds.
		assertEquals("1:2:5", TimeUtil.getTime(3725));
		assertEquals("1:0:0", TimeUtil.getTime(3600));
		assertEquals("2:0:7", TimeUtil.getTime(7207));
		assertEquals("0:0:59", TimeUtil.getTime(59));
		assertEquals("0:1:0", TimeUtil.getTime(60));
	}
}
