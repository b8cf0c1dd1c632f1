/*
 * Shows car brands grouped by first letter, lets the user pick one and opens SelectCarClass with
 * that brand. On start a loading dialog opens. Brands cached in the repair.db table are sorted and
 * indexed on a background thread, then handed to updateHandler for display. A network request for
 * page 1 follows, and loadOk shows its rows in place of the cached ones and stores them back in
 * the database. updateRightMenu fills alphaIndexer and sections, which the side letter bar reads
 * to jump to a group and flash its letter in an overlay window. The mil and cardYear extras are
 * passed on unchanged, and a RESULT_OK from the next screen closes this one too.
 */
package cn.dalvovo.repair.ui;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvovo.database.CarManager;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.CarBrand;
import cn.dalvovo.repair.util.Holder;
import cn.dalvovo.repair.util.ImageTools;
import cn.dalvovo.repair.view.SelectLetterListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;
import tan.view.listview.RefreshListView;

public class SelectCarBrandUI extends AbsLUI<CarBrand> implements
		AdapterView.OnItemClickListener,View.OnClickListener {
	
	private CarManager dbManager;
	private SelectLetterListView rightView;
	private WindowManager windowManager;
	private TextView overlay;
	private String[] sections;
	/**
	 * Runs overlayThread on the main thread so the letter overlay hides itself after a delay.
	 */
	private Handler handler = new Handler();
	/**
	 * Maps a group letter to the index of its first row. updateRightMenu swaps in a new map rather
	 * than clearing this one.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private Runnable overlayThread;
	private SQLiteDatabase db;
	private RefreshListView listView;
	private ListAdapter adapter;
	private String carName="";
	private String yearName="";
	/**
	 * Stays "" unless the incoming intent carries a non-blank mil, in which case initView also
	 * copies cardYear into yearName.
	 */
	private String mil = "";
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Set by requestNetwork before each request so loadOk can tell a first page (replace the
	 * adapter) from a later one (append).
	 */
	private int page=1;
	/**
	 * Request code for SelectCarClass, checked in onActivityResult.
	 */
	private static final int GET_BRAND = 10001;
	/**
	 * Receives the cached list from the background thread as message 200 and builds the adapter
	 * here on the main thread, because list views may only be touched there.
	 */
	private Handler updateHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 200){
				final List<CarBrand> list=(List<CarBrand>) msg.obj;
				adapter = new ListAdapter(SelectCarBrandUI.this, list, 1);
				listView.setAdapter(adapter);
				dismiss();
			}
		}
	};
		@Override
	public int bindUILayout() {
		return R.layout.activity_list_select_layout;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		super.bindUIView(savedInstanceState);
		// The dialog opened here is closed by updateHandler, loadOk or loadFailed, whichever runs.
		load(this, "获取车辆品牌中...");
		initView();
		dbManager=new CarManager(this, "repair.db", null, 1);
		db=dbManager.getWritableDatabase();
		// On a first run the table is created empty, so nothing cached is shown and the letter
		// index is built only later, from the network result in loadOk.
		boolean tableExists=dbManager.tableIsExist(db, CarManager.TABLENAME);
		if(tableExists){
			final List<CarBrand> list=dbManager.getData(db);
			if(list != null){//有数据缓存
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						updateRightMenu(list);
						Message msg=Message.obtain();
						msg.obj=list;
						msg.what=200;
						updateHandler.sendMessage(msg);
					}
				}).start();
			}
		}else{
			dbManager.createTable(db);
		}
		
		// Sent whether or not cached rows were shown; its page 1 result replaces the cached
		// adapter.
		requestNetwork(1,10);
	}
	
	/**
	 * 请求数据
	 */
	@Override
	public void requestNetwork(int page,int size){
		// Stored first so loadOk, which runs when the answer arrives, sees the page of this
		// request.
		this.page=page;
		Api.get(NetRequest.class).getCarBrand(10000, page, size, 1, this);
	}

	@Override
	public int newItemView(int position) {
		return R.layout.select_car_brand_list_item;
	}

	/**
	 * Left empty because the rows are drawn by ListAdapter.getView, whose adapter is set on
	 * listView directly.
	 */
	@Override
	public void bindItemValue(Holder holder, CarBrand item) {
	}
	
	private void initView() {
		TextView title=(TextView)findViewById(R.id.public_title);
		title.setText("添加车辆");
		TextView backView=(TextView)findViewById(R.id.main_position);
		backView.setOnClickListener(this);
		backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0); 
		backView.setText("");
		ImageTools imageTools=new ImageTools();
		options=imageTools.getImgOptions(10, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher);
		rightView=(SelectLetterListView)findViewById(R.id.MyLetterListView01);
		listView=(RefreshListView)findViewById(R.id.list);
		rightView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		listView.setOnScrollListener(new ListScrollListener());
		listView.setOnItemClickListener(SelectCarBrandUI.this);
		initOverlay();
		// Both values are read only when mil is present and not blank. A missing cardYear then
		// leaves yearName null.
		if(getIntent() != null){
			if(getIntent().getExtras() != null){
				if(getIntent().getExtras().getString("mil")!=null
						&& !getIntent().getExtras().getString("mil").trim().equals("")){
					mil = getIntent().getExtras().getString("mil");
					yearName=getIntent().getExtras().getString("cardYear");
				}
			}
		}
	}
	
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.select_list_item_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// Wraps its content, cannot be touched or focused, so touches pass through to the list
		// beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The overlay lives in the window manager rather than in the layout, which is why
		// onDestroy removes it by hand.
		windowManager.addView(overlay, lp);

		overlayThread = new Runnable() {
			@Override
			public void run() {
				overlay.setVisibility(View.INVISIBLE);
			}
		};

	}
	
	/**
	 * Removes the overlay window before the activity goes away, then closes the database if it is
	 * still open. Any exception along the way is ignored.
	 */
	protected void onDestroy() {
		try {
			windowManager.removeView(overlay);
			super.onDestroy();
			if (db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
		}
	}

	private class LetterListViewListener implements
			SelectLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Only letters that start a group are keys, so touching a letter with no brands does
			// nothing.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				// the list's rows start after its header
				listView.setSelection(position + listView.getHeaderViewsCount());
				// 在屏幕中央弹出设定好显示的字母内容
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// 先移除overlayThread再重新加上去的话，能够不延迟，比较快地消失
				handler.removeCallbacks(overlayThread);
				// 延迟500毫秒后给屏幕移除显示字母
				handler.postDelayed(overlayThread, 500);
			}
		}

	}

	public class ListAdapter extends BaseAdapter {

		private List<CarBrand> list;
		private LayoutInflater inflater;
		/**
		 * When nonzero, a newly inflated row gets 18-point names and a hidden header. getView then
		 * sets the header's visibility for each row anyway.
		 */
		private int flag = 0;

		public ListAdapter(Context context, List<CarBrand> list, int flag) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.flag = flag;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public List<CarBrand> getList(){
			return list;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 1;
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TopViewHolder viewHolder;
			if (convertView == null) {
				viewHolder=new TopViewHolder();
				convertView = inflater.inflate(
						R.layout.select_car_brand_list_item, null);
				viewHolder.alpha = (TextView) convertView
						.findViewById(R.id.brand_top_alpha);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.brand_name);
				viewHolder.imageview=(ImageView)convertView
						.findViewById(R.id.brand_img);
				if (flag != 0) {
					viewHolder.name.setTextSize(18);
					viewHolder.alpha.setVisibility(View.GONE);
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TopViewHolder) convertView.getTag();
			}

			viewHolder.name.setText(list.get(position).getBrandName());
			// Replaced by the group letter below whenever the header is shown.
			viewHolder.alpha.setText(list.get(position).getPy());
			loader.displayImage(list.get(position).getImgUrl(), viewHolder.imageview, options);
			String currentStr = getAlpha(list.get(position).getPy());
			String previewStr = (position - 1) >= 0 ? getAlpha(list.get(
					position - 1).getPy()) : " ";
			// A row shows its letter header only when its group letter differs from the row above.
			// With py "aodi","baoma","benchi", rows 0 and 1 get headers A and B and row 2 none.
			// Row 0 is compared with " ", so it always gets a header.
			if (!previewStr.equals(currentStr)) {
				viewHolder.alpha.setVisibility(View.VISIBLE);
				viewHolder.alpha.setText(currentStr);
			} else {
				viewHolder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;// 首字母标题
			TextView name;
			TextView citycode;
		}
		
		private class ShViewHolder{
			EditText editText;
		}
		
		private class TopViewHolder{
			TextView name;
			TextView alpha;
			ImageView imageview;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one to skip the header row that the list places before the data rows.
		CarBrand info=adapter.getList().get(position-1);
		Intent intent=new Intent(SelectCarBrandUI.this,SelectCarClass.class);
		intent.putExtra("brandId", info.brandId);
		intent.putExtra("brandName",info.brandName);
		intent.putExtra("cardYear", yearName);
		intent.putExtra("mil", mil);
		startActivityForResult(intent, GET_BRAND);
	}

	/**
	 * 获取首字母
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Returns the group letter for a py value. null gives "#", "-" gives "&", blank gives "#",
		// "benchi" gives "B", and "3x" gives "#" because its first character is not a letter.
		String headerStr = "";
		if (str == null) {// 没有首字母时用#
			headerStr = "#";
			return headerStr;
		}
		// The check runs before trimming, so " -" is trimmed to "-", fails the letter test and
		// gives "#".
		if (str.equals("-")) {
			headerStr = "&";
			return headerStr;
		}
		if (str.trim().length() == 0) {
			headerStr = "#";
			return headerStr;
		}
		headerStr = str.trim().substring(0, 1);
		// 正则表达式对字符进行匹配
		char header = headerStr.charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(header + "").matches()) {
			return (header + "").toUpperCase();
		} else {
			return "#";
		}
	}
	
	private class ListScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try{
				String s = firstVisibleItem + "";
				if (alphaIndexer.get(s) != null) {
					int position = alphaIndexer.get(s);
					listView.setSelection(position);
					// 在屏幕中央弹出设定好显示的字母内容
					overlay.setText(sections[position]);
					overlay.setVisibility(View.VISIBLE);
					// 先移除overlayThread再重新加上去的话，能够不延迟，比较快地消失
					handler.removeCallbacks(overlayThread);
					// 延迟500毫秒后给屏幕移除显示字母
					handler.postDelayed(overlayThread, 500);
				}
			}catch(Exception e){
				
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When SelectCarClass reports a completed choice, this screen also returns RESULT_OK and
		// closes, so the whole selection chain unwinds.
		if(requestCode == GET_BRAND && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void loadOk(List<CarBrand> list) {
		// On page 1 a null list leaves an adapter whose list is null, which updateRightMenu then
		// skips.
		if(page == 1){
			adapter = new ListAdapter(this, list,1);
			listView.setAdapter(adapter);
		}else{
			adapter.getList().addAll(list);
			adapter.notifyDataSetChanged();
		}
		// Stores the fresh rows so the next visit can show them from the database before the
		// network answers.
		if(list != null){
			dbManager.insertData(db, list);
		}
		// the letter index of the brands shown (on a first visit there is no cache to build it from)
		updateRightMenu(adapter.getList());
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_position:
			finish();
			break;
		}
	}
	
	/**
	 * Rebuilds the index from scratch. alphaIndexer maps a group letter to the first index of that
	 * group. sections has one slot per item, but only group starts are filled. Example with py
	 * "aodi","baoma","benchi": A->0, B->1, sections = {"A","B",null}. The list is sorted
	 * first, in place, so the positions are those of the rows shown.
	 */
	private void updateRightMenu(List<CarBrand> list){
		if(list != null){
			// Sorted in place before indexing, so the indexes in alphaIndexer match the order in
			// which the same list is shown.
			Collections.sort(list, comparator);
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr =getAlpha(list.get(i).getPy());
				
				// 上一个汉语拼音首字母，如果不存在为“ ”
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(
						i - 1).getPy()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name =getAlpha(list.get(i).getPy());
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}
	}
	
	/**
	 * Compares only the group letters getAlpha gives (upper case, "#" for an empty, null or
	 * non-letter py), the ones the index and the row headers use. Ties return 0, so
	 * Collections.sort keeps the incoming order within a letter.
	 */
	Comparator comparator = new Comparator<CarBrand>() {  
        public int compare(CarBrand item1, CarBrand item2) {  
            String pinyin1 = getAlpha(item1.getPy());         //对应对象中保存的拼音字符串  
            String pinyin2 = getAlpha(item2.getPy());     //对应对象中保存的拼音字符串  
            int result = pinyin1.compareTo(pinyin2);  
            if (result == 0) {  
                return pinyin1.compareTo(pinyin2);  
            } else {  
                return result;  
            }  
        }  
    }; 

	@Override
	public void loadFailed() {
		dismiss();
	}
}
