package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** Steps the paint and claim tests share: a photo taken through ChoosePicUI, a place picked on SelectAddressForMap. */
final class Photos {
	private Photos() {
	}

	/** The position an earlier fix left in userInfo (中关村, Beijing 131), as PaintUI's listener saves it. */
	static void known() {
		Accounts.prefs().edit().putString("address", "北京市海淀区中关村大街27号").putString("cityCode", "131")
				.putString("lonPoint", "116.3164").putString("latPoint", "39.9836").putString("street", "中关村大街").commit();
	}

	/** ChoosePicUI, started last by from: 拍照, the camera writes a small JPEG where asked; the picture goes back to from. */
	static void take(Activity from) {
		// ChoosePicUI names its file by the clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		UpkeepRequestTest.pick(from, ChoosePicUI.class, p -> {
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

	/** Presses 发送 and returns the order number handed to SendingUI once the request is in. */
	static String send(Activity ui) {
		ui.findViewById(R.id.sending_btn).performClick();
		TestServer.waitFor(ui::isFinishing);
		Intent sending = shadowOf(ui).getNextStartedActivity();
		assertEquals(SendingUI.class.getName(), sending.getComponent().getClassName());
		return sending.getStringExtra("orderNo");
	}

	/** SelectAddressForMap, started last by from, with the phone at 中关村: the row at position of the places found near. */
	static void place(Activity from, int position) {
		LocationClient.setTestLocation(new BDLocation(39.9836, 116.3164).setAddr("北京市海淀区中关村大街27号", "北京", "131", "中关村大街", "27号"));
		UpkeepRequestTest.pick(from, SelectAddressForMap.class, p -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			ListView list = (ListView) p.findViewById(R.id.map_list);
			TestServer.waitFor(() -> list.getAdapter() != null && list.getCount() > position);
			list.performItemClick(null, position, 0);
		});
		LocationClient.setTestLocation(null);
	}
}
