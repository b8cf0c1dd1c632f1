/*
 * Builds Universal Image Loader display options, reads files into bytes, saves or encodes bitmaps
 * as JPEG, and shrinks pictures in two steps: fileToBitmaps subsamples while decoding, then comp
 * scales the long side down to MAX_SIDE.
 */
package cn.dalvovo.repair.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：ImageLoader的显示配置，图片的读取、压缩、保存和转字节。
 */
public class ImageTools {
	/** 压缩后图片长边的最大像素 */
	private static final int MAX_SIDE = 800;

	/**
	 * 圆角图片的显示配置
	 * @param corner 圆角半径（像素）
	 */
	public DisplayImageOptions getImgOptions(int corner, int defResId, int emptyResId, int errorResId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defResId)
				.showImageForEmptyUri(emptyResId).showImageOnFail(errorResId)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(corner)).build();
	}

	/** 默认的显示配置 */
	public DisplayImageOptions getImgDefaultOptions(int defResId, int emptyResId, int errorResId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defResId)
				.showImageForEmptyUri(emptyResId).showImageOnFail(errorResId)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** 读取文件的全部字节 */
	public static byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 8192-byte chunks until read returns -1; the finally closes the file even
			// when a read throws.
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			is.close();
		}
	}

	/** 把图片以JPEG保存为 dir/fileName，目录不存在时先创建 */
	public static void savePhoto(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		// mkdirs also creates missing parent folders; its result is not checked here.
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			// Quality 100 keeps the most JPEG detail; JPEG has no alpha channel, so transparency
			// is not kept.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 图片转JPEG字节（用于上传） */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** 读取图片文件，按2的倍数缩小到长边不超过压缩尺寸的两倍，避免大图占满内存 */
	public static Bitmap fileToBitmaps(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample until the long side is at most 1600: for 4000 px, 4000/2=2000 is
		// still too large and 4000/4=1000 fits, so the sample is 4.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE * 2) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 压缩图片：长边超过MAX_SIDE时等比缩小 */
	public static Bitmap comp(Bitmap image) {
		int side = Math.max(image.getWidth(), image.getHeight());
		if (side <= MAX_SIDE) {
			return image;
		}
		// For example, 1600x1200 gives a scale of 0.5 and 800x600; a picture already within 800
		// comes back as the same object.
		float scale = (float) MAX_SIDE / side;
		return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
				Math.round(image.getHeight() * scale), true);
	}
}
