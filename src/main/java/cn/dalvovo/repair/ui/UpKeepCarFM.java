/*
 * Builds the maintenance home screen: an auto-rotating image banner with indicator dots, a grid of
 * maintenance items, and shortcut views that open other screens. init wires the views and shows
 * items cached in a local SQLite table. It then requests fresh items and the user's cars over the
 * network, using the phone number saved in the "userInfo" preferences. itemCb writes fetched items
 * back to the cache and replaces the grid adapter, and a "refershKeepItem" broadcast repeats that
 * fetch. The banner advances every 5 seconds through handler and runnable, which share currentItem
 * with the page listener; onDestroy stops that loop and unregisters the receiver.
 */
package cn.dalvovo.repair.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dalvovo.database.IndexMenuManager;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.KeepItemAdapter;
import cn.dalvovo.repair.bean.KeepItemInfo;
import cn.dalvovo.repair.bean.MyCar;
import cn.dalvovo.repair.util.ChildViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * Serves as the click listener for the grid and the shortcut views, and as the callback for the
 * car-list request.
 */
public class UpKeepCarFM extends BaseFM implements AdapterView.OnItemClickListener, View.OnClickListener, Callback<Abs<List<MyCar>>> {
    private LinearLayout dotsLayout;
    private ArrayList<String> imgUrls;
    private SharedPreferences sp;
    private IndexMenuManager dbManager;
    private SQLiteDatabase db;
    private RelativeLayout addLayout;
    private ChildViewPager imgPager;
    /**
     * Index of the banner page on screen. MyPageChangeListener and the rotation runnable both
     * write it, and the runnable reads it to decide when to wrap back to page 0.
     */
    private int currentItem = 0;
    /**
     * Holds one indicator view per banner URL. The focused drawable marks the selected page.
     */
    private List<View> dots;
    private ArrayList<ImageView> imageViews;// 滑动的图片集合
    private DisplayImageOptions options;
    private List<KeepItemInfo> list;
    private KeepItemAdapter adapter;
    private GridView grid;
    public Boolean flag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fm_upkeep, container, false);
        Log.d("打印", "加载次数");
        init(view);
        // Starts the banner loop, so the first automatic page change comes 5 seconds after the
        // view is created.
        handler.postDelayed(runnable, 5000);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refershKeepItem");
        // Lets other screens reload the item grid by sending this action. It is paired with
        // unregisterReceiver in onDestroy.
        getActivity().registerReceiver(receiver, intentFilter);
        return view;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the phone number when the broadcast arrives, so a number saved after creation
            // is used.
            String tel = sp.getString("phoneNum", "");
            Api.get(NetRequest.class).getKeepItem(tel, itemCb);

        }
    };
    //保养项目列表回调
    Callback<Abs<List<KeepItemInfo>>> itemCb = new Callback<Abs<List<KeepItemInfo>>>() {

        @Override
        public void success(Abs<List<KeepItemInfo>> data, Response arg1) {
            // Only a non-null, successful response replaces the grid and the cache; otherwise the
            // grid keeps what init loaded.
            if (data != null && data.isSuccess()) {
                // init closes db after reading the cache, so the handle is usually closed by the
                // time this runs and has to be reopened before inserting.
                if (!db.isOpen()) {
                    db = dbManager.getWritableDatabase();
                }
                adapter = new KeepItemAdapter(getActivity(), data.getData());
                grid.setAdapter(adapter);
                // Stores the fresh list in the local table so the next init can show it before the
                // network answers.
                dbManager.insertData(db, data.getData());
            }
            // Runs for every success callback, so the handle is closed whether or not data was
            // written.
            db.close();
        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    private void init(View view) {
        this.sp = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);

        // This call is asynchronous; the answer arrives in success below and toggles the add-car
        // entry.
        Api.get(NetRequest.class).getMyCar(sp.getString("phoneNum", ""), this);
        msgLayout = (LinearLayout) view.findViewById(R.id.upkeep_msg_layout);
        telPhoneLayout = (LinearLayout) view.findViewById(R.id.upkeep_tel_layout);
        msgLayout.setOnClickListener(this);
        telPhoneLayout.setOnClickListener(this);
        dbManager = new IndexMenuManager(getActivity(), "repair.db",
                null, 1);
        // All three image states get the launcher icon.
        options = super.getImgOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher);//设置图片加载失败后的默认图片

        grid = (GridView) view.findViewById(R.id.upkeep_item);
        // 去掉GridView的点击背景
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setOnItemClickListener(this);
        adView = (ImageView) view.findViewById(R.id.main_ad);
        adView.setOnClickListener(this);
        addLayout = (RelativeLayout) view.findViewById(R.id.upkeep_add_car_layout);
        bigKeep = (LinearLayout) view.findViewById(R.id.upkeep_big);
        smallKeep = (LinearLayout) view.findViewById(R.id.upkeep_small);
        dotsLayout = (LinearLayout) view.findViewById(R.id.viewid);
        imgPager = (ChildViewPager) view.findViewById(R.id.main_top_viewpager);
        smallKeep.setOnClickListener(this);
        bigKeep.setOnClickListener(this);


        // The banner's page count and dot count come from the size of this list (two entries), not
        // from the drawables below.
        imgUrls = new ArrayList<String>();
        imgUrls.add("http://www.carservice.example/upfiles/car201504/12/201504122156295494.jpg");
        imgUrls.add("http://www.carservice.example/upfiles/car201504/12/201504122156295494.jpg");
        imageViews = new ArrayList<ImageView>();// 滑动的图片集合

        int[] imageRes = new int[]{
                R.drawable.public_home_top,
                R.drawable.public_home_top1,

        };
        if (imgUrls != null) {
            // The count is fixed at two to match imageRes, and the pages show local drawables, not
            // the URLs.
            for (int i = 0; i < 2; i++) {
                ImageView iv = new ImageView(getActivity());
                iv.setImageResource(imageRes[i]);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(iv);

            }
        }
        // Dots are built only while dots is null. Each is a 10x10 view with 3px side margins, one
        // per URL, added to dotsLayout after it is cleared.
        if (dots == null) {
            dots = new ArrayList<View>();
            if (imgUrls != null && imgUrls.size() > 0) {
                dotsLayout.removeAllViews();
                for (int i = 0; i < imgUrls.size(); i++) {
                    View dot = new View(getActivity().getApplicationContext());

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(10, 10);
                    param.leftMargin = 3;
                    param.rightMargin = 3;
                    dot.setLayoutParams(param);
                    dot.setBackgroundResource(R.drawable.public_dot_normal);
                    dots.add(dot);
                    dotsLayout.addView(dot);
                }
            }
        }
        imgPager.setAdapter(new MyTopPagerAdapter());
        imgPager.setOnPageChangeListener(new MyPageChangeListener());
        // Marks page 0 as selected before any page change fires; the two URLs make sure dots has
        // an entry at index 0.
        dots.get(0).setBackgroundResource(R.drawable.public_dot_focused);
        addLayout.setOnClickListener(this);
        // The cached menu is shown first, so the grid is filled before the request at the end of
        // init returns. If the table does not exist yet, it is created and the grid stays empty
        // until itemCb runs.
        db = dbManager.getWritableDatabase();
        boolean isHas = dbManager.tabIsExist(db, IndexMenuManager.TABLENAME);
        if (isHas) {

            list = dbManager.getMenu(db);
            if (list != null) {
                adapter = new KeepItemAdapter(getActivity(), list);
                grid.setAdapter(adapter);
            }

        } else {
            dbManager.createTable();
        }
        db.close();
        String tel = sp.getString("phoneNum", "");
        // The items fetched here replace the cached ones in itemCb.
        Api.get(NetRequest.class).getKeepItem(tel, itemCb);
        // A single tap on the banner opens the same screen as a tap on the ad image.
        imgPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {


            @Override
            public void onSingleTouch() {
                Intent intent = new Intent(getActivity(), GetGlassWaterUI.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Moves the focused dot from the previous page to the new one and stores the page in
     * currentItem for the rotation loop.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 to match the dot that init marks as focused.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Any exception, such as a position with no matching dot, is caught and ignored here.
            try {
                currentItem = position;

                dots.get(oldPosition).setBackgroundResource(R.drawable.public_dot_normal);
                dots.get(position).setBackgroundResource(R.drawable.public_dot_focused);
                oldPosition = position;
            } catch (Exception e) {
            }
        }
    }

    private ImageView adView;
    private LinearLayout bigKeep;
    private LinearLayout smallKeep;
    private LinearLayout msgLayout;
    private LinearLayout telPhoneLayout;

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Both main_ad and a banner tap lead to GetGlassWaterUI.
            case R.id.main_ad:
                intent = new Intent(getActivity(), GetGlassWaterUI.class);
                break;
            case R.id.upkeep_add_car_layout:
                intent = new Intent(getActivity(), AddCarUI.class);
                break;
            case R.id.upkeep_big:
                intent = new Intent(getActivity(), BigUpkeepUI.class);
                // keepType 1000 and 1001 are the same codes the grid uses for items that open
                // BigUpkeepUI.
                intent.putExtra("keepType", 1000);
                break;
            case R.id.upkeep_small:
                intent = new Intent(getActivity(), BigUpkeepUI.class);
                intent.putExtra("keepType", 1001);
                break;
            case R.id.upkeep_msg_layout:
                intent = new Intent(getActivity(), FeedbackUI.class);
                break;
            case R.id.upkeep_tel_layout:
                // ACTION_DIAL only fills the dialer with the number; the user still has to place
                // the call.
                intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:4001234567"));
                break;
            default:
                break;
        }

        // Views not handled above leave intent null, so nothing starts.
        if (intent != null) {
            startActivity(intent);
        }
    }

    private Handler handler = new Handler();
    // 每5秒自动切换轮播图
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // With two URLs: currentItem 0 becomes 1 and page 1 is shown. On the next tick
            // currentItem is 1, which equals size-1, so the pager wraps to 0 and onPageSelected
            // sets currentItem back to 0.
            if (currentItem == imgUrls.size() - 1) {
                imgPager.setCurrentItem(0);
            } else {
                imgPager.setCurrentItem(++currentItem);
            }
            // Reposts itself, so the loop repeats every 5 seconds until onDestroy removes it.
            handler.postDelayed(this, 5000);

        }
    };

    /**
     * Pages are the prebuilt ImageViews; no page view is created again when a page comes back.
     */
    private class MyTopPagerAdapter extends PagerAdapter {

        /**
         * Pages are not removed here; instantiateItem detaches and reattaches the view instead.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            return imgUrls.size();

        }

        @Override
        public Object instantiateItem(View container, int position) {
            Object res = new Object();
            try {

                // Positions past the end of imageViews reuse the last image. Each branch removes
                // the view before adding it, because an Android view that already has a parent
                // cannot be added again.
                if (position >= imageViews.size()) {

                    ((ViewPager) container).removeView(imageViews.get(imageViews.size() - 1));
                    ((ViewPager) container).addView(imageViews.get(imageViews.size() - 1));
                    res = imageViews.get(imageViews.size() - 1);

                } else {

                    ((ViewPager) container).removeView(imageViews.get(position));

                    ((ViewPager) container).addView(imageViews.get(position));

                    res = imageViews.get(position);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to the last image so a view object is still returned.
                res = imageViews.get(imageViews.size() - 1);
            }

            return res;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so an identity check is enough to
            // match pages.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved or restored.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 添加车辆后回到首页: 重新查询车辆, 有车时隐藏添加车辆入口
        Api.get(NetRequest.class).getMyCar(sp.getString("phoneNum", ""), this);
    }


    @Override
    public void failure(RetrofitError arg0) {

    }

    @Override
    public void success(Abs<List<MyCar>> datas, Response resp) {
        // Visibility changes only for a successful response that carries a list; any other
        // response leaves addLayout as it was.
        if (datas != null && datas.isSuccess() && datas.getData() != null) {

            if (datas.getData().size() > 0) {
                addLayout.setVisibility(View.GONE);
            } else {
                addLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index the adapter's current list, which may be the cached list or a freshly
        // fetched one.
        if (adapter == null || adapter.getList() == null)
            return;
        List<KeepItemInfo> items = adapter.getList();
        int no = items.get(position).No;

        Intent intent = null;
        String netUrl = items.get(position).link;
        // Codes 1000 to 1005 share one rule: with num above zero the item opens
        // UpkeepFactoryPriceUI with its orderno, otherwise its own screen. For example, No 1003
        // with num 0 opens PaintUI, and with num 2 it opens UpkeepFactoryPriceUI with keepType
        // 1003.
        if (no == 1000 || no == 1001 || no == 1002) {
            if (items.get(position).num > 0) {
                intent = new Intent(getActivity(), UpkeepFactoryPriceUI.class);
                intent.putExtra("keepType", no);
                intent.putExtra("orderNo", items.get(position).orderno);
            } else {
                intent = new Intent(getActivity(), BigUpkeepUI.class);
                intent.putExtra("keepType", no);
            }
        } else if (no == 1003) {
            if (items.get(position).num > 0) {
                intent = new Intent(getActivity(), UpkeepFactoryPriceUI.class);
                intent.putExtra("keepType", no);
                intent.putExtra("orderNo", items.get(position).orderno);
            } else {
                intent = new Intent(getActivity(), PaintUI.class);
                intent.putExtra("keepType", no);
            }
        } else if (no == 1004) {
            if (items.get(position).num > 0) {
                intent = new Intent(getActivity(), UpkeepFactoryPriceUI.class);
                intent.putExtra("keepType", no);
                intent.putExtra("orderNo", items.get(position).orderno);
            } else {
                // This screen, like BuyInsuranceUI for 1005, gets no keepType extra.
                intent = new Intent(getActivity(), InsuranceCompensation.class);
            }
        } else if (no == 1005) {
            if (items.get(position).num > 0) {
                intent = new Intent(getActivity(), UpkeepFactoryPriceUI.class);
                intent.putExtra("keepType", no);
                intent.putExtra("orderNo", items.get(position).orderno);
            } else {
                intent = new Intent(getActivity(), BuyInsuranceUI.class);
            }
        } else if (no == 2000) {
            // Codes 2000 to 2002 open their screen regardless of num.
            intent = new Intent(getActivity(), Car120UI.class);
        } else if (no == 2001) {
            intent = new Intent(getActivity(), RecordUI.class);
        } else if (no == 2002) {
            intent = new Intent(getActivity(), InBeiJingProveActivity.class);
        } else {

            // Any other code starts nothing: a blank link returns at once, and a non-blank link
            // leaves intent null.
            if (netUrl.trim().equals("")) {
                return;
            }
            intent = null;

        }
        if (intent != null) {
            // Every screen started from the grid also receives the item's num.
            intent.putExtra("num", adapter.getList().get(position).num);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner loop so runnable no longer posts page changes after the fragment is
        // destroyed.
        handler.removeCallbacks(runnable);
        getActivity().unregisterReceiver(receiver);
    }
}
