package cn.dalvovo.repair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Keywords floating in at random places: feedKeyword() collects up to MAX of them, go2Show()
 * replaces the shown ones with them, each fading in over the duration.
 */
public class KeywordsFlow extends FrameLayout {

	public static final int MAX = 10;

	private List<HashMap<String, String>> keywords = new ArrayList<HashMap<String, String>>();
	private long duration = 800;
	private Random random = new Random();

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/** Queues a keyword (its values are the text shown); false once MAX are waiting. */
	public boolean feedKeyword(HashMap<String, String> keyword) {
		if (keywords.size() >= MAX) {
			return false;
		}
		return keywords.add(keyword);
	}

	/** Shows the queued keywords in place of the shown ones; animType is not told apart. */
	public void go2Show(int animType) {
		if (getWidth() == 0 || keywords.isEmpty()) {
			return;
		}
		removeAllViews();
		for (HashMap<String, String> keyword : keywords) {
			TextView text = new TextView(getContext());
			StringBuilder words = new StringBuilder();
			for (String word : keyword.values()) {
				words.append(word).append(' ');
			}
			text.setText(words.toString().trim());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
			lp.leftMargin = random.nextInt(Math.max(1, getWidth() * 3 / 4));
			lp.topMargin = random.nextInt(Math.max(1, getHeight() * 3 / 4));
			addView(text, lp);
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(duration);
			text.startAnimation(fadeIn);
		}
		keywords.clear();
	}
}
