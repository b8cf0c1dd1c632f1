/*
 * Draws 28 index labels in equal rows down the view and maps each touch's Y position to one of
 * those rows. onTouchEvent stores the touched row in choose, notifies the optional listener only
 * when the row changes, and calls invalidate so onDraw highlights that row. Any action other than
 * down or move clears the highlight.
 */
package cn.dalvovo.repair.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter index beside a list: "A" to "Z", "#" and "&" top to bottom. Touching or dragging over
 * it tells the listener each letter the finger comes to.
 */
public class SelectLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#", "&" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SelectLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slice of the height. For example, a 560 px tall view gives 20
		// px rows, and the text is 16 px unless the view is narrower than that.
		float rowHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0xFF, 0x66, 0x00) : Color.DKGRAY);
			// The baseline sits at 0.8 of the label's row. With 20 px rows, the third label (i =
			// 2) is drawn at y = 56.
			canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The row is found by proportion. For example, y = 100 in a 560 px view gives 100 / 560 *
		// 28 = 5, which is "F". Results outside 0..27 are rejected below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Repeated moves within the same row notify only once.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		default:
			// Up, cancel and every other action reset the highlight to none.
			choose = -1;
			invalidate();
			break;
		}
		// Returning true keeps the move events of the gesture coming to this view.
		return true;
	}
}
