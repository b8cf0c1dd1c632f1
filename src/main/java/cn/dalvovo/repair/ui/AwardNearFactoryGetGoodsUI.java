/*
 * Runs the screen for picking a nearby shop to claim goods at. It loads factories around a
 * latitude and longitude and hands them to AwardNearFactoryAdapter, together with the claim code
 * from the launching intent. The point starts as the position saved in userInfo; when none is
 * saved, one Baidu location fix supplies the point and saves it. POI results reach the UI through
 * a worker thread and the handler. Picking a POI moves the point, and tapping the search view
 * reloads factories around it.
 */
package cn.dalvovo.repair.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.CarPositionAdapter;
import cn.dalvovo.repair.bean.AddressInfo;
import cn.dalvovo.repair.bean.FactoryInfo;
import cn.dalvovo.repair.util.Holder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * Shows factories near a saved, located or picked point. Typing an address runs a Baidu nearby POI search,
 * and its suggestions list temporarily replaces the factory list.
 */
public class AwardNearFactoryGetGoodsUI extends AbsLUI<FactoryInfo> implements TextWatcher, View.OnClickListener,
        BDLocationListener {
    /**
     * Replaced by a new adapter on each non-empty load.
     */
    private AwardNearFactoryAdapter adapter;
    /**
     * One search object for the whole screen; each text change installs a fresh result listener on
     * it.
     */
    private PoiSearch search = PoiSearch.newInstance();
    /**
     * The point is kept as strings, the same form as in preferences; an empty latPoint means no
     * position yet, and no POI search runs while it stays empty.
     */
    private String lonPoint = "";
    private String latPoint = "";
    private String mcode = "YOUR_BAIDU_MCODE";
    private TextView searchView;
    private String positionStr = "";
    private ListView addressListView;
    private CarPositionAdapter addressAdapter;
    private EditText addressView;
    private SharedPreferences sp;
    private String code = "";
    private List<AddressInfo> addressList = new ArrayList<AddressInfo>();
    /**
     * 1 means the next text change comes from code filling the field, so it must not start a POI
     * search; onTextChanged resets it to 0.
     */
    private int skipSearch = 0;
    private LocationClient mLocationClient;
    /**
     * Created with the activity on its UI thread, so it can safely swap the list views when POI
     * results arrive.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                try {
                    // The raw list holds the PoiInfo objects posted from onGetPoiResult.
                    addressAdapter = new CarPositionAdapter(AwardNearFactoryGetGoodsUI.this, (List) msg.obj);
                    addressListView.setAdapter(addressAdapter);
                    addressListView.setVisibility(View.VISIBLE);
                    // The suggestions show in place of the factory list until a suggestion is
                    // picked or a later non-empty load swaps them back.
                    getListView().setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public int bindUILayout() {
        return R.layout.activity_near_factory;
    }

    @Override
    public int newItemView(int position) {
        return 0;
    }

    @Override
    public void bindItemValue(Holder holder, FactoryInfo item) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // skipSearch is set when the text was filled in from a picked suggestion, so no new search runs
        if (skipSearch == 1) {
            skipSearch = 0;
        } else if (!latPoint.equals("")) {
            // Every text change that is not from a picked suggestion starts a new search once there
            // is a point to search around; until a saved position or a fix arrives, none runs.
            PoiNearbySearchOption option = new PoiNearbySearchOption();
            option.keyword(addressView.getText().toString());
            // The whole field text is the keyword, searched around the current point, with at most
            // 5 results and radius 10000.
            option.location(new LatLng(Double.parseDouble(latPoint), Double.parseDouble(lonPoint)));
            option.pageCapacity(5);
            option.radius(10000);
            search.searchNearby(option);
            search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

                @Override
                public void onGetPoiResult(final PoiResult result) {
                    // Goes through a new thread and the handler to get results onto the UI thread;
                    // a null POI list posts nothing and leaves both lists as they are.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            List<PoiInfo> list = result.getAllPoi();
                            if (list != null) {
                                Message msg = Message.obtain();
                                msg.obj = list;
                                msg.what = 200;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult arg0) {
                }
            });

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void bindUIView(Bundle savedInstanceState) {
        super.bindUIView(savedInstanceState);
        setTitle("选择附近商家领取");
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The claim code is handed to every adapter that loadOk builds.
            code = getIntent().getExtras().getString("code");
        }
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        searchView = (TextView) findViewById(R.id.near_factory_search);
        searchView.setOnClickListener(this);
        addressListView = (ListView) findViewById(R.id.near_address_listview);
        addressView = (EditText) findViewById(R.id.near_factory);
        // Filling in the saved address before adding the watcher keeps that text from triggering a
        // search.
        addressView.setText(sp.getString("address", ""));
        addressView.addTextChangedListener(this);
        lonPoint = sp.getString("lonPoint", "");
        latPoint = sp.getString("latPoint", "");
        // The first load uses the saved point, which is a pair of empty strings when nothing is
        // saved yet.
        requestNetwork(1, 10);
        // 没有保存的位置时定位一次
        if (latPoint.equals("")) {
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.registerLocationListener(this);
            setBDInfo(mLocationClient);
            mLocationClient.start();
        }
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                try {
                    // Set before setText, so the text change that setText causes starts no new
                    // search.
                    skipSearch = 1;
                    PoiInfo info = addressAdapter.getList().get(position);
                    // Moves the search point to the picked place; factories are not reloaded until
                    // the search view is tapped.
                    latPoint = info.location.latitude + "";
                    lonPoint = info.location.longitude + "";
                    addressListView.setVisibility(View.GONE);
                    if (info.address != null) {
                        addressView.setText(info.address);
                    } else {
                        addressView.setText("");
                    }
                    getListView().setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

    }

    /** Saves the first fix with an address as the other screens' listeners do, then loads the shops near it. */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null location is treated like one without an address.
        if (location == null || location.getAddrStr() == null || location.getAddrStr().equals(""))
            return;
        // Stopping and unregistering here makes this fix the only one the screen uses.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(this);
        lonPoint = location.getLongitude() + "";
        latPoint = location.getLatitude() + "";
        // commit writes synchronously, so the new point is stored before the reload below.
        sp.edit().putString("address", location.getAddrStr()).putString("lonPoint", lonPoint).putString("latPoint", latPoint)
                .putString("cityCode", location.getCityCode()).putString("street", location.getStreet()).commit();
        // Keeps the address set below from starting a POI search.
        skipSearch = 1;
        addressView.setText(location.getAddrStr());
        requestNetwork(1, 10);
    }

    @Override
    protected void onDestroy() {
        // Still polling when no fix with an address came in.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void loadOk(List<FactoryInfo> list) {
        // An empty or null result keeps the previous adapter and whichever list was showing.
        if (list != null && list.size() > 0) {
            adapter = new AwardNearFactoryAdapter(this, list, code);
            getListView().setAdapter(adapter);
            // requestNetwork ignores page and size, so paging by pull is turned off.
            getListView().setPullLoadEnable(false);
            getListView().setVisibility(View.VISIBLE);
            addressListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadFailed() {
        Log.d("失败", "失败");
    }

    @Override
    public void requestNetwork(int page, int size) {
        // page and size are ignored; the request always covers the current point, and this
        // activity is handed to it.
        Api.get(NetRequest.class).getNearFactory(lonPoint, latPoint, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.near_factory_search:
                // Reloads factories around the current point, which may have moved to a picked
                // suggestion.
                Api.get(NetRequest.class).getNearFactory(lonPoint, latPoint, this);
                break;
            default:
                break;
        }
    }

}
