/*
 * Covers the traffic violation query: choosing a province and city through chained pickers,
 * checking how the form adapts to the chosen city, and reading the result screen's totals.
 * Robolectric does not deliver activity results by itself, so each picker is built from the intent
 * its caller started, and its result intent is fed back by hand in reverse order. One test posts a
 * record lookup to confirm the query type the server stored. A third test checks that an empty
 * plate is refused before any screen starts.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.City;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.util.PostDate;

/** Violation query: the form, its province and city pickers, and the results with their totals. */
@RunWith(RobolectricTestRunner.class)
public class ViolationQueryTest {

	@Before
	public void startServer() {
		// Every test talks to a freshly started in-process server.
		TestServer.start();
	}

	/** Waits for the list's rows and taps the n-th (1 = first row under the list's header). */
	private static void tapRow(Activity activity, int n) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Waits until row n exists, because the rows load asynchronously and position 0 is the
		// header.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > n);
		list.performItemClick(null, n, 0);
	}

	@Test
	public void chosenCityComesBackToTheFormAndTheResultsAddUp() {
		// as RecordUI's "add query" starts it
		IllegalQueryUI form = Robolectric.buildActivity(IllegalQueryUI.class).setup().get();
		form.findViewById(R.id.illegal_carNum_layout).performClick();
		// Captures the province picker's intent so it can be started by hand and its result routed
		// back.
		IntentForResult toProvince = shadowOf(form).getNextStartedActivityForResult();
		IllegalQueryProvinceUI province = Robolectric.buildActivity(IllegalQueryProvinceUI.class, toProvince.intent).setup().get();
		tapRow(province, 2); // 上海
		IntentForResult toCity = shadowOf(province).getNextStartedActivityForResult();
		// The province picker passes the chosen province's code on to the city list.
		assertEquals("SH", toCity.intent.getStringExtra("code"));
		City city = Robolectric.buildActivity(City.class, toCity.intent).setup().get();
		tapRow(city, 1);
		assertTrue(city.isFinishing());
		// The city's result goes to the province picker first, which then finishes with its own
		// result for the form.
		shadowOf(province).receiveResult(toCity.intent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertTrue(province.isFinishing());
		shadowOf(form).receiveResult(toProvince.intent, Activity.RESULT_OK, shadowOf(province).getResultIntent());

		assertEquals("沪", Accounts.text(form, R.id.illegal_pro_carNum_text));
		EditText engine = (EditText) form.findViewById(R.id.illegal_engine_editText2);
		// For this city the form asks for a six-digit engine number and hides the frame number
		// field.
		assertEquals("请输入6位发动机号", engine.getHint().toString());
		assertEquals(View.GONE, form.findViewById(R.id.frame_num).getVisibility());
		Accounts.type(form, R.id.illegal_carNum_editText1, "A88888");
		engine.setText("123456");
		form.findViewById(R.id.illegal_query_btn).performClick();

		QueryResultUI result = Accounts.next(form, QueryResultUI.class);
		// The city code chosen on the pickers travels with the query.
		assertEquals("SH", result.getIntent().getStringExtra("city_code2"));
		ListView rows = (ListView) result.findViewById(R.id.qureyresult_list);
		TestServer.waitFor(() -> rows.getAdapter() != null);
		// Two violations add up to 2 points and 300 yuan; the first row holds 2 points and 100
		// yuan, so the other has 0 points and 200 yuan.
		assertEquals("共有 2 次违章 记分 2 分,共计 300 元",
				Accounts.text(result, R.id.query_result_text1));
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("记分 2 分,罚款 100 元", Accounts.text(first, R.id.query_result_text2));
	}

	@Test
	public void aCarOfAFrameNumberCityIsQueriedByItsFrameNumber() throws Exception {
		// The record lookup below is keyed on the logged-in phone.
		Accounts.loggedIn();
		// 深圳 asks for the frame number only: query type 1
		QueryResultUI result = Robolectric.buildActivity(QueryResultUI.class, new Intent().putExtra("pro", "粤").putExtra("carNum", "B12345")
				.putExtra("framNum", "123456").putExtra("city_code2", "GD_SZ").putExtra("isFram", 1).putExtra("isEng", 0)).setup().get();
		// Waiting for the list means the query has reached the server and been recorded.
		TestServer.waitFor(() -> ((ListView) result.findViewById(R.id.qureyresult_list)).getAdapter() != null);
		Map<String, String> form = new HashMap<String, String>();
		// Request 10096 asks the server for this user's saved query records.
		form.put("no", "10096");
		form.put("usertel", Accounts.PHONE);
		String records = new PostDate(result.getString(R.string.public_record_rul), result).dopost(form);
		JSONObject record = new JSONObject(records).getJSONObject("datas").getJSONArray("rows").getJSONObject(0);
		// Plate joins province and number; QType 1 marks a frame-number-only query.
		assertEquals("粤B12345 123456 1", record.getString("PlateNo") + " " + record.getString("ClassNo") + " " + record.getString("QType"));
	}

	@Test
	public void emptyPlateIsRefused() {
		IllegalQueryUI form = Robolectric.buildActivity(IllegalQueryUI.class).setup().get();
		form.findViewById(R.id.illegal_query_btn).performClick();
		assertEquals("车牌号不能为空!", ShadowToast.getTextOfLatestToast());
		// The refusal starts no activity.
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
