/*
 * Drives AddCarUI with PHONE logged in. Accounts.loggedIn resets the server to its seed and stores
 * the login in prefs. The main test opens the screen from MainUI's banner and walks
 * Cars.chooseModel's brand, series and model lists. It confirms the year popup, is refused until a
 * mileage is typed, then checks that MainUI hides the banner on resume and that MyCarUI lists the
 * saved car. The other tests check that a brand added to the server appears in the chain and that
 * saving without a model is refused.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.bean.MyCar;

/** Adding a car (AddCarUI: brand → series → model, year, mileage, 10010) from the home tab's add-car banner. */
@RunWith(RobolectricTestRunner.class)
public class AddCarTest {

	@Before
	public void login() {
		Accounts.loggedIn();
	}

	@Test
	public void carAddedFromTheHomeTabShowsInMyCarsAndHidesTheBanner() {
		// an edit opened earlier and left unsaved must not turn this add into an edit of car 999
		Accounts.prefs().edit().putInt("atype", 2).putInt("tempCarId", 999).commit();
		ActivityController<MainUI> main = Robolectric.buildActivity(MainUI.class).setup();
		View banner = main.get().findViewById(R.id.upkeep_add_car_layout);
		TestServer.waitFor(() -> banner.getVisibility() == View.VISIBLE);
		banner.performClick();
		// In chooseModel's numbering 1 is the first row, so 2, 1, 1 picks the second brand and the
		// first series and model. The result is the AddCarUI the model list opens; the one that
		// started the chain is asserted finishing.
		AddCarUI add = Cars.chooseModel(Accounts.next(main.get(), AddCarUI.class), 2, 1, 1);
		assertEquals("宝马 2015款 320Li 时尚型", Accounts.text(add, R.id.add_car_info_str));
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the + 1: in the first month of a year the text ends
		// in 1月.
		String month = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		assertEquals(month, Cars.pickYear(add));
		add.findViewById(R.id.add_car_ok).performClick();
		assertEquals("请填写行驶里程", ShadowToast.getTextOfLatestToast());
		Accounts.type(add, R.id.car_km_edit, "5");
		add.findViewById(R.id.add_car_ok).performClick();
		TestServer.waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		main.pause().resume();
		TestServer.waitFor(() -> banner.getVisibility() == View.GONE);
		MyCarUI cars = Robolectric.buildActivity(MyCarUI.class).setup().get();
		Cars.listed(cars, 1);
		MyCar car = Cars.car(cars, 0);
		assertEquals("宝马", car.brandName);
		assertEquals("宝马3系 2015款 320Li 时尚型", car.carSetName + " " + car.modelName);
		// cardTime holds the month text with 年 turned into - and 月 dropped, so "Y年M月" must come
		// back as "Y-M", followed by the mileage 5.
		assertEquals(month.replace("年", "-").replace("月", "") + " 5", car.cardTime + " " + car.mil);
	}

	@Test
	public void theModelsOfSeriesOneAreListed() {
		Accounts.loggedIn().addBrand(7, "阿斯顿·马丁", "A", 1, "DB9", "2015款 6.0L 标准型");
		AddCarUI add = Cars.chooseModel(Robolectric.buildActivity(AddCarUI.class).setup().get(), 2, 1, 1);
		assertEquals("阿斯顿·马丁 2015款 6.0L 标准型", Accounts.text(add, R.id.add_car_info_str));
	}

	@Test
	public void saveWithoutAModelIsRefused() {
		AddCarUI add = Robolectric.buildActivity(AddCarUI.class).setup().get();
		Cars.pickYear(add);
		Accounts.type(add, R.id.car_km_edit, "5");
		add.findViewById(R.id.add_car_ok).performClick();
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
