package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

	/** The next screen of that type started (a SendingUI left behind may have started others meanwhile). */
	private static Intent started(Class<?> type) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedActivity();
		} while (!type.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	@Test
	public void afterTheWaitTheQuotesOfTheOrderOpenAndChooseAgainKeepsTheOrder() {
		String no = UpkeepRequestTest.request(TestServer.start());
		Intent sent = new Intent().putExtra("orderNo", no);
		SendingUI sending = Robolectric.buildActivity(SendingUI.class, sent).setup().get();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "refershKeepItem".equals(i.getAction())));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		TestServer.waitFor(sending::isFinishing);
		assertEquals("已有4家修理厂报价", UpkeepRequestTest.text(sending, R.id.sending_num));
		assertEquals(no, started(UpkeepFactoryPriceUI.class).getStringExtra("orderNo"));

		SendingUI again = Robolectric.buildActivity(SendingUI.class, sent).setup().get();
		again.findViewById(R.id.sending_reast).performClick();
		assertTrue(again.isFinishing());
		assertEquals(no, started(SendingUI.class).getStringExtra("orderNo"));
		Robolectric.buildActivity(SendingUI.class, sent).setup().get().onBackPressed();
		started(BigUpkeepUI.class);
	}
}
