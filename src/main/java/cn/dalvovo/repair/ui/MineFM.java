/*
 * Serves as the "mine" tab. It shows the stored phone number, recommend code and avatar from the
 * "userInfo" preferences, and opens a screen for each tapped row. The avatar change is a chain: a
 * popup chooser, then a camera shot written to headPath or a gallery pick. Both paths end in a
 * 128×128 crop returned under request code 2. That bitmap is saved, shown and uploaded as JPEG
 * bytes; the fragment is itself the Retrofit callback and stores the returned URL as headUrl. A
 * receiver for "repair.refersh.mine" refreshes avatar and number, and logout broadcasts a close
 * signal, removes the login keys and opens LoginUI.
 */
package cn.dalvovo.repair.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.ImageTools;
import cn.dalvovo.repair.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.NetRequest;
import tan.data.api.Api;
import tan.data.api.ApiByteArray;
import tan.ui.fm.AbsFM;

public class MineFM extends AbsFM implements View.OnClickListener, Callback<Abs> {

	private SharedPreferences sp;
	private RelativeLayout orderLayout, callLayout, carLayout, backMoneyLayout, settingLayout,
			commentLayout, favLayout, couponLayout,awardLayout;
	private TextView userView,codeView,logoutView;
	private ImageView headImgView;
	private LinearLayout headLayout;
	private TextView takePhoto, fromPic;
	/**
	 * Request code that onActivityResult matches for the camera capture; the gallery pick and the
	 * crop both use 2 instead.
	 */
	public static final int TAKE_PHOTO = 1001;
	public static final int FROM_PHOTO = 1002;
	/**
	 * Filled in bindFMView. The camera writes its shot to this path, and onActivityResult reads it
	 * back from there.
	 */
	private String headPath = "";
	/**
	 * Holds the cropped bitmap from the last request-code-2 result until it is saved and uploaded.
	 */
	private Bitmap photo;
	/** 加载图片 */
	private ImageLoader loader = ImageLoader.getInstance();

	@Override
	public int bindFMLayout() {
		return R.layout.activity_mine;
	}

	@Override
	public void bindFMView(View view, Bundle savedInstanceState) {
		sp = this.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Any exception during registration is swallowed, so the fragment carries on without the
		// refresh receiver.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("repair.refersh.mine");
			this.getActivity().registerReceiver(receiver, filter);
		} catch (Exception e) {

		}

		userView = (TextView) view.findViewById(R.id.mine_nick);
		// The nickname opens login only while no phone number is stored; once a number exists it
		// gets no listener here.
		if (sp.getString("phoneNum", "").equals("")) {
			this.userView.setOnClickListener(this);
		}
		codeView=(TextView)view.findViewById(R.id.mine_award_code);
		codeView.setText(sp.getString("recommendCode", ""));
		headImgView = (ImageView) view.findViewById(R.id.mine_head);
		headLayout = (LinearLayout) view.findViewById(R.id.mine_head_layout);
		orderLayout = (RelativeLayout) view.findViewById(R.id.mine_order_layout);
		backMoneyLayout = (RelativeLayout) view.findViewById(R.id.mine_back_layout);
		commentLayout = (RelativeLayout) view.findViewById(R.id.mine_comment_layout);
		callLayout = (RelativeLayout) view.findViewById(R.id.mine_call_layout);
		carLayout = (RelativeLayout) view.findViewById(R.id.mine_car);
		settingLayout = (RelativeLayout) view.findViewById(R.id.mine_setting_layout);
		favLayout = (RelativeLayout) view.findViewById(R.id.mine_fav_layout);
		couponLayout=(RelativeLayout)view.findViewById(R.id.mine_coupon_layout);
		awardLayout=(RelativeLayout)view.findViewById(R.id.mine_award_layout);
		
