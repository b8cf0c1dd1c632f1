package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.bean.CarBrand;
import cn.dalvovo.repair.bean.MyCar;

/** Steps the car tests share: a car saved by the app's own 10010 call, AddCarUI's model chain and year popup, MyCarUI's rows and a car picked on it. */
final class Cars {
	private Cars() {
	}

	/** A car of Accounts.PHONE, saved through NetRequest.addCars as AddCarUI saves one (2014-5, 3). */
	static void added(String brand, String series, String model) {
		CarBrand car = new CarBrand();
		car.brandName = brand;
		car.carSet = series;
		car.carInfo = model;
		assertTrue(OrderSeed.call(cb -> OrderSeed.NET.addCars(Accounts.PHONE, car, "2014-5", "3", cb)).isSuccess());
	}

	/**
	 * AddCarUI's car row (selectCar), then brand, series and model picked at the given list
	 * positions (1: the first row); returns the AddCarUI the model list opens, once the lists'
	 * RESULT_OK have closed every screen of the chain and the AddCarUI it started from.
	 */
	static AddCarUI chooseModel(AddCarUI from, int... positions) {
		((View) from.findViewById(R.id.add_car_info_str).getParent()).performClick();
		List<Class<? extends Activity>> types = Arrays.asList(SelectCarBrandUI.class, SelectCarClass.class, SelectCarClassInfoUI.class);
		Activity[] screens = { from, null, null, null };
		Intent[] asked = new Intent[4];
		for (int i = 1; i < 4; i++) {
			asked[i] = Accounts.started(screens[i - 1], types.get(i - 1));
			screens[i] = Robolectric.buildActivity(types.get(i - 1), asked[i]).setup().get();
			final ListView list = (ListView) screens[i].findViewById(R.id.list);
			final int position = positions[i - 1];
			TestServer.waitFor(() -> list.getAdapter() != null && list.getCount() > position + 1);
			list.performItemClick(null, position, 0);
		}
		AddCarUI add = Accounts.next(screens[3], AddCarUI.class);
		for (int i = 3; i > 0; i--) {
			assertTrue(screens[i].isFinishing());
			shadowOf(screens[i - 1]).receiveResult(asked[i], shadowOf(screens[i]).getResultCode(), null);
		}
		assertTrue(from.isFinishing());
		return add;
	}

	/** The year row's popup confirmed on its default, this month; returns the text shown ("YYYY年M月"). */
	static String pickYear(Activity screen) {
		((View) screen.findViewById(R.id.add_card_year_str).getParent()).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.big_keep_date_ok).performClick();
		return Accounts.text(screen, R.id.add_card_year_str);
	}

	/** MyCarUI, opened by the screen's car row id: its n-th car picked once the user's n cars are listed. */
	static void pickCar(Activity screen, int id, int n) {
		screen.findViewById(id).performClick();
		Accounts.pick(screen, MyCarUI.class, p -> {
			listed(p, n);
			list(p).performItemClick(null, n - 1, 0);
		});
	}

	static ListView list(MyCarUI screen) {
		return (ListView) screen.findViewById(R.id.car_listview);
	}

	/** Waits until MyCarUI lists n cars (10012). */
	static void listed(MyCarUI screen, int n) {
		TestServer.waitFor(() -> list(screen).getAdapter() != null && list(screen).getCount() == n);
	}

	static MyCar car(MyCarUI screen, int row) {
		return (MyCar) list(screen).getItemAtPosition(row);
	}

	/** The row's view on screen, once laid out. */
	static View row(MyCarUI screen, int row) {
		TestServer.waitFor(() -> list(screen).getChildCount() > row);
		return list(screen).getChildAt(row);
	}
}
