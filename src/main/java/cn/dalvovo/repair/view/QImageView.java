package cn.dalvovo.repair.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * One page of QGallery, an ImageLoader target.
 */
public class QImageView extends ImageView {

	public QImageView(Context context) {
		super(context);
	}
}
