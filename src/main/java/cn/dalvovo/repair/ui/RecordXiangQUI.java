/*
 * Shows the queryresult_list layout, the same one QueryResultUI uses, and keeps its list view in a
 * field.
 */
package cn.dalvovo.repair.ui;

import android.os.Bundle;
import android.widget.ListView;

import cn.dalvovo.repair.R;

import tan.data.AbsUI;

public class RecordXiangQUI extends AbsUI {
	private ListView list;

	@Override
	public int bindUILayout() {
		return R.layout.queryresult_list;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		list = (ListView) findViewById(R.id.qureyresult_list);

	}

}
