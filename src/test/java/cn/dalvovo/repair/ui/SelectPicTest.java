/*
 * Serves a fake media store to the picture grid and checks that the grid lists both paths in the
 * provider's order and builds a row with its picture box. Pictures answers every query with the
 * same two-row cursor, whatever the URI, projection, selection or order, and its write methods
 * change nothing.
 */
package cn.dalvovo.repair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.TestServer;

/** The device-picture grid (SelectPicUI), which nothing in the app starts yet. */
@RunWith(RobolectricTestRunner.class)
public class SelectPicTest {

	/** The phone's media store, holding two pictures, newest first. */
	public static class Pictures extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true reports the provider ready, so it can be registered.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the DATA column is returned; the grid's items are these paths, as getItem(0)
			// shows.
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			rows.addRow(new Object[] { "/sdcard/DCIM/new.jpg" });
			rows.addRow(new Object[] { "/sdcard/DCIM/old.jpg" });
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void devicePicturesFillTheGrid() {
		// Registering under MediaStore.AUTHORITY makes the screen's media queries reach Pictures.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		SelectPicUI ui = Robolectric.buildActivity(SelectPicUI.class).setup().get();
		GridView grid = (GridView) ui.findViewById(R.id.pic_grid);
		TestServer.waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("/sdcard/DCIM/new.jpg", grid.getAdapter().getItem(0));
		assertNotNull(grid.getAdapter().getView(0, null, grid).findViewById(R.id.pic_box));
		// the grid's scroll paused the shared image loader: its resume comes 2 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}
}
