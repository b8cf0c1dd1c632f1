/*
 * Shows a DialogView over a page that is half black and half white, and reads back the blurred
 * background it draws from that page. It then closes the dialog through the sure button's
 * listener. The callback registered with setOnDialogCallback and the button listener log into one
 * list, so the order of show, click and hide can be checked. Native graphics mode makes the bitmap
 * pixels real.
 */
package cn.dalvovo.repair.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.dalvovo.repair.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogViewTest {

	@Test
	public void showsOverTheBlurredViewAndClosesThroughTheButtonListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout page = new LinearLayout(activity);
		View black = new View(activity);
		black.setBackgroundColor(Color.BLACK);
		View white = new View(activity);
		white.setBackgroundColor(Color.WHITE);
		// Equal weights split the page into a black left half and a white right half.
		page.addView(black, new LinearLayout.LayoutParams(0, -1, 1));
		page.addView(white, new LinearLayout.LayoutParams(0, -1, 1));
		FrameLayout root = new FrameLayout(activity);
		root.addView(page, -1, -1);
		final DialogView dialog = new DialogView(activity);
		root.addView(dialog, -1, -1);
		activity.setContentView(root);
		// Runs the pending layout so the page has a size before it is blurred.
		shadowOf(Looper.getMainLooper()).idle();
		dialog.setBlurView(page);
		final List<Object> events = new ArrayList<Object>();
		// The callback receives true when the dialog shows and false when it hides.
		dialog.setOnDialogCallback(display -> events.add(display));

		dialog.builder().title("提示").des("确定删除吗？").button("取消", "确定", (builder, button) -> {
			events.add(button);
			builder.dismiss();
		}).show(DialogView.SHOW_TO_BOTTOM);

		assertEquals(View.VISIBLE, dialog.getVisibility());
		assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.abs_dialog_content_des)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.abs_dialog_content_list).getVisibility());
		// The dialog's first child carries the blurred copy of the page as its background.
		Bitmap blurred = ((BitmapDrawable) dialog.getChildAt(0).getBackground()).getBitmap();
		int y = blurred.getHeight() / 2, mid = blurred.getWidth() / 2;
		assertEquals(0, Color.red(blurred.getPixel(0, y)));
		assertEquals(255, Color.red(blurred.getPixel(blurred.getWidth() - 1, y)));
		int edge = Color.red(blurred.getPixel(mid, y));
		// A grey value at the middle proves the black–white border was smeared, while the far
		// edges stay pure.
		assertTrue("the edge between black and white is blurred: " + edge, edge > 0 && edge < 255);

		dialog.findViewById(R.id.abs_dialog_button_sure).performClick();
		// Advances the main looper a second so the delayed part of the dismissal has run before
		// visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(View.GONE, dialog.getVisibility());
		assertEquals("[true, 确定, false]", events.toString());
	}
}
