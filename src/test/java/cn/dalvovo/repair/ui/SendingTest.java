package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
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

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** 推送中 (SendingUI) after a request: the home tab told, a wait, then the quotes of the order; choose again and back. */
@RunWith(RobolectricTestRunner.class)
public class SendingTest {

	@Test
	public void afterTheWaitTheQuotesOfTheOrderOpenAndChooseAgainKeepsTheOrder() {
		String no = Upkeep.request(TestServer.start());
		Intent sent = new Intent().putExtra("orderNo", no);
		SendingUI sending = Robolectric.buildActivity(SendingUI.class, sent).setup().get();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "refershKeepItem".equals(i.getAction())));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		TestServer.waitFor(sending::isFinishing);
		assertEquals("已有4家修理厂报价", Accounts.text(sending, R.id.sending_num));
		assertEquals(no, Accounts.started(sending, UpkeepFactoryPriceUI.class).getStringExtra("orderNo"));

		SendingUI again = Robolectric.buildActivity(SendingUI.class, sent).setup().get();
		again.findViewById(R.id.sending_reast).performClick();
		assertTrue(again.isFinishing());
		assertEquals(no, Accounts.started(again, SendingUI.class).getStringExtra("orderNo"));
		SendingUI back = Robolectric.buildActivity(SendingUI.class, sent).setup().get();
		back.onBackPressed();
		Accounts.started(back, BigUpkeepUI.class);
	}
}
