/*
 * Province picker: the list is filled by InBeiJingProvinceAdapter, and tapping a row returns the
 * matching abbreviation from the province array as the "pp" extra with RESULT_OK, then closes the
 * screen.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.InBeiJingProvinceAdapter;

import tan.data.AbsUI;

public class InBeiJingProvinceUi extends AbsUI implements AdapterView.OnItemClickListener {
	private ListView list;
	/**
	 * Thirty entries, indexes 0 to 29; the tapped row position indexes this array directly, so row
	 * order must match it and a row past 29 would throw ArrayIndexOutOfBoundsException.
	 */
	private String[] province = new String[] { "津", "沪", "渝", "冀", "豫", "黑", "吉", "辽", "蒙", "宁", "陕",
			"新", "青", "甘", "晋", "鲁", "皖", "湘", "川", "藏", "云", "贵", "鄂", "赣", "苏", "浙", "闽", "桂", "粤",
			"琼" };
	private int position = 0;

	@Override
	public int bindUILayout() {
		return R.layout.in_beijing_province_ui;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("选择省份");
		initView();
		initAdapter();
	}

	private void initAdapter() {
		InBeiJingProvinceAdapter adapter = new InBeiJingProvinceAdapter(this);
		list.setAdapter(adapter);
	}

	private void initView() {
		list = (ListView) findViewById(R.id.in_beiJing_list);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored in the field because returnProvince reads the index from there.
		this.position = position;
		returnProvince();
	}

	private void returnProvince() {
		Intent intent = new Intent();
		intent.putExtra("pp", province[position]);
		setResult(RESULT_OK, intent);
		finish();
	}
}
