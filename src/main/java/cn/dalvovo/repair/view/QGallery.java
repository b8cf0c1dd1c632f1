package cn.dalvovo.repair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Full-screen gallery of LookBigImage: one picture a page.
 */
public class QGallery extends Gallery {

	public QGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