		awardLayout.setOnClickListener(this);
		// 退出登录: shown only when a phone number is stored, as in SettingUI
		logoutView = (TextView) view.findViewById(R.id.mine_setting_ok);
		// The number is read again here, so logout stays hidden until a login stores one.
		logoutView.setVisibility(sp.getString("phoneNum", "").equals("") ? View.GONE : View.VISIBLE);
		logoutView.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		
		settingLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		carLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		favLayout.setOnClickListener(this);
		backMoneyLayout.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);

		// The same path is written by the camera intent and by ImageTools.savePhoto, so all three
		// must stay in step.
		headPath = Environment.getExternalStorageDirectory() + "/dalvovo/repair/head.jpg";
		String headUrl = sp.getString("headUrl", "");
		// The default head drawable is used while loading, on failure and for an empty headUrl, so
		// a user without an uploaded avatar still sees an image.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showImageOnFail(R.drawable.public_default_head).showStubImage(R.drawable.public_default_head)
				.showImageForEmptyUri(R.drawable.public_default_head).build();
		loader.displayImage(headUrl, headImgView, options);
		if (!sp.getString("phoneNum", "").equals("")) {
			userView.setText(sp.getString("phoneNum", ""));
		}

	}

	/** 更换头像广播接收 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Refreshes avatar and number from preferences and always shows logout. An
				// exception here, for example from views not yet bound, is swallowed.
				loader.displayImage(sp.getString("headUrl", ""), headImgView);
				userView.setText(sp.getString("phoneNum", ""));
				logoutView.setVisibility(View.VISIBLE);
			} catch (Exception e) {

			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only used by the head branch, to inflate the chooser popup.
		View view = null;
		switch (v.getId()) {
		case R.id.mine_nick:
			// Marks the host activity RESULT_OK, opens login and finishes the host, so this tab is
			// rebuilt after login.
			Intent intent = new Intent(getActivity(), LoginUI.class);
			this.getActivity().setResult(Activity.RESULT_OK);
			startActivity(intent);
			this.getActivity().finish();
			break;
		case R.id.mine_order_layout:
			intent = new Intent();
			intent.setClass(getActivity(), MyOrderUI.class);
			startActivity(intent);
			break;
		case R.id.mine_back_layout:
			intent = new Intent(getActivity(), MyBackmoneyUI.class);
			startActivity(intent);
			break;
		case R.id.mine_coupon_layout:
			intent=new Intent(getActivity(), MineCouponUI.class);
			startActivity(intent);
			break;
			
		case R.id.mine_award_layout:
			Intent awardIntent=new Intent(getActivity(),MineAwardUI.class);
			startActivity(awardIntent);
			break;
			
		case R.id.mine_fav_layout:
			intent = new Intent(getActivity(), MyFavUI.class);
			startActivity(intent);
			this.getActivity().overridePendingTransition(R.anim.abs_dialog_center_in, R.anim.abs_dialog_center_out);
			break;
		case R.id.mine_comment_layout:
			intent = new Intent(getActivity(), MyCommentUI.class);
			startActivity(intent);
			break;

		case R.id.mine_setting_layout:
			intent = new Intent(getActivity(), SettingUI.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.mine_call_layout:
			intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			intent.setData(Uri.parse("tel:4000123456"));
			startActivity(intent);

			break;

		case R.id.mine_head_layout:
			// The chooser opens only when the isOk flag is true; otherwise Utils shows its own
			// dialog.
			if (sp.getBoolean("isOk", false)) {
				view = LayoutInflater.from(this.getActivity()).inflate(R.layout.mine_choose_head, null);
				takePhoto = (TextView) view.findViewById(R.id.mine_take_photo);
				fromPic = (TextView) view.findViewById(R.id.mine_from_pic);
				takePhoto.setOnClickListener(this);
				fromPic.setOnClickListener(this);
				this.showPopupWindow(view);

			} else {
				new Utils().showMyDialog(getActivity());

			}
			break;
		case R.id.mine_car:
			intent = new Intent();
			intent.setClass(getActivity(), MyCarUI.class);
			startActivity(intent);
			this.getActivity().overridePendingTransition(R.anim.abs_dialog_top_in, R.anim.abs_message_out);
			break;
		case R.id.mine_take_photo:
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The full-size shot goes to the file at headPath, so the TAKE_PHOTO branch reads that
			// file rather than the returned intent.
			intentFromCapture.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/dalvovo/repair/head.jpg")));
			startActivityForResult(intentFromCapture, TAKE_PHOTO);
			break;

		case R.id.mine_from_pic:
			Intent selectPic = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			selectPic.setType("image/*");
			// Asks the picker for a square 128×128 crop returned inline under "data". Request code
			// 2 is shared with startPhotoZoom, so both paths reach the same upload branch.
			selectPic.putExtra("crop", "true");
			selectPic.putExtra("aspectX", 1);
			selectPic.putExtra("aspectY", 1);
			selectPic.putExtra("outputX", 128);
			selectPic.putExtra("outputY", 128);
			selectPic.putExtra("return-data", true);
			startActivityForResult(selectPic, 2);
			break;
		case R.id.mine_setting_ok:
			// This local variable shadows the field, but it opens the same "userInfo" file.
			SharedPreferences sp = this.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);

			intent = new Intent();
			intent.setAction("cn.dalvovo.repair.order");
			intent.putExtra("close", 1);
			// Listeners for cn.dalvovo.repair.order are told to close, with close=1, before the
			// login keys are removed.
			getActivity().sendBroadcast(intent);

			SharedPreferences.Editor e = sp.edit();
			// Only isOk, phoneNum and isHas are removed, so headUrl and recommendCode stay stored
			// after logout.
			e.remove("isOk");
			e.remove("phoneNum");
			e.remove("isHas");
			e.commit();

			// 退出登录后跳转到登录页
			intent = new Intent(getActivity(), LoginUI.class);
			this.getActivity().setResult(Activity.RESULT_OK);
			startActivity(intent);
			this.getActivity().finish();
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {// 避免退出或者取消取到null图片，引起程序崩溃
				File tempFile = new File(headPath);
				if (tempFile.exists()) {// 取到图片的时候进行图片的裁减
					Uri uri = Uri.fromFile(tempFile);
					startPhotoZoom(uri);
				}
			}
			break;

		case 2:
			if (resultCode == Activity.RESULT_OK) {// 避免退出或者取消取到null图片，引起程序崩溃
				if (data == null || data.getExtras() == null) {
					// Leaving here skips the upload entirely, so the avatar on screen does not
					// change.
					return;
				}
				Bundle extra = data.getExtras();
				if (extra != null) {
					photo = extra.getParcelable("data");
				}
				if (photo != null) {
					// 显示图片并自动开始上传
					load(getActivity(), "图片上传中...");
					// The bitmap is written to the headPath location and displayed from there
					// through a file URI before the upload starts.
					ImageTools.savePhoto(photo, Environment.getExternalStorageDirectory() + "/dalvovo/repair/", "head.jpg");
					loader.displayImage("file://" + headPath, headImgView);

					byte[] bytes = ImageTools.Bitmap2Bytes(photo);
					// The same bitmap is converted to bytes and sent as image/jpeg named img.jpg;
					// success or failure below ends the loading dialog started above.
					ApiByteArray byteArray = new ApiByteArray("image/jpeg", "img.jpg", bytes);
					Api.get(NetRequest.class).upLoadHead(sp.getString("phoneNum", ""), byteArray, this);

				}
			}
			break;
		}
	}

	/**
	 * 图片裁减
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests the crop for a camera shot with the same extras as the gallery pick, under
		// request code 2, so the result takes the upload branch.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	// retrofit回调方法--failed
	@Override
	public void failure(RetrofitError error) {
		// The local image shown before the upload stays on screen, and headUrl keeps its previous
		// value.
		dismiss();
		Toast.makeText(getActivity(), "图片上传失败,请稍后再试", Toast.LENGTH_SHORT).show();
		closePopWindow();
	}

	@Override
	public void success(Abs abs, Response response) {
		Toast.makeText(getActivity(), abs.getMsg(), Toast.LENGTH_SHORT).show();
		closePopWindow();
		dismiss();
		// The reply's message is toasted either way, but the URL is stored and shown only when
		// isSuccess is true. The data is taken as a URL string through toString.
		if (abs.isSuccess()) {
			String url = abs.getData().toString();
			SharedPreferences.Editor e = sp.edit();
			e.putString("headUrl", url);
			Log.d("打印", "头像URL：" + url);
			e.commit();
			loader.displayImage(url, headImgView);
		}
	}

	@Override
	public void onDestroy() {
		try {
			// super.onDestroy runs only if unregistering does not throw, since both calls share
			// the try.
			getActivity().unregisterReceiver(receiver);
			super.onDestroy();
		} catch (Exception e) {

		}
	}
}
