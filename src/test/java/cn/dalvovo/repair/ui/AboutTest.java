/*
 * Drives AboutUI with a server started before the test. It checks the shown version, clicks the
 * version row and waits for the update dialog, then confirms it so a download request is handed to
 * DownloadManager. Finally it clicks the hotline row and reads the dial intent that the row
 * starts.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** About (AboutUI, from SettingUI): the version, the update check behind its row, the hotline. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Before
	public void startServer() {
		TestServer.start();
	}

	@Test
	public void versionRowOffersTheNewerVersionAndHotlineDials() {
		AboutUI about = Robolectric.buildActivity(AboutUI.class).setup().get();
		assertEquals("V1.0", Accounts.text(about, R.id.about_ver));

		about.findViewById(R.id.about_ver_layout).performClick();
		// The dialog's content exists only once the update check has answered, so the test waits
		// for update_des instead of reading the latest dialog at once.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update_des) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1. 新增违章查询\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.update_des)).getText().toString());
		dialog.findViewById(R.id.ver_ok).performClick();
		DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
		// Index 0 is the first request the shadow DownloadManager recorded, which here is the one
		// the confirm button enqueued.
		assertEquals("http://api.carservice.example/download/repair-1.1.apk",
				shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		about.findViewById(R.id.about_call_layout).performClick();
		// getNextStartedActivity consumes the intent, so this is the one the hotline row started.
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000123456", dial.getDataString());
	}
}
