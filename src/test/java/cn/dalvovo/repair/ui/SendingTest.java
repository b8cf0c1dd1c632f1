/*
 * Tests the 推送中 screen. On start it broadcasts refershKeepItem; after 4 s of looper time it shows
 * the order's quote count and opens the quote list for the same order. Further instances check
 * that 重选 restarts SendingUI with the order number, that a destroyed instance fetches nothing, and
 * that back leads to BigUpkeepUI. Another test checks the failure toast when the server cannot be
 * reached.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import server.CarServer;

/** 推送中 (SendingUI) after a request: the home tab told, a wait, then the quotes of the order; choose again and back. */
@RunWith(RobolectricTestRunner.class)
public class SendingTest {

	@Test
	public void afterTheWaitTheQuotesOfTheOrderOpenAndChooseAgainKeepsTheOrder() throws InterruptedException {
		CarServer server = TestServer.start();
		String no = Upkeep.request(server);
		Intent sent = new Intent().putExtra("orderNo", no);
		SendingUI sending = Robolectric.buildActivity(SendingUI.class, sent).setup().get();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "refershKeepItem".equals(i.getAction())));
		// Advancing the main looper 4 s reaches the delayed fetch; the wait on isFinishing is
		// still needed because the screen finishes only after the reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		TestServer.waitFor(sending::isFinishing);
		assertEquals("已有4家修理厂报价", Accounts.text(sending, R.id.sending_num));
		assertEquals(no, Accounts.started(sending, UpkeepFactoryPriceUI.class).getStringExtra("orderNo"));

		ActivityController<SendingUI> closed = Robolectric.buildActivity(SendingUI.class, sent).setup();
		SendingUI again = closed.get();
		again.findViewById(R.id.sending_reast).performClick();
		assertTrue(again.isFinishing());
		assertEquals(no, Accounts.started(again, SendingUI.class).getStringExtra("orderNo"));
		// once closed, its wait ends: it asks for no quotes
		long asked = server.urlsWith("no=10018");
		closed.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Thread.sleep(500); // time for a request to reach the server
		// An unchanged count means the destroyed screen sent no 10018 request.
		assertEquals(asked, server.urlsWith("no=10018"));
		SendingUI back = Robolectric.buildActivity(SendingUI.class, sent).setup().get();
		back.onBackPressed();
		Accounts.started(back, BigUpkeepUI.class);
	}

	@Test
	public void quotesThatCannotBeFetchedSaySo() {
		TestServer.start();
		TestServer.reachable(false);
		// Order number 1 is enough, since the request cannot reach the server.
		SendingUI sending = Robolectric.buildActivity(SendingUI.class, new Intent().putExtra("orderNo", "1")).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Accounts.waitToast("请求失败,请稍后再试");
		// On failure the screen stays open instead of finishing.
		assertFalse(sending.isFinishing());
	}
}
