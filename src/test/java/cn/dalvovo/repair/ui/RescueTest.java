/*
 * Tests the roadside rescue screen against a fixed test location: the address and single marker
 * for the first fix, a second marker and a new geocoded address after locating again, and the
 * help-phone popup that dials and then closes. A second test checks that a screen destroyed before
 * any fix leaves its address unchanged when a fix comes later. The test location is cleared after
 * each test so it cannot carry into the next.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** Roadside rescue (home grid 2000): my position and its address, locate again, the help phone. */
@RunWith(RobolectricTestRunner.class)
public class RescueTest {

	@After
	public void noFix() {
		LocationClient.setTestLocation(null);
	}

	@Test
	public void showsWhereIAmAndDialsTheHelpPhone() {
		TestServer.start();
		// The fix carries its own address, which the screen shows as it is; the different address
		// expected after locating again comes from the geocoder, not from this fix.
		LocationClient.setTestLocation(new BDLocation(39.9086, 116.4601).setAddr("北京市朝阳区光华路1号", "北京市", "131", "光华路", "1号"));
		Car120UI car = Robolectric.buildActivity(Car120UI.class, new Intent().putExtra("num", 0)).setup().get();
		TextView address = (TextView) car.findViewById(R.id.resue_call_address);
		MapView map = (MapView) car.findViewById(R.id.rescueMapView);
		assertEquals("北京市朝阳区光华路1号", address.getText().toString());
		assertEquals(1, map.getMap().getMarkers().size());
		assertEquals(116.4601, map.getMap().getMapStatus().target.longitude, 1e-6);

		// locate again: a new fix, the map moves there and the geocoder names the place
		car.findViewById(R.id.lllegal_position).performClick();
		TestServer.waitFor(() -> "北京市朝阳区建国门外大街1号".equals(address.getText().toString()));
		// The first marker stays, so locating again adds a marker rather than replacing it: the
		// count goes from 1 to 2.
		assertEquals(2, map.getMap().getMarkers().size());

		car.findViewById(R.id.resue_call).performClick();
		// The popup is read from the activity's mPopupWindow, so the help number is checked in the
		// popup's own content view.
		TextView phone = (TextView) car.mPopupWindow.getContentView().findViewById(R.id.help_phone);
		assertEquals("400-800-1234", phone.getText().toString());
		phone.performClick();
		Intent dial = shadowOf(car).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
		car.mPopupWindow.getContentView().findViewById(R.id.item_help_cancel).performClick();
		assertFalse(car.mPopupWindow.isShowing());
	}

	@Test
	public void leftBeforeAFixItStopsLocating() {
		TestServer.start();
		// Delegates to the shared helper: the screen is destroyed with no fix, then the 中关村 fix is
		// supplied and 6 s pass; the address must stay as it was.
		assertFalse(Upkeep.addressChangesAfterClosed(Car120UI.class, R.id.resue_call_address));
	}
}
