/*
 * Checks that the ParseJson screen, once set up, shows the sending_flow view.
 */
package cn.dalvovo.repair.util;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;

@RunWith(RobolectricTestRunner.class)
public class ParseJsonTest {

	@Test
	public void showsTheSendingLayout() {
		ParseJson screen = Robolectric.setupActivity(ParseJson.class);
		assertNotNull(screen.findViewById(R.id.sending_flow));
	}
}
