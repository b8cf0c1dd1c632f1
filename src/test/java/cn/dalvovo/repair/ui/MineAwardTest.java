/*
 * Checks that the invite screen shows the saved recommend code, and that both share buttons hand
 * the server's campaign title, URL and text to the share dialog. OnekeyShare.lastShown is cleared
 * before each click, so each wait can pass only on that button's share.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** Mine tab → 推荐有奖: the invite code and sharing the campaign. */
@RunWith(RobolectricTestRunner.class)
public class MineAwardTest {

	@Test
	public void sharesTheServersContentFromBothButtons() {
		Accounts.loggedIn();
		// The code is saved before the activity is built, so the screen reads it when it is
		// created.
		Accounts.prefs().edit().putString("recommendCode", "YQ01001").commit();
		MineAwardUI ui = Robolectric.buildActivity(MineAwardUI.class, new Intent()).setup().get();
		assertEquals("YQ01001", Accounts.text(ui, R.id.mine_code));

		for (int id : new int[] {R.id.mine_award_share1, R.id.mine_award_share2}) {
			OnekeyShare.lastShown = null;
			ui.findViewById(id).performClick();
			// Sharing waits on the server's content, so the share is awaited rather than checked
			// right after the click.
			TestServer.waitFor(() -> OnekeyShare.lastShown != null);
			assertEquals("快来领玻璃水，晚了就没了...", OnekeyShare.lastShown.title);
			assertEquals("http://api.carservice.example/share/glass.html", OnekeyShare.lastShown.url);
			assertEquals("免费领取玻璃水，到附近修理厂即可领取", OnekeyShare.lastShown.text);
		}
	}
}
