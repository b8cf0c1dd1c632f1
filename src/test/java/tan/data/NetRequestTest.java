/*
 * Registers a phone through the form-post endpoint, then logs in through the Retrofit NetRequest
 * interface with the right and a wrong password. login turns the asynchronous callback into a
 * plain return value by storing the reply in a one-slot array and waiting on it. A refused login
 * still reaches success, with isSuccess false and a message.
 */
package tan.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.bean.UserInfo;
import cn.dalvovo.repair.util.PostDate;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import tan.data.api.Api;

@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {

	@Test
	public void registeredPhoneLogsInAndAWrongPasswordIsRefused() throws Exception {
		TestServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// registration as RegUI posts it
		Map<String, String> form = new HashMap<String, String>();
		// 10004 is the registration request number sent with the phone and password.
		form.put("no", "10004");
		form.put("tel", "13800000001");
		form.put("password", "secret1");
		JSONObject reg = new JSONObject(new PostDate(context.getString(R.string.public_write_url), context).dopost(form));
		assertEquals(1, reg.getInt("code"));

		Abs<UserInfo> ok = login("13800000001", "secret1");
		assertTrue(ok.isSuccess());
		// Registration's datas holds the new user id, which the login reply must repeat.
		assertEquals(reg.getInt("datas"), ok.getData().uid);

		Abs<UserInfo> refused = login("13800000001", "secret2");
		assertFalse(refused.isSuccess());
		assertNull(refused.getData());
		// The refusal carries no data, only this message.
		assertEquals("手机号或密码错误", refused.getMsg());
	}

	/**
	 * Blocks until the callback stores a reply, so callers get the Abs directly.
	 */
	private static Abs<UserInfo> login(String phone, String password) {
		final Object[] reply = new Object[1];
		Api.get(NetRequest.class).login(phone, password, new Callback<Abs<UserInfo>>() {
			@Override
			public void success(Abs<UserInfo> abs, Response response) {
				reply[0] = abs;
			}

			@Override
			public void failure(RetrofitError error) {
				// Only transport errors arrive here; any of them fails the test.
				fail(error.toString());
			}
		});
		TestServer.waitFor(() -> reply[0] != null);
		return (Abs<UserInfo>) reply[0];
	}
}
