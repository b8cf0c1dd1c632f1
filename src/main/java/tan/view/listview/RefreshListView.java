/*
 * ListView with a pull-to-refresh header and a pull-up footer. The revealed header height is the
 * layout height of mHeaderContainer, starting at 0; the pulled footer distance is mFooterContent's
 * bottom margin. onTouchEvent divides raw Y deltas by OFFSET_RATIO and grows the header when the
 * list is at its top, or the footer margin when it is at its end. On release it either opens the
 * header to refresh and calls the listener's refresh(), or starts a load-more. The owner ends each
 * load with stopRefresh or stopLoadMore.
 */
package tan.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalvovo.repair.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView。构造时加入一个头部行（vw_header），所以条目点击的
 * position比数据下标大1；尾部行（vw_footer）只在打开加载更多时显示，点击它也会加载更多。
 */
public class RefreshListView extends ListView {

	/** 手指移动距离与拉伸距离之比 */
	private final static float OFFSET_RATIO = 1.8f;
	/** 上拉超过这个距离（像素）松手即加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no gesture is being tracked. It is reset on up or cancel, and set again by a move
	 * that arrives without a preceding down.
	 */
	private float mLastY = -1;
	private onLoadListener mListener;

	// 头部：mHeaderContainer的高度就是露出的高度
	private LinearLayout mHeaderContainer;
	private View mHeaderContent, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from a release past the threshold until stopRefresh. While true, the header stays open
	 * at the content's height.
	 */
	private boolean mPullRefreshing = false;

	// 尾部：上拉时增大mFooterContent的下边距
	private View mFooterContent, mFooterArrow, mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderContainer = (LinearLayout) inflater.inflate(R.layout.vw_header, null);
		mHeaderContent = mHeaderContainer.findViewById(R.id.header_content);
		mHeaderArrow = mHeaderContainer.findViewById(R.id.header_arrow);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.header_hint_text);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.header_hint_time);
		LinearLayout header = new LinearLayout(context);
		// Height 0 hides the header until it is pulled. The wrapper makes the container's params
		// LinearLayout.LayoutParams, which setHeaderHeight casts to.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable first row, position 0.
		addHeaderView(header, null, false);

		mFooterContent = inflater.inflate(R.layout.vw_footer, null);
		mFooterArrow = mFooterContent.findViewById(R.id.footer_arrow);
		mFooterProgress = mFooterContent.findViewById(R.id.footer_progressbar);
		mFooterHint = (TextView) mFooterContent.findViewById(R.id.footer_hint_text);
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		// Hidden until setPullLoadEnable(true) is called.
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// startLoadMore returns at once while load-more is disabled.
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(onLoadListener listener) {
		mListener = listener;
	}

	/** 是否允许下拉刷新（默认允许） */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 是否允许上拉加载更多（默认不允许） */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Puts the footer back to idle: no pull distance, arrow and hint shown.
		setFooterMargin(0);
		setFooterState(false);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The time is stamped only when a refresh was actually running; the header closes
			// either way.
			mHeaderTime.setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));
		}
		setHeaderHeight(0);
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		setFooterState(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Uses screen coordinates, so the deltas do not depend on where the list sits.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1)
				mLastY = ev.getRawY();
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows while the list is at its top and the finger moves down. Once the
			// header is open, it follows moves in either direction. For example, a 36 px downward
			// move adds 20 px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 拉出头部
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RATIO));
				// Keeps the list pinned to its first row; returning true stops ListView from
				// scrolling.
				setSelection(0);
				return true;
			}
			// getCount includes the header and footer rows, so the last position is the footer.
			if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// 拉出尾部
				setFooterMargin((int) (getFooterMargin() - deltaY / OFFSET_RATIO));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手
			mLastY = -1;
			// 刷新中也可以再次下拉重新刷新（上次请求失败时头部不会被收起）
			if (getHeaderHeight() > 0) {
				// The threshold is the content's measured height. With 60 px content, releasing at
				// 75 starts a refresh and settles the header at 60. Releasing at 40 closes the
				// header, or keeps it at 60 if a refresh is already running.
				if (getHeaderHeight() > mHeaderContent.getHeight()) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderContent.getHeight());
					if (mListener != null)
						mListener.refresh();
				} else {
					setHeaderHeight(mPullRefreshing ? mHeaderContent.getHeight() : 0);
				}
			}
			if (getFooterMargin() > 0) {
				// Read before the reset below. For example, a margin of 51 loads more and 50 does
				// not.
				boolean load = getFooterMargin() > PULL_LOAD_MORE_DELTA;
				setFooterMargin(0);
				if (load)
					startLoadMore();
			}
			break;
		}
		// Unconsumed events reach ListView for normal scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad)
			return;
		setFooterState(true);
		if (mListener != null)
			mListener.next();
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	/** 设置头部露出的高度，并随高度切换提示 */
	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamped at 0, so pushing back past closed never goes negative.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
		// The arrow flips 180 degrees once the header is pulled past its content height.
		boolean ready = lp.height > mHeaderContent.getHeight();
		mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(mPullRefreshing ? R.string.header_hint_refresh_loading
				: ready ? R.string.header_hint_refresh_ready : R.string.header_hint_refresh_normal);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	/** 设置尾部上拉的距离，并随距离切换提示 */
	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
		// The hint switches above 50 px, the same limit the release check uses.
		mFooterHint.setText(lp.bottomMargin > PULL_LOAD_MORE_DELTA ? R.string.footer_hint_load_ready
				: R.string.footer_hint_load_normal);
	}

	private void setFooterState(boolean loading) {
		// While loading, only the progress view is shown.
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterArrow.setVisibility(loading ? View.GONE : View.VISIBLE);
		mFooterHint.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	/** 下拉刷新、上拉加载更多的回调 */
	public interface onLoadListener {
		void refresh();

		void next();
	}
}
