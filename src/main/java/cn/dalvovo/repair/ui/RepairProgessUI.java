/*
 * Shows a repair order's progress. The intent gives the factory's picture, name, address and phone
 * plus the order number, and the number is used to fetch progress entries. The first entry of a
 * successful reply fills a header row above the list, and the remaining entries go to a
 * ProgessAdapter. The phone icon opens the dialer with the factory's number.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.ProgessAdapter;
import cn.dalvovo.repair.bean.RepairProgess;
import cn.dalvovo.repair.util.ImageTools;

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

public class RepairProgessUI extends AbsUI implements View.OnClickListener, Callback<Abs<List<RepairProgess>>> {
	
	private ImageView factoryPic;
	private TextView factoryNameView;
	private TextView addressView;
	private ListView listView;
	private TextView backView;
	private TextView headerNameView;
	private TextView headerTimeView;
	private ImageView callView;
	
	private String orderNo = "";
	private String name = "";
	private String address = "";
	/**
	 * Default number, replaced by the "phoneNum" extra whenever the intent has extras.
	 */
	private String phoneNum = "40012345";
	
	private ProgessAdapter adapter;

	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	public int bindUILayout() {
		return R.layout.activity_order_progress;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		ImageTools imageTool = new ImageTools();
		options=imageTool.getImgOptions(10,R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.ic_launcher);
		TextView title = (TextView) findViewById(R.id.public_title);
		title.setText("维修进度");

		backView = (TextView) findViewById(R.id.main_position);
		backView.setText("");
		backView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.public_left_ico, 0, 0, 0);
		backView.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.progess_list);
		callView = (ImageView) findViewById(R.id.progess_call_ico);
		factoryPic = (ImageView) findViewById(R.id.progess_repair_ico);
		factoryNameView = (TextView) findViewById(R.id.progess_factory_name);
		addressView = (TextView) findViewById(R.id.progess_factory_address);
		callView.setOnClickListener(this);
		
		// Without extras, orderNo stays empty and the progress request is sent with "".
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			phoneNum = getIntent().getExtras().getString("phoneNum");
			name = getIntent().getExtras().getString("name");
			address = getIntent().getExtras().getString("address");
			orderNo = getIntent().getExtras().getString("orderNo");
			String imgUrl = getIntent().getExtras().getString("pic");
			// Universal Image Loader loads the picture asynchronously into factoryPic using the
			// options built above.
			loader.displayImage(imgUrl,factoryPic,options);
			factoryNameView.setText(name);
			addressView.setText(address);
		}
		
		// The header is added before any adapter is set, which ListView requires on older Android
		// versions. The progress request is sent afterwards, so the header views exist when
		// success fills them.
		View view = LayoutInflater.from(this).inflate(R.layout.header_item_repair_progess, null);
		headerNameView = (TextView)view.findViewById(R.id.header_progess_name);
		headerTimeView = (TextView)view.findViewById(R.id.header_progess_time);
		listView.addHeaderView(view);
		//获取维修进度列表
		Api.get(NetRequest.class).getProgess(orderNo, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.progess_call_ico:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			intent.setData(Uri.parse("tel:"+phoneNum));
			startActivity(intent);
			break;
		case R.id.main_position:
			finish();
			break;
		}
	}

	@Override
	public void failure(RetrofitError error) {
		
	}

	@Override
	public void success(Abs<List<RepairProgess>> datas, Response response) {
		// A failed, null or empty reply leaves the header and list unset.
		if(datas.isSuccess()&&datas.getData()!=null&&!datas.getData().isEmpty()){
			headerNameView.setText(datas.getData().get(0).projectName);
			headerTimeView.setText(datas.getData().get(0).doTime);
			// Removes the first entry from the returned list so it appears only in the header; for
			// example, four entries give one header and three list rows.
			datas.getData().remove(0);
			adapter = new ProgessAdapter(RepairProgessUI.this, datas.getData());
			listView.setAdapter(adapter);
		}
	}

}
