/*
 * Checks editing a car already saved for PHONE. The setup logs in, adds one car and waits for
 * MyCarUI to list it. Two tests reach AddCarUI from MyCarUI, one by the edit tick shown after 编辑
 * and one by a swipe menu. Both change the year, mileage and model through Cars.chooseModel and
 * save; the first also checks MyCarUI when it comes back. The third builds EditCarUI directly from
 * extras naming a model and the car's id.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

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

/** Editing a car (10045): from MyCarUI's edit tick through AddCarUI's chain, and the orphan EditCarUI. */
@RunWith(RobolectricTestRunner.class)
public class EditCarTest {
	private ActivityController<MyCarUI> screen;
	private MyCarUI cars;

	@Before
	public void oneCar() {
		Accounts.loggedIn();
		Cars.added("奥迪", "奥迪A4L", "2015款 35 TFSI 自动标准型");
		screen = Robolectric.buildActivity(MyCarUI.class).setup();
		cars = screen.get();
		Cars.listed(cars, 1);
	}

	@Test
	public void carEditedFromMyCarsShowsItsNewValues() {
		cars.findViewById(R.id.public_title_right).performClick(); // 编辑: each row shows its edit tick
		Cars.row(cars, 0).findViewById(R.id.car_right_ico).performClick();
		AddCarUI edit = Accounts.next(cars, AddCarUI.class);
		assertEquals("奥迪 2015款 35 TFSI 自动标准型", Accounts.text(edit, R.id.add_car_info_str));
		String year = Cars.pickYear(edit).replace("年", "-").replace("月", "");
		Accounts.type(edit, R.id.car_km_edit, "8");
		AddCarUI save = Cars.chooseModel(edit, 2, 1, 2); // year and mileage come along the chain
		save.findViewById(R.id.add_car_ok).performClick();
		TestServer.waitFor(save::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Accounts.prefs().contains("atype")); // the next add is an add

		// This lifecycle is what MyCarUI goes through when the edit above it finishes. The list is
		// expected to reload, so the test waits for the new brand instead of reading it at once.
		screen.pause().stop().restart().resume(); // back on MyCarUI
		TestServer.waitFor(() -> "宝马".equals(Cars.car(cars, 0).brandName));
		MyCar car = Cars.car(cars, 0);
		// The count stays 1, so the edit replaced the car instead of adding a second one.
		assertEquals(1, Cars.list(cars).getCount());
		assertEquals("宝马3系 2015款 328Li xDrive 豪华设计套装 " + year + " 8",
				car.carSetName + " " + car.modelName + " " + car.cardTime + " " + car.mil);
		assertEquals("编辑", Accounts.text(cars, R.id.public_title_right));
	}

	private void touch(int action, float x, float y) {
		// Events go straight to the ListView with down time, event time and meta state all 0; x
		// and y are in the list's coordinates.
		Cars.list(cars).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void swipeMenusEditSavesThatCar() {
		View row = Cars.row(cars, 0);
		// y is the middle of the first row, and right is 10 px inside its right edge, where the
		// swipe starts.
		float y = row.getTop() + row.getHeight() / 2f, right = row.getWidth() - 10;
		touch(MotionEvent.ACTION_DOWN, right, y);
		touch(MotionEvent.ACTION_MOVE, right - 100, y);
		touch(MotionEvent.ACTION_MOVE, right - 200, y);
		touch(MotionEvent.ACTION_UP, right - 200, y);
		touch(MotionEvent.ACTION_DOWN, right - 100, y); // on "编辑", left of "删除"
		touch(MotionEvent.ACTION_UP, right - 100, y);
		// The 200 px drag to the left opens the row's menu; idling after the tap lets its click
		// start AddCarUI.
		shadowOf(Looper.getMainLooper()).idle();
		AddCarUI edit = Accounts.next(cars, AddCarUI.class);
		assertEquals("奥迪 2015款 35 TFSI 自动标准型", Accounts.text(edit, R.id.add_car_info_str));
		Cars.pickYear(edit);
		Accounts.type(edit, R.id.car_km_edit, "3");
		AddCarUI save = Cars.chooseModel(edit, 2, 1, 2);
		save.findViewById(R.id.add_car_ok).performClick();
		TestServer.waitFor(save::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editCarUISavesWithTheExtrasItReads() {
		Intent model = new Intent().putExtra("brandName", "宝马").putExtra("carInfo", "2015款 320Li 时尚型")
				.putExtra("brandId", 2).putExtra("carSetId", 201).putExtra("carSetName", "宝马3系")
				.putExtra("carId", Cars.car(cars, 0).carId).putExtra("atype", 2);
		EditCarUI edit = Robolectric.buildActivity(EditCarUI.class, model).setup().get();
		assertEquals("宝马 2015款 320Li 时尚型", Accounts.text(edit, R.id.add_car_info_str));
		String year = Cars.pickYear(edit).replace("年", "-").replace("月", "");
		Accounts.type(edit, R.id.car_km_edit, "6");
		edit.findViewById(R.id.add_car_ok).performClick();
		Accounts.waitToast("修改成功");

		MyCarUI again = Robolectric.buildActivity(MyCarUI.class).setup().get();
		Cars.listed(again, 1);
		MyCar car = Cars.car(again, 0);
		assertEquals("宝马 宝马3系 2015款 320Li 时尚型 " + year + " 6",
				car.brandName + " " + car.carSetName + " " + car.modelName + " " + car.cardTime + " " + car.mil);
	}
}
