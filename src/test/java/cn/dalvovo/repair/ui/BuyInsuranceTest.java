/*
 * Runs BuyInsuranceUI with one added car and a known position. It picks the car on MyCarUI, the
 * coverage on SelectInsuranceUI, the insurer and the owner's papers. It then sends the form and
 * reads back the request fields the server recorded for the order. The coverage comes back as a
 * JSON array of InsuranceInfo, decoded with Gson and turned into one entry per item.
 */
package cn.dalvovo.repair.ui;

import static cn.dalvovo.repair.ui.Accounts.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.bean.InsuranceInfo;
import server.CarServer;

/** 车险投保 (home grid 1005): car, coverage chosen on SelectInsuranceUI, insurer and the owner's papers, sent (10014). */
@RunWith(RobolectricTestRunner.class)
public class BuyInsuranceTest {

	@SuppressWarnings("unchecked")
	@Test
	public void theCoverageChosenIsSentWithItsAmountsToTheInsurer() {
		CarServer server = Accounts.loggedIn();
		Cars.added("奥迪", "奥迪A4L", "2015款 35 TFSI");
		Upkeep.known();
		BuyInsuranceUI ui = Robolectric.buildActivity(BuyInsuranceUI.class, new Intent().putExtra("num", 0)).setup().get();
		assertEquals("北京市海淀区中关村大街27号", text(ui, R.id.buy_insurance_address_text));
		Cars.pickCar(ui, R.id.buy_insurance_car_layout, 1);

		// 自选: 车损, then glass, driver, passenger and scratches, each ticking its default amount, and the seats of 交强险
		ui.findViewById(R.id.buy_insurance_class).performClick();
		Accounts.pick(ui, SelectInsuranceUI.class, p -> {
			p.findViewById(R.id.insurance_self).performClick();
			// The self-chosen coverage views exist only after the 自选 click is handled, so the
			// boxes are looked up after this wait.
			TestServer.waitFor(() -> p.findViewById(R.id.insrance_info_car) != null);
			for (int box : new int[] { R.id.insrance_info_car, R.id.insrance_info_glass, R.id.insrance_info_driver, R.id.insrance_info_passenger,
					R.id.insrance_info_scratch, R.id.inseurance_6_less }) {
				p.findViewById(box).performClick();
			}
			p.findViewById(R.id.public_title_right).performClick();
		});
		// Six boxes are clicked yet seven items are counted; the sent list also holds 车船使用税, which
		// is not clicked here.
		assertEquals("已选7项", text(ui, R.id.buy_insurance_class_text));
		Upkeep.insurer(ui, R.id.buy_insurance_commpany, 2);
		Accounts.type(ui, R.id.buy_insurance_card_text, "N12345");
		Accounts.type(ui, R.id.buy_insurance_vin_text, "LFV3A28K8F3000001");
		Accounts.type(ui, R.id.buy_insurance_machine_text, "CUH123456");
		Accounts.type(ui, R.id.buy_insurance_id_card_text, "110108198001010011");

		String no = Upkeep.send(ui);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = (Map<String, String>) server.order(no).get("_request");
		// The plate is sent as 京N12345 though only N12345 was typed, so the prefix comes from the
		// form, not the text field.
		assertEquals("1005 京N12345 PAIC 平安保险 LFV3A28K8F3000001 CUH123456 110108198001010011", String.join(" ", sent.get("repairtype"),
				sent.get("carno"), sent.get("insurancecode"), sent.get("insurancename"), sent.get("vin"), sent.get("enginenumber"), sent.get("idnumber")));
		List<String> coverage = new ArrayList<>();
		for (InsuranceInfo i : new Gson().fromJson(sent.get("subinsurance"), InsuranceInfo[].class)) {
			// Each entry is the type name, a colon, then the child type and child type name run
			// together.
			coverage.add(i.InsuranceTypeName + ":" + i.InsuranceChildType + i.InsuranceChildTypeName);
		}
		assertEquals("[车辆损失险:0, 玻璃单独险:19国产, 司机座位责任险:211万, 乘客座位责任险:261万, 车身划痕险:312千, 交强险:356座以下, 车船使用税:0]", coverage.toString());
	}
}
