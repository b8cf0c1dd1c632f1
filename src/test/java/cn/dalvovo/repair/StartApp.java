package cn.dalvovo.repair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here (README: mvn -B test -Dtest=StartApp): the backend
 * replacement, then the launcher the manifest names, through its guide to MainUI; the screen that
 * shows is saved as target/start.png. Not part of the test suite (no Test in its name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		ViewPager guide = (ViewPager) start.findViewById(R.id.start_page);
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		for (int i = 0; i < guide.getChildCount(); i++) {
			guide.getChildAt(i).performClick();
		}
		Intent next = shadowOf(start).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		TestServer.waitFor(() -> main.findViewById(R.id.upkeep_item).isShown());
		TestServer.waitFor(() -> ((android.widget.GridView) main.findViewById(R.id.upkeep_item)).getCount() > 0);

		View screen = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The app is on " + main.getClass().getSimpleName() + "; screenshot: target/start.png");
	}
}
