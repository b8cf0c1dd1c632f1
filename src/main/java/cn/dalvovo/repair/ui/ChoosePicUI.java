/*
 * Gets one picture for the caller, either from the camera or from the gallery. It compresses the
 * picture, saves it as picName.jpg under dalvovo/repair/bad on external storage, and returns that
 * path as the "pic" extra with RESULT_OK. The camera writes straight to path; a gallery pick is
 * resolved to a file through the MediaStore DATA column. Decoding and saving run on a new thread,
 * which then posts message 200. The handler, created with the activity on the main thread, closes
 * the progress dialog and finishes there.
 */
package cn.dalvovo.repair.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.ImageTools;

import java.io.File;

import tan.data.AbsUI;

public class ChoosePicUI extends AbsUI implements View.OnClickListener {

	private TextView takePhoto;
	private TextView selectView;
	private Bitmap pic;
	private String filePath = "";
	private TextView cancle;
	private String path = "";
	/**
	 * Fixed when the screen is created, so the camera output and the saved copy share one name and
	 * the compressed file replaces the camera file.
	 */
	private String picName = String.valueOf(System.currentTimeMillis());
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 200 is the only message handled, and it is sent only after savePhoto has been
			// called, so the result carries the saved file's path.
			if (msg.what == 200) {
				dismiss();
				dismiss();
				Intent it = new Intent();
				it.putExtra("pic", path);
				setResult(Activity.RESULT_OK, it);
				finish();
			}
		}
	};

	@Override
	public int bindUILayout() {
		return R.layout.activity_choose_pic;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {

		takePhoto = (TextView) findViewById(R.id.pic_take_photo);
		selectView = (TextView) findViewById(R.id.pic_from_os);
		cancle = (TextView) findViewById(R.id.mine_cancle2);
		cancle.setOnClickListener(this);
		takePhoto.setOnClickListener(this);
		selectView.setOnClickListener(this);

		// The directory is created up front so the camera app has somewhere to write path.
		path = Environment.getExternalStorageDirectory() + "/dalvovo/repair/bad/" + picName + ".jpg";
		filePath = Environment.getExternalStorageDirectory() + "/dalvovo/repair/bad/";
		File f = new File(filePath);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_take_photo:
			// load shows a progress dialog that each outcome later closes with dismiss.
			load(this, "获取照片中...");
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path)));
			// Request code 1 marks the camera and 2 the gallery; onActivityResult branches on
			// these.
			startActivityForResult(intentFromCapture, 1);
			break;
		case R.id.pic_from_os:
			load(this, "获取照片中...");
			Intent selectPic = new Intent("android.intent.action.PICK",
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			selectPic.setType("image/*");
			startActivityForResult(selectPic, 2);
			break;
		case R.id.mine_cancle2:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera result is handled whatever the result code; saveNewPic checks whether the
		// file exists, so a cancelled capture only closes the dialog.
		if (requestCode == 1) {
			new Thread(new DoNewPic()).start();
		} else if (requestCode == 2 && data != null) {
			new Thread(new DoThePic(data)).start();
		} else if (requestCode == 2 && data == null) {
			dismiss();
		}
	}

	/**
	 * A crop result also returns under request code 2, so it goes through the gallery branch and
	 * savePic.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	private void savePic(Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		// A provider that gives no cursor, no row or no path gives no picture: the dialog closes
		// as when the camera is cancelled.
		if (cursor == null) {
			dismiss();
			return;
		}
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
		cursor.close();
		if (picturePath == null) {
			dismiss();
			return;
		}
		// Decoded, compressed and written as picName.jpg in filePath, which is the same file that
		// path names.
		pic = ImageTools.fileToBitmaps(picturePath);
		pic = ImageTools.comp(pic);
		ImageTools.savePhoto(pic, filePath, picName + ".jpg");
		Message msg = Message.obtain();
		msg.what = 200;
		handler.sendMessage(msg);
	}

	private void saveNewPic() {
		// No file means the camera wrote nothing, e.g. the capture was cancelled.
		if (new File(path).exists()) {
			pic = ImageTools.fileToBitmaps(path);
			pic = ImageTools.comp(pic);
			ImageTools.savePhoto(pic, filePath, picName + ".jpg");
			Message msg = Message.obtain();
			msg.what = 200;
			handler.sendMessage(msg);
		} else {

			dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		dismiss();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		dismiss();
		super.onDestroy();
	}

	/**
	 * Runs saveNewPic off the main thread; DoThePic does the same for savePic with the picker's
	 * intent.
	 */
	class DoNewPic implements Runnable {

		@Override
		public void run() {
			saveNewPic();
		}
	}

	class DoThePic implements Runnable {
		Intent data;

		@Override
		public void run() {
			savePic(data);
		}

		public DoThePic(Intent data) {
			this.data = data;
		}
	}

}
