/*
 * Blurs a bitmap cheaply. It draws the bitmap with filtering into a copy one eighth the size,
 * copies that into a mutable ARGB_8888 bitmap, and lets the native blur write into the copy. The
 * result stays at the reduced size.
 */
package cn.dalvovo.repair.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Blur {

	static {
		// Loads the native library when the class is first initialised, before any blur call.
		System.loadLibrary("blur");
	}

	public static Bitmap blur(Bitmap overlay, int radius) {

		float scaleFactor = 8;

		// For example, 800x600 becomes 100x75; any side under 8 pixels becomes 0, and createBitmap
		// rejects that.
		Bitmap scaledBitmap = Bitmap.createBitmap(
				(int) (overlay.getWidth() / scaleFactor),
				(int) (overlay.getHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// 缩放时对位图进行过滤
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(overlay, 0, 0, paint);

		// The native call gets separate input and output bitmaps, and writes into this mutable
		// copy.
		Bitmap newBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);

		blur(scaledBitmap, newBitmap, radius);

		return newBitmap;
	}

	// 默认模糊半径 5
	public static Bitmap blur(Bitmap originBitmap) {
		return blur(originBitmap, 5);
	}

	private static native void blur(Bitmap bitmap, Bitmap out, int r);

}
