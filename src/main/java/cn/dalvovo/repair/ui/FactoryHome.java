/*
 * Shows a repair factory's home page for the factory number passed as the factoryNo extra.
 * bindUIView shows a loading indicator, binds the views and requests the factory info through
 * callback, then calls requestNetwork. requestNetwork fetches one page of comments into this
 * activity's success method and fetches the factory pictures. callback fills the header from the
 * first item and stores the phone and scaled coordinates used by the dial and route clicks. The
 * favourite click builds a FavInfo from saved user preferences, and cb shows the server's reply.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.FactoryHomeAdapter;
import cn.dalvovo.repair.adapter.FactoryPicAdapter;
import cn.dalvovo.repair.bean.FactoryHomeInfo;
import cn.dalvovo.repair.bean.FavInfo;
import cn.dalvovo.repair.util.ImageTools;
import cn.dalvovo.repair.view.ListViewForScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
 * 维修工厂 ---主页
 *
 */
public class FactoryHome extends AbsUI implements
		Callback<Abs<List<FactoryHomeInfo>>>,OnClickListener {

	private ListViewForScrollView commentListView; // 评论列表
	private ListViewForScrollView picListView; // 图片列表
	private FactoryHomeAdapter adapter; // 评论
	private FactoryPicAdapter picAdapter;
	private TextView workTimeView, goodRating, factoryNameView,
			okCountView, bossNameView, addressView, phoneView,factoryNoView;
	private ImageView bossHeadView, factoryImgView, factoryCoverImgView;
	private SharedPreferences sp;
	/**
	 * crpNo and crpName come from the factoryNo and factoryName extras; crpNo keys every request
	 * on this page, and both are copied into a favourite.
	 */
	private String crpNo = "";
	private String crpName = "";
	/**
	 * curPage is shared with success, which uses it to decide between replacing and appending
	 * comments.
	 */
	private int curPage = 1;
	private RatingBar bar;
	private LinearLayout phoneLayout, roteLayout,favLayout;
	/**
	 * phone, lon and lat keep these defaults until the info callback succeeds, so earlier dial or
	 * route clicks use an empty number or 0, 0.
	 */
	private String phone = "";
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private double lon = 0,
			lat = 0;
	@Override
	public int bindUILayout() {
		return R.layout.activity_store_home;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		// The loading indicator is dismissed by callback after either outcome of the info request.
		load(this, "获取商家信息中...");
		sp = getSharedPreferences("userInfo",
				MODE_PRIVATE);

		if (getIntent() != null && getIntent().getExtras() != null) {
			crpName = getIntent().getExtras().getString("factoryName");
			crpNo = getIntent().getExtras().getString("factoryNo");
		}
		options = new ImageTools().getImgOptions(10, R.drawable.ic_launcher,
				R.drawable.ic_launcher, R.drawable.ic_launcher);

		((TextView) findViewById(R.id.public_title)).setText("商家主页");
		TextView backView = (TextView) findViewById(R.id.main_position);
		backView.setText("");
		// The title bar's position text is cleared and turned into a back arrow whose click
		// finishes the activity.
		backView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.public_left_ico, 0, 0, 0);
		backView.setOnClickListener(this);
		picListView = (ListViewForScrollView)findViewById(R.id.store_home_pic_list);
		commentListView = (ListViewForScrollView) findViewById(R.id.store_home_comment_list);
		bossNameView = (TextView) findViewById(R.id.store_boss);
		bossHeadView = (ImageView) findViewById(R.id.store_boss_head);
		phoneView = (TextView) findViewById(R.id.store_boss_phone);
		addressView = (TextView) findViewById(R.id.factory_home_address);
		factoryCoverImgView = (ImageView) findViewById(R.id.store_home_top_img);
		factoryImgView = (ImageView) findViewById(R.id.store_factory_img);
		workTimeView = (TextView) findViewById(R.id.home_time);
		goodRating = (TextView) findViewById(R.id.store_comment_num);
		bar = (RatingBar) findViewById(R.id.home_bar);
		okCountView = (TextView) findViewById(R.id.home_count);
		factoryNameView = (TextView) findViewById(R.id.home_name);
		factoryNoView = (TextView) findViewById(R.id.home_factory_no);
		roteLayout = (LinearLayout) findViewById(R.id.home_rote);
		roteLayout.setOnClickListener(this);

		phoneLayout = (LinearLayout) findViewById(R.id.home_phone_layout);
		phoneLayout.setOnClickListener(this);
		
		favLayout = (LinearLayout) findViewById(R.id.home_fav);
		favLayout.setOnClickListener(this);

		// 获取商家信息
		Api.get(NetRequest.class).getFactoryHomeInfo(crpNo, callback);
		// This starts at page 1 with 10 comments per page, so the first comment response builds a
		// new adapter.
		requestNetwork(1, 10);
	}

	/**
	 * page is recorded before the request goes out because the shared success callback reads
	 * curPage; each call also refetches the pictures and replaces their adapter.
	 */
	public void requestNetwork(int page, int size) {
		curPage = page;
		// 获取评论
		Api.get(NetRequest.class).getFactoryComment(page, size, crpNo, this);
		
		//获取商家图片
		Api.get(NetRequest.class).getFactoryPic(crpNo, new Callback<Abs<List<FactoryHomeInfo>>>() {
			@Override
			public void success(Abs<List<FactoryHomeInfo>> abs, Response resp) {
				// A failed or empty picture response leaves any existing picture list in place.
				if (abs.isSuccess() && abs.getData()!=null) {
					picAdapter = new FactoryPicAdapter(FactoryHome.this, abs.getData());
					picListView.setAdapter(picAdapter);
				}
			}
			
			@Override
			public void failure(RetrofitError err) {
				
			}
		});
	}

	Callback<Abs> cb = new Callback<Abs>() {
		@Override
		public void success(Abs abs, Response response) {
			// The server message is shown whether or not the favourite was accepted.
			Toast.makeText(FactoryHome.this, abs.getMsg(), Toast.LENGTH_LONG).show();
			dismiss();
		}

		@Override
		public void failure(RetrofitError error) {
			dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_position:
			finish();
			break;
		case R.id.home_fav:
			// 添加到收藏夹
			FavInfo info = new FavInfo();
			info.Id = 0;
			// User id and phone come from the userInfo preferences read in bindUIView, falling
			// back to 0 and an empty string when absent.
			info.UserId = sp.getInt("uid", 0);
			info.UserTel = sp.getString("phoneNum", "");
			info.CreateTime = null;
			info.CrpNo = crpNo;
			info.CrpName = crpName;
			// 调用接口
			Api.get(NetRequest.class).favFactory(sp.getString("phoneNum", ""),
					info, cb);
			break;
		// 商家电话
		case R.id.home_phone_layout:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		// 商家路线
		case R.id.home_rote:
			Intent routeIntent = new Intent(this, RoteUI.class);
			// These are the scaled coordinates computed in callback, not the raw server values.
			routeIntent.putExtra("lon", lon);
			routeIntent.putExtra("lat", lat);
			startActivity(routeIntent);
			break;
		}
	}

	@Override
	public void failure(RetrofitError error) {
		
	}

	Callback<Abs<List<FactoryHomeInfo>>> callback = new Callback<Abs<List<FactoryHomeInfo>>>() {
		@Override
		public void success(Abs<List<FactoryHomeInfo>> info, Response response) {
			// Only the first item is used; a null, failed or empty response leaves the header
			// views unchanged.
			if (info != null && info.isSuccess() && info.getData() != null && info.getData().size()>0) {
				loader.displayImage(info.getData().get(0).factoryImg, factoryCoverImgView, options);
				loader.displayImage(info.getData().get(0).headImg, factoryImgView, options);
				loader.displayImage(info.getData().get(0).storeBossImg, bossHeadView, options);
				bossNameView.setText("店铺负责人："+info.getData().get(0).storeBoss);
				factoryNameView.setText(info.getData().get(0).factoryName);
				factoryNoView.setText(info.getData().get(0).factoryNo);
				okCountView.setText(info.getData().get(0).okCount + "单");
				phoneView.setText(info.getData().get(0).storePhone);
				float sumScore = info.getData().get(0).sumScore;
				// Server coordinates are multiplied by 100000, so a lonPoint of 1.5 becomes
				// 150000.0 before being passed to the route screen.
				lon = info.getData().get(0).lonPoint * 100000.0;
				lat = info.getData().get(0).latPoint * 100000.0;
				bar.setRating(sumScore);
				phone = info.getData().get(0).storePhone;
				
				double good = info.getData().get(0).goodRating;
				// The ratio becomes a whole percent by truncation, so 0.956 gives 95.
				int goodValue = (int)(good*100);
				
				goodRating.setText("好评" + (goodValue) + "%");
				
				// A value of 0 is shown as 100%, which also covers any ratio below 0.01, such as
				// 0.004.
				if (goodValue==0) {
					goodRating.setText("好评100%");
				}
				
				workTimeView
						.setText(info.getData().get(0).workTime);
				addressView.setText(info.getData().get(0).address);
			}
			// dismiss runs after every successful response, including an empty one, matching the
			// failure path.
			dismiss();
		}

		@Override
		public void failure(RetrofitError arg0) {
			dismiss();
		}
	};
	
	@Override
	public void success(Abs<List<FactoryHomeInfo>> datas, Response response) {
		// Page 1 builds a new adapter and later pages append to its list, so page 1 must have been
		// bound first; the branch reads curPage as it stands when the response arrives.
		if (datas.isSuccess() && datas.getData()!=null) {
			if (curPage == 1) {
				adapter = new FactoryHomeAdapter(FactoryHome.this,
						datas.getData());
				commentListView.setAdapter(adapter);
			} else {
				adapter.getList().addAll(datas.getData());
				adapter.notifyDataSetChanged();
			}
		}
	}
}
