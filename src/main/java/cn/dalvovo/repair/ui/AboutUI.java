/*
 * Shows the installed version name, read from PackageManager, and two tappable rows. The version
 * row sends a version request. In success, the first returned entry's verName is compared with the
 * installed one, and if they differ a dialog offers the update through UpdateSoftUtil. The other
 * row opens the phone dialer with the service number already filled in.
 */
package cn.dalvovo.repair.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.VersionInfo;
import cn.dalvovo.repair.util.UpdateSoftUtil;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * @desc 关于: 当前版本号(点击检查更新)和客服电话
 */
public class AboutUI extends AbsUI implements View.OnClickListener, Callback<Abs<List<VersionInfo>>> {

	/**
	 * Stays empty when the package lookup fails; success() then compares server versions against
	 * this empty string.
	 */
	private String verName = "";

	@Override
	public int bindUILayout() {
		return R.layout.activity_about;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("关于");
		TextView verView = (TextView) findViewById(R.id.about_ver);
		try {
			verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			verView.setText("V" + verName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		RelativeLayout verLayout = (RelativeLayout) findViewById(R.id.about_ver_layout);
		verLayout.setOnClickListener(this);
		RelativeLayout callLayout = (RelativeLayout) findViewById(R.id.about_call_layout);
		callLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_ver_layout:// 检查更新
			// The progress shown here is closed by dismiss() in both success and failure.
			load(this, "检查更新...");
			Api.get(NetRequest.class).getVersion(this);
			break;
		case R.id.about_call_layout:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			intent.setData(Uri.parse("tel:4000123456"));
			startActivity(intent);
			break;
		}
	}

	@Override
	public void success(Abs<List<VersionInfo>> abs, Response response) {
		dismiss();
		// Versions are compared only for string inequality, not for order. Any different name
		// counts as an update, and a missing or empty list gives the "latest" message.
		if (abs.isSuccess() && abs.getData() != null && abs.getData().size() > 0
				&& !verName.equals(abs.getData().get(0).verName)) {
			showVersion(abs.getData().get(0));
		} else {
			showMsg("已是最新版本");
		}
	}

	@Override
	public void failure(RetrofitError error) {
		dismiss();
		showMsg("网络请求失败");
	}

	/** 新版本提示: 立即更新则下载安装包 */
	private void showVersion(final VersionInfo info) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_version);
		((TextView) dialog.findViewById(R.id.update_des)).setText(info.verDes);
		dialog.findViewById(R.id.ver_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog closes before the download starts, and the toast names the version
				// being fetched.
				new UpdateSoftUtil(AboutUI.this, info.verDownLoadUrl).downLoadApk();
				showMsg("正在下载新版本 V" + info.verName);
			}
		});
		dialog.findViewById(R.id.ver_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
