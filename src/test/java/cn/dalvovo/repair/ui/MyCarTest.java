package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** My cars (MyCarUI, 10012): ticked cars deleted (10011), a car picked for the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class MyCarTest {
	private MyCarUI cars;

	@Before
	public void twoCars() {
		Accounts.loggedIn();
		Cars.added("奥迪", "奥迪A4L", "2015款 35 TFSI 自动标准型");
		Cars.added("宝马", "宝马3系", "2015款 320Li 时尚型");
		Cars.added("本田", "雅阁", "2015款 2.0L LX 舒适版");
		cars = Robolectric.buildActivity(MyCarUI.class).setup().get();
		Cars.listed(cars, 3);
	}

	private void tick(MyCarUI screen, int row) {
		Cars.row(screen, row).findViewById(R.id.car_del_select).performClick();
	}

	@Test
	public void onlyCarsStillTickedAreDeleted() {
		cars.findViewById(R.id.public_title_right).performClick(); // 编辑
		tick(cars, 0);
		tick(cars, 1);
		tick(cars, 0); // ticked, then unticked: kept
		cars.findViewById(R.id.public_title_right).performClick(); // 删除
		TestServer.waitFor(() -> Cars.list(cars).getCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("奥迪 本田", Cars.car(cars, 0).brandName + " " + Cars.car(cars, 1).brandName);

		// a tick left on a closed screen deletes nothing from the next one
		cars.findViewById(R.id.public_title_right).performClick();
		tick(cars, 0);
		cars.finish();
		MyCarUI again = Robolectric.buildActivity(MyCarUI.class).setup().get();
		Cars.listed(again, 2);
		again.findViewById(R.id.public_title_right).performClick();
		again.findViewById(R.id.public_title_right).performClick();
		assertEquals("请点击左边选择车辆后再删除哦!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReusedRowShowsItsOwnCar() {
		MyCarUI pick = Robolectric.buildActivity(MyCarUI.class, new Intent().putExtra("carId", Cars.car(cars, 0).carId)).setup().get();
		Cars.listed(pick, 3);
		ListView list = Cars.list(pick);
		// the view of another car (no check mark) bound to the car the screen was asked with
		View row = list.getAdapter().getView(0, Cars.row(pick, 1), list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.car_right_ico).getVisibility());
		// a ticked row's view bound to a car not ticked
		pick.findViewById(R.id.public_title_right).performClick(); // 编辑
		tick(pick, 0);
		row = list.getAdapter().getView(1, Cars.row(pick, 0), list);
		assertFalse(((ToggleButton) row.findViewById(R.id.car_del_select)).isChecked());
	}

	@Test
	public void pickedCarGoesBackToTheScreenThatAsked() {
		// as BigUpkeepUI asks, with its current car
		Intent asked = new Intent().putExtra("carId", Cars.car(cars, 0).carId);
		MyCarUI pick = Robolectric.buildActivity(MyCarUI.class, asked).setup().get();
		Cars.listed(pick, 3);
		Cars.list(pick).performItemClick(Cars.row(pick, 1), 1, 1);
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent car = shadowOf(pick).getResultIntent();
		assertEquals(Cars.car(pick, 1).carId, car.getIntExtra("carId", 0));
		assertEquals("宝马 宝马3系 2015款 320Li 时尚型",
				car.getStringExtra("brandName") + " " + car.getStringExtra("carSet") + " " + car.getStringExtra("carName"));
	}
}
