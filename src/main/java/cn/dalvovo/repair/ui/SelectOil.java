/*
 * Lists brands for the caller's serviceId, and fetches a brand's items only when its group is
 * clicked. The items are fetched with the fixed class "10000" and the brand's maderId. apiType and
 * index carry the clicked group across to the asynchronous reply, which fills that group's row of
 * childNames and its entry in maps. A group must be opened and its reply received before its
 * children exist; a child click then reads brands, maps and childNames at the same positions.
 * apiType is never set back to 1, so every reply after the first group click is read as items.
 */
package cn.dalvovo.repair.ui;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.CarDiy;

import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * Shows brands as groups and one brand's items as children, then returns the chosen child with
 * its brand to the caller. Both requests answer into this same callback, and apiType tells success() which
 * request replied.
 */
public class SelectOil extends ExpandableListActivity implements Callback<Abs<List<CarDiy>>>{
	/**
	 * Holds the latest reply's list, which is brands or one brand's items depending on apiType.
	 */
	private List<CarDiy> groupList;
	private String[] groupNames;
    private String[][] childNames;
	private ExpandableListAdapter adapter;
	/**
	 * 1 means the next reply holds brands; a group click sets 2 for every later reply.
	 */
	private int apiType = 1;
	public int[][] ids = new int[][] { { 1, 2, 3, 4, 5 },
			{ 2001, 2002, 2003, 2004 }, { 3001, 3002, 3003, 3004, 3005 } };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays 0 when the activity was started without extras, and is sent as "0".
		int serviceId = 0;
		if(getIntent() != null && getIntent().getExtras() != null){
			serviceId = getIntent().getExtras().getInt("serviceId");
			// The caller's row, echoed back as "index" so the caller knows which entry to update.
			selectIndex = getIntent().getExtras().getInt("index");
		}
		// The reply arrives in success() while apiType is still 1.
		Api.get(NetRequest.class).getDiyBrand(serviceId+"", this);
		getExpandableListView().setGroupIndicator(null); // 去掉默认带的箭头
		getExpandableListView().setDivider(null);
		getExpandableListView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Group rows exist only after the brands' reply set the adapter, so brands is
				// non-null here.
				int maderId = brands.get(groupPosition).maderId;
				// Remembered so success() knows which row of childNames the next reply fills.
				index = groupPosition;
				apiType = 2;
				Api.get(NetRequest.class).getDiyClass("10000", maderId+"", SelectOil.this);
				// Returning false keeps the default expand; children show once the reply redraws
				// the list.
				return false;
			}
		});
		getExpandableListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// The caller reads the row it sent (index, serviceId, serviceName), the brand and
				// the model, as SelectOilUI returns them.
				CarDiy brand = brands.get(groupPosition);
				// maps is keyed by the group position as a string, for example "2", and is filled
				// in success().
				CarDiy model = ((List<CarDiy>) maps.get(groupPosition + "")).get(childPosition);
				Intent intent = new Intent();
				// Starts from the incoming extras, so the keys put below overwrite same-named ones
				// such as "index".
				intent.putExtras(getIntent());
				intent.putExtra("name", childNames[groupPosition][childPosition]);
				intent.putExtra("index", selectIndex);
				// "_id" is the item's maderId, while "maderId" below is the brand's.
				intent.putExtra("_id", model.maderId);
				intent.putExtra("prodeName", model.name);
				intent.putExtra("maderId", brand.maderId);
				intent.putExtra("mader", brand.name);
				intent.putExtra("isQuote", brand.isQuote);
				setResult(RESULT_OK, intent);
				finish();
				return false;
			}
		});
		// Reads groupNames and childNames directly; it is built here but attached only when the
		// brands arrive.
		adapter = new BaseExpandableListAdapter() {

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;  
			}

			@Override
			public boolean hasStableIds() {
				// Ids are positions, so they stay stable only while the lists keep their order.
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// The holder caches the TextView so recycled rows skip findViewById.
				BrandViewHolder vh;
				if (convertView == null) {
					vh = new BrandViewHolder();
					convertView = LayoutInflater.from(SelectOil.this)
							.inflate(R.layout.list_item_car_class, null);
					vh.brandView = (TextView) convertView
							.findViewById(R.id.item_car_class_name);
					convertView.setTag(vh);
				} else {
					vh = (BrandViewHolder) convertView.getTag();
				}
				vh.brandView.setText(groupNames[groupPosition]);
				return convertView;
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public int getGroupCount() {
				// groupNames is assigned before setListAdapter, so it is set whenever this is
				// called.
				return groupNames.length;
			}

			@Override
			public Object getGroup(int groupPosition) {
				return groupNames[groupPosition];
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// children are only known after the model request for a group returned
				return childNames == null ? 0 : childNames[groupPosition].length;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				ModelViewHolder vh;
				if (convertView == null) {
					vh = new ModelViewHolder();
					convertView = LayoutInflater.from(SelectOil.this)
							.inflate(R.layout.list_item_car_class, null);
					vh.modelView = (TextView) convertView
							.findViewById(R.id.item_car_class_name);
					convertView.setTag(vh);
				} else {
					vh = (ModelViewHolder) convertView.getTag();
				}
				// getChild returns the String from childNames, so toString gives the name itself.
				vh.modelView.setText(getChild(groupPosition, childPosition)
						.toString());
				return convertView;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return childNames[groupPosition][childPosition];
			}
			
			
			public void setValues(String[][] values){
				childNames = values;
			}
		};
	}
	
	private int index = 0;
	/**
	 * The number of brands; it sizes the outer array of childNames.
	 */
	private int groupSize = 0;
	private int childCount = 0;
	/**
	 * Group position as a string to that group's item list, read back on child click.
	 */
	HashMap<String, Object> maps = new HashMap<String, Object>();
	
	class BrandViewHolder {
		TextView brandView;
	}
	
	class ModelViewHolder {
		TextView modelView;
	}
	

	@Override
	public void failure(RetrofitError arg0) {
		// Only logs; the list keeps whatever it showed before.
		Log.i("打印", "失败："+arg0.getMessage());
		
	}

	@Override
	public void success(Abs<List<CarDiy>> data, Response arg1) {
		groupList = data.getData();
		// A missing list is ignored in both modes, leaving all state unchanged.
		if(groupList == null){
			return;
		}
		switch (apiType){
		case 1:
			// An empty brand reply leaves the adapter unset, so the list stays blank.
			if(groupList.size() > 0){
				brands = groupList;
				groupSize = groupList.size();
				groupNames = new String[groupList.size()];
				for (int i = 0; i < groupList.size(); i++) {
					groupNames[i] = groupList.get(i).name;
				}
				// The brands' reply sets the adapter; the items' replies only redraw it.
				setListAdapter(adapter);
			}
			break;
		case 2:
			final List<CarDiy> childList = groupList;
			// An empty item reply leaves the group's row at length 0, so it opens with no
			// children.
			if(groupList != null && groupList.size() > 0){
				// Each reply fills row index only; the rows of groups opened before keep theirs.
				if (childNames == null) {
					// Allocated once, with every row empty. With 3 brands this is {{},{},{}}, and
					// a 4-item reply for group 1 makes row 1 length 4.
					childNames = new String[groupSize][0];
				}
				childNames[index] = new String[childList.size()];
				maps.put(index + "", childList);
				for (int i = 0; i < groupList.size(); i++) {
					childNames[index][i] = groupList.get(i).name;
				}
				// a new adapter would collapse the group just opened: the list is only redrawn
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The caller's row from the "index" extra.
	 */
	private int selectIndex = 0;
	/** The brands of the first reply; later replies hold one brand's items. */
	private List<CarDiy> brands;
	
}
