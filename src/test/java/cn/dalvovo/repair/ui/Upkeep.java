package cn.dalvovo.repair.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.adapter.PaintPositionAdapter;
import cn.dalvovo.repair.bean.PicInfo;
import server.CarServer;

/**
 * Steps the request-form tests share (BigUpkeepUI, PaintUI, the insurance forms): the phone at 中关村,
 * the pickers, a photo taken through ChoosePicUI, a place picked on SelectAddressForMap, sending.
 */
final class Upkeep {
	private Upkeep() {
	}

	/** The phone's fix: 中关村, Beijing (city 131). */
	static void atZhongguancun() {
		LocationClient.setTestLocation(new BDLocation(39.9836, 116.3164).setAddr("北京市海淀区中关村大街27号", "北京", "131", "中关村大街", "27号"));
	}

	/** The position an earlier fix left in userInfo (中关村, Beijing 131), as PaintUI's listener saves it. */
	static void known() {
		Accounts.prefs().edit().putString("address", "北京市海淀区中关村大街27号").putString("cityCode", "131")
				.putString("lonPoint", "116.3164").putString("latPoint", "39.9836").putString("street", "中关村大街").commit();
	}

	/**
	 * BigUpkeepUI as the home tab opens it (keepType), its clock at `at`, for a logged-in user with an Audi A4L who is
	 * at 中关村: once its items, the car and the address are in.
	 */
	static BigUpkeepUI open(CarServer server, int keepType, Calendar at) {
		Accounts.loggedIn(server);
		Cars.added("奥迪", "奥迪A4L", "2015款 35 TFSI 自动标准型");
		atZhongguancun();
		ActivityController<BigUpkeepUI> controller = Robolectric.buildActivity(BigUpkeepUI.class, new Intent().putExtra("keepType", keepType));
		controller.get().cal = at;
		BigUpkeepUI ui = controller.setup().get();
		TestServer.waitFor(() -> items(ui).getAdapter() != null && !Accounts.text(ui, R.id.big_upkeep_car).isEmpty()
				&& !Accounts.text(ui, R.id.big_upkeep_car_position).isEmpty());
		return ui;
	}

	/** A 小保养 request (机油 美孚1号, 机滤 曼牌, any shop type) sent from BigUpkeepUI: its order number. */
	static String request(CarServer server) {
		BigUpkeepUI ui = open(server, 1002, Calendar.getInstance());
		oil(ui, 0, 0, 0);
		filter(ui, 1, 0);
		shopType(ui, R.id.buy_insurance_type_layout, "不限");
		return send(ui);
	}

	/** 机油 row: SelectOil, brand group, then one of its items. */
	static SelectOil oil(BigUpkeepUI ui, int row, int brand, int item) {
		tap(items(ui), row);
		return Accounts.pick(ui, SelectOil.class, p -> {
			ExpandableListView list = p.getExpandableListView();
			TestServer.waitFor(() -> list.getExpandableListAdapter() != null);
			list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(brand)), 0);
			TestServer.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(brand) > 0);
			list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(brand, item)), 0);
		});
	}

	/** 机滤 row: SelectOilfilter, one of its brands. */
	static void filter(BigUpkeepUI ui, int row, int brand) {
		tap(items(ui), row);
		Accounts.pick(ui, SelectOilfilter.class, p -> {
			Accounts.rows(p.getListView());
			tap(p.getListView(), brand + 1);
		});
	}

	/** The form's shop-type row id: SelectFactoryTypeUI, the type of that name. */
	static void shopType(Activity ui, int id, String name) {
		ui.findViewById(id).performClick();
		Accounts.pick(ui, SelectFactoryTypeUI.class, p -> {
			ListView list = (ListView) p.findViewById(R.id.factory_type_list);
			TestServer.waitFor(() -> list.getAdapter() != null);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (Accounts.text(list.getAdapter().getView(i, null, list), R.id.item_type_name).equals(name)) tap(list, i);
			}
		});
	}

	/** The form's insurer row id: SelectCommpanyUI, the row at position once its rows are in. */
	static void insurer(Activity ui, int id, int position) {
		ui.findViewById(id).performClick();
		Accounts.pick(ui, SelectCommpanyUI.class, p -> {
			Accounts.rows(p.getListView());
			p.getListView().performItemClick(null, position, 0);
		});
	}

	/** Presses 发送 and returns the order number handed to SendingUI once the request is in. */
	static String send(Activity ui) {
		ui.findViewById(R.id.sending_btn).performClick();
		TestServer.waitFor(ui::isFinishing);
		return Accounts.started(ui, SendingUI.class).getStringExtra("orderNo");
	}

	static ListView items(BigUpkeepUI ui) {
		return (ListView) ui.findViewById(R.id.keep_listview);
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** ChoosePicUI, started last by from: 拍照, the camera writes a small JPEG where asked; the picture goes back to from. */
	static void take(Activity from) {
		// ChoosePicUI names its file by the clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		Accounts.pick(from, ChoosePicUI.class, p -> {
			p.findViewById(R.id.pic_take_photo).performClick();
			Intent camera = shadowOf(p).getNextStartedActivity();
			Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try {
				ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		});
	}

	/** SelectAddressForMap, started last by from, with the phone at 中关村: the row at position of the places found near. */
	static void place(Activity from, int position) {
		atZhongguancun();
		Accounts.pick(from, SelectAddressForMap.class, p -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			ListView list = (ListView) p.findViewById(R.id.map_list);
			TestServer.waitFor(() -> list.getAdapter() != null && list.getCount() > position);
			list.performItemClick(null, position, 0);
		});
		LocationClient.setTestLocation(null);
	}

	/** Has the adapter show a copy of its list that notes the thread of each add: those threads. */
	static List<Thread> editors(PaintPositionAdapter adapter) {
		List<Thread> editors = new ArrayList<>();
		adapter.setData(new ArrayList<PicInfo>(adapter.getList()) {
			@Override
			public boolean add(PicInfo p) {
				editors.add(Thread.currentThread());
				return super.add(p);
			}
		});
		return editors;
	}

	/** A screen of type opened and closed before any fix: whether its view addressId changes when the phone gets one. */
	static boolean addressChangesAfterClosed(Class<? extends Activity> type, int addressId) {
		LocationClient.setTestLocation(null);
		Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("num", 0)).setup().pause().stop().destroy().get();
		String shown = Accounts.text(screen, addressId);
		atZhongguancun();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		LocationClient.setTestLocation(null);
		return !shown.equals(Accounts.text(screen, addressId));
	}
}
