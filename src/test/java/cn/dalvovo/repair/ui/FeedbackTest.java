/*
 * Drives the feedback screen under Robolectric against a fresh test server for each test, and
 * checks what the server stores. The setup starts the server and prepares a logged-in account on
 * it before it builds the activity, so the screen can read the account when it is created. One
 * test types text and a phone, sends, waits for the screen to finish and reads the first stored
 * note; the other sends with no text typed.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.PHONE;
import static cn.dalvovo.repair.ui.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import server.CarServer;

/** Feedback (FeedbackUI, from SettingUI): the text and the contact phone typed reach the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private CarServer server;
	private FeedbackUI feedback;

	@Before
	public void startServer() {
		server = TestServer.start();
		Accounts.loggedIn(server);
		feedback = Robolectric.buildActivity(FeedbackUI.class).setup().get();
	}

	@Test
	public void textAndPhoneAreSent() {
		// The phone field starts with the account's phone, so typing a different number afterwards
		// shows that the typed value is what gets sent.
		assertEquals(PHONE, Accounts.text(feedback, R.id.feedback_phone));
		type(feedback, R.id.feedback_text, "希望周末也能上门保养");
		type(feedback, R.id.feedback_phone, "13900000009");
		feedback.findViewById(R.id.feedback_ok).performClick();
		// The send completes asynchronously, and the activity finishing is the sign that the
		// server answered, so the toast and the note are read only after it.
		TestServer.waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		Map<String, Object> note = server.feedback().get(0);
		assertEquals("13900000009", note.get("tel"));
		assertEquals("希望周末也能上门保养", note.get("feedback"));
	}

	@Test
	public void emptyTextIsRefused() {
		feedback.findViewById(R.id.feedback_ok).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertTrue(server.feedback().isEmpty());
	}
}
