/*
 * Shows a prize code and the merchant where it was redeemed. After a redemption, the merchant's
 * name, address, phone and image come in the extras and are shown at once. When "state" is 1, only
 * "crpNo" comes, and success fills the same views from the first entry of the merchant lookup.
 * showFactory also keeps the phone number for the dial button.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.FactoryInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * 领取成功：奖品码和领取的商家。刚在商家领取时商家信息随 extras 带来；查看已使用的奖品码时
 * （"state"=1）只带来商家编号 "crpNo"，商家信息由 10108 取得。
 */
public class AwardGetOkUI extends AbsUI implements View.OnClickListener,
		Callback<Abs<List<FactoryInfo>>> {

	private TextView nameView, addressView, phoneView;
	private ImageView imgView;
	/**
	 * Empty until showFactory runs, so a tap before the lookup answers opens the dialer with no
	 * number.
	 */
	private String phone = "";

	@Override
	public int bindUILayout() {
		return R.layout.activity_get_award_ok;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("领取成功");
		nameView = (TextView) findViewById(R.id.get_awrad_factory_name);
		addressView = (TextView) findViewById(R.id.get_award_address);
		phoneView = (TextView) findViewById(R.id.get_award_phone);
		imgView = (ImageView) findViewById(R.id.get_award_factory_img);
		findViewById(R.id.get_award_to_phone).setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.get_award_num)).setText(extras.getString("code"));
		// State 1 waits for the network answer, and the views stay empty until success.
		if (extras.getInt("state") == 1) {
			setTitle("领取详情");
			Api.get(NetRequest.class).getFactoryInfo(extras.getString("crpNo"), this);
		} else {
			showFactory(extras.getString("name"), extras.getString("address"),
					extras.getString("phone"), extras.getString("imgUrl"));
		}
	}

	private void showFactory(String name, String address, String tel, String img) {
		nameView.setText(name);
		addressView.setText(address);
		phoneView.setText(tel);
		phone = tel;
		// The image loads asynchronously into imgView.
		ImageLoader.getInstance().displayImage(img, imgView);
	}

	@Override
	public void onClick(View v) {
		// 拨打商家电话
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	@Override
	public void failure(RetrofitError error) {
	}

	@Override
	public void success(Abs<List<FactoryInfo>> abs, Response response) {
		// Only the first entry is used; a failed or empty answer leaves the merchant views as they
		// were.
		if (abs.isSuccess() && abs.getData() != null && abs.getData().size() > 0) {
			FactoryInfo info = abs.getData().get(0);
			showFactory(info.name, info.address, info.telphone, info.HeadImg);
		}
	}

}
