package cn.dalvovo.repair.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.dalvovo.repair.TestServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermitShotTmpTest {
	private static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/permit/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void shots() throws Exception {
		TestServer.start();
		shot(Robolectric.buildActivity(Car120UI.class, new Intent()).setup().get(), "car120");
		shot(Robolectric.buildActivity(IllegalQueryUI.class).setup().get(), "illegal");
		shot(Robolectric.buildActivity(RecordUI.class).setup().get(), "record");
		In_BJ_PayUI pay = Robolectric.buildActivity(In_BJ_PayUI.class, new Intent().putExtra("in_bj_carNum", "B12345")).setup().get();
		pay.findViewById(cn.dalvovo.repair.R.id.in_bj_pay_btn1).performClick();
		shot(pay, "pay");
		shot(Robolectric.buildActivity(InBeiJingProveActivity.class).setup().get(), "prove");
	}
}
