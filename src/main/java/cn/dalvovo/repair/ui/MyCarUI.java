/*
 * Shows the user's cars, fetched with the phone number saved in the "userInfo" preferences, and
 * lets the user pick one, add one, or edit and delete them. The list request is sent in
 * bindUIView, and its result comes back through success or failure, which rebuild the
 * CarListAdapter and close the loading dialog. Tapping a row hands that car's details back to the
 * caller and closes the screen. The title-right button's text holds the mode: "编辑" puts every row
 * into edit mode, and "删除" sends the ids gathered in CarListAdapter.delCarId to delCar, whose
 * deleteCallback reloads the list.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.CarListAdapter;
import cn.dalvovo.repair.bean.MyCar;
import cn.dalvovo.repair.swipeListView.SwipeMenu;
import cn.dalvovo.repair.swipeListView.SwipeMenuCreator;
import cn.dalvovo.repair.swipeListView.SwipeMenuItem;
import cn.dalvovo.repair.swipeListView.SwipeMenuListView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

public class MyCarUI extends AbsUI implements
		Callback<Abs<List<MyCar>>>, AdapterView.OnItemClickListener,
		View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener {
	private TextView backView;
	private RelativeLayout addCarLayout;
	private SwipeMenuListView listView;
	private CarListAdapter adapter;
	private TextView right;
	private SharedPreferences sp;
	@Override
	public int bindUILayout() {
		return R.layout.activity_car;
	}

	/**
	 * Car id from the launching intent, or 0 when none was passed. It is handed to CarListAdapter
	 * on every reload.
	 */
	private int carId = 0;

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		// Opens the loading dialog that success and failure close. The request is sent before the
		// views below are looked up, so its callback relies on listView being set by the time it
		// runs.
		load(this, "加载中...");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		Api.get(NetRequest.class).getMyCar(sp.getString("phoneNum", ""), this);
		if (getIntent() != null && getIntent().getExtras() != null) {
			carId = getIntent().getExtras().getInt("carId");
		}

		((TextView) findViewById(R.id.public_title)).setText("我的爱车");

		right = (TextView) findViewById(R.id.public_title_right);
		right.setText("编辑");
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);

		backView = (TextView) findViewById(R.id.main_position);

		addCarLayout = (RelativeLayout) findViewById(R.id.car_add_layout);
		listView = (SwipeMenuListView) findViewById(R.id.car_listview);

		listView.setOnItemClickListener(this);

		listView.setMenuCreator(creator);

		listView.setOnMenuItemClickListener(this);

		addCarLayout.setOnClickListener(this);
		backView.setOnClickListener(this);

		backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);

		backView.setText("");

	}

	@Override
	public void failure(RetrofitError e) {
		dismiss();
	}

	@Override
	public void success(Abs<List<MyCar>> data, Response response) {
		// A null body, an unsuccessful response or a null list leaves the current adapter
		// untouched, but the dialog is closed in every case.
		if (data != null&&data.isSuccess()) {
			List<MyCar> list = data.getData();
			if (list != null) {
				// Every load builds a new adapter from the freshly received objects, so any
				// edit-mode flags set by the "编辑" press are gone afterwards.
				adapter = new CarListAdapter(this, list, carId);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Returns the car id, model name, brand name and series name as RESULT_OK extras for the
		// caller to read.
		intent.putExtra("carId", adapter.getList().get(position).carId);
		intent.putExtra("carName", adapter.getList().get(position).modelName);
		intent.putExtra("brandName", adapter.getList().get(position).brandName);
		intent.putExtra("carSet", adapter.getList().get(position).carSetName);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_title_right://编辑
			// The first press switches the button to "删除" and marks every car with flag 1 and
			// isEdit. The next press deletes. With no cars loaded, the press does nothing.
			if (right.getText().toString().equals("编辑")) {
				if (adapter != null && adapter.getList().size() > 0) {
					List<MyCar> list = adapter.getList();
					
					if(list.size()>0){
						right.setText("删除");
					}
					for (int i = 0; i < list.size(); i++) {
						list.get(i).flag = 1;
						list.get(i).isEdit=true;
					}

					adapter.setList(list);
					
					adapter.notifyDataSetChanged();
				}
			} else if (right.getText().toString().equals("删除")) {
				// delCarId is a static string shared with CarListAdapter. Empty means no row has
				// been chosen for deletion.
				if (CarListAdapter.delCarId.equals("")) {
					Toast.makeText(this, "请点击左边选择车辆后再删除哦!",
							Toast.LENGTH_LONG).show();
				} else {
					String carIds = CarListAdapter.delCarId;
					// Drops the last character of the collected ids, so if each id is followed by
					// a separator, "3,5," is sent as "3,5".
					carIds = carIds.substring(0, carIds.length() - 1);
					Log.i("打印", carIds);
					sp = getSharedPreferences("userInfo", MODE_PRIVATE);
					Api.get(NetRequest.class).delCar(sp.getString("phoneNum", ""),carIds,deleteCallback);
				}
			}
			break;
		case R.id.car_add_layout:

			// Leaves delete mode before opening AddCarUI with flag 200 under request code 2.
			right.setText("编辑");
			Intent intent = new Intent(this, AddCarUI.class);
			intent.putExtra("flag", 200);
			startActivityForResult(intent, 2);
			break;
		case R.id.main_position:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Used by both the header delete and the swipe delete. On success it restores "编辑", empties
	 * the shared selection so the next delete starts fresh, and reloads the list. An unsuccessful
	 * body or a network failure leaves both the mode and the selection as they were.
	 */
	Callback<Abs> deleteCallback=new Callback<Abs>() {
		
		@Override
		public void success(Abs abs, Response response) {
			if(abs.isSuccess()){
				right.setText("编辑");
				CarListAdapter.delCarId="";
				Toast.makeText(MyCarUI.this, abs.getMsg(), Toast.LENGTH_LONG).show();
				Api.get(NetRequest.class).getMyCar(sp.getString("phoneNum",""),MyCarUI.this);
			}
		}
		
		@Override
		public void failure(RetrofitError error) {
			Log.i("打印", String.valueOf(error.getMessage()));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for any request code or result code, including a cancelled AddCarUI.
		Api.get(NetRequest.class).getMyCar(sp.getString("phoneNum", ""), this);
	}

	/**
	 * The AddCarUI that saves an added or edited car is not started for a result (the model chain
	 * and CarListAdapter start it), so the list is reloaded, in browse mode, on coming back.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		right.setText("编辑");
		Api.get(NetRequest.class).getMyCar(sp.getString("phoneNum", ""), this);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// index 0 is "编辑" and index 1 the delete item, in the order the creator adds them
		switch (index) {
		case 0:// 编辑: AddCarUI in edit mode, as the row's edit button opens it
			adapter.editCar(position);
			break;
		case 1:
			// Deletes only this row's car, sending its id as a string, and leaves the delCarId
			// selection alone.
			int tempCarId = adapter.getList().get(position).carId;
			sp = getSharedPreferences("userInfo", MODE_PRIVATE);
			Api.get(NetRequest.class).delCar(sp.getString("phoneNum", ""),
					tempCarId + "",deleteCallback);

			break;

		default:
			break;

		}
		return false;
	}


	/**
	 * Both swipe items are 90dp wide, converted with dp2px. The delete item shows an icon in place
	 * of a title.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// create "open" item
			SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
			// set item background
			openItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
			// set item width
			openItem.setWidth(dp2px(90));
			// set item title
			openItem.setTitle("编辑");
			// set item title fontsize
			openItem.setTitleSize(sp2px(14));
			// set item title font color
			openItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(openItem);

			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(
					0xF9, 0x3F, 0x25)));
			// set item width
			deleteItem.setWidth(dp2px(90));
			// set a icon
			deleteItem.setIcon(R.drawable.public_delete_ico);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};
}
