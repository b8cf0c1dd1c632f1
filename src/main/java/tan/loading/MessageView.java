/*
 * A TextView bar that, when tapped, asks the registered OnMessageCallback to reload through
 * onLoading(). With no callback set, a tap does nothing. builder() always returns the one Builder
 * created together with the view.
 */
package tan.loading;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 标题栏下方的提示条（加载中、无数据、加载失败）。点击提示条时通过
 * OnMessageCallback.onLoading() 请求重新加载。
 */
public class MessageView extends TextView {
	/**
	 * Stays null until setOnMessageCallback is called; the click listener checks for that.
	 */
	private OnMessageCallback mCallback;
	private final Builder mBuilder = new Builder();

	public MessageView(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					mCallback.onLoading();
				}
			}
		});
	}

	public Builder builder() {
		return mBuilder;
	}

	public void setOnMessageCallback(OnMessageCallback callback) {
		mCallback = callback;
	}

	/** 提示内容的构建器 */
	public class Builder {
	}

	/**
	 * This class itself only ever calls onLoading().
	 */
	public interface OnMessageCallback {
		/** 网络状态变化 */
		void onNetwork(boolean hasNetwork, boolean isFastNetwork, int networkType);

		/** 重新加载 */
		void onLoading();
	}
}
