/*
 * Collects an insurance-claim request on one screen and submits it through
 * NetRequest.buyInsurance. The vehicle (preselected from getMyCar), address, insurer and
 * service-provider type come back through onActivityResult by request code. The address may also
 * come from the location client, which stops after its first fix with an address. Each photo is
 * read on a worker thread, uploaded through the main-thread handler, and given a URL by
 * UploadImage. The submit click joins those URLs, checks the fields in a fixed order, and on
 * success stores the order number and opens SendingUI.
 */
package cn.dalvovo.repair.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.dalvovo.Wheel.OnWheelChangedListener;
import cn.dalvovo.Wheel.WheelView;
import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.DateAndHourAdapter;
import cn.dalvovo.repair.adapter.PaintPositionAdapter;
import cn.dalvovo.repair.bean.MyCar;
import cn.dalvovo.repair.bean.PicInfo;
import cn.dalvovo.repair.util.ImageTools;
import cn.dalvovo.repair.util.NetUtil;
import cn.dalvovo.repair.util.Utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;
import tan.data.api.ApiByteArray;

/**
 * Is the callback for getMyCar, and dispatches clicks, grid taps, toggle changes and
 * province-wheel changes through one switch each.
 */
public class InsuranceCompensation extends AbsUI implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        retrofit.Callback<Abs<List<MyCar>>>, CompoundButton.OnCheckedChangeListener,
		OnWheelChangedListener{
	
    
    /** 定位客户端  */
    private LocationClient mLocationClient = null;
    /**
     * The tappable rows of the form; each is routed to onClick by its view id.
     */
    private RelativeLayout typeLayout,commpayLayout,pzfuLayout;
    private ImageView pzfuInfoView;
    /** 地址 */
    private TextView addressView,carNameView,proCardView,commpanyNameView;
    /** 是否使用品质服务 */
    private ToggleButton needView,pzfuNoNeedView,pzfuNeedView;
    /**
     * The plate text (without its province prefix) and the free-text note sent with the request.
     */
    private EditText cardView, noteView;
    private LinearLayout cardLayout;
    /** 下单 */
    private TextView okView, factoryTypeView;
    /** 布局 */
    private RelativeLayout addressLayout,carLayout,timeLayout;
    /** 品质服务 */
    private ImageView noNeedView;
    /** 省份选择滚轮 */
    private WheelView provinceView;
    /** 适配器 */
    private DateAndHourAdapter adapter;
    /** 所有省份*/
    private String[] province;
    /** 当前选择的省份  */
    private String provinceStr;
    /** 是否需要品质服务   */
    private boolean isNeed = false;
    /** 车型Id */
    private int carId = 0,flag = 1;
    /** 要发送的地址等信息 */
    private String  address = "",note = "", carResName = "",street = "",cityCode ="",
            commpanyName = "",imgUrls = "",factoryType = "0";
    /**
     * Backs the photo grid, whose last entry is a hint tile while fewer than six entries exist. It
     * starts with one hint tile added in initView.
     */
    private List<PicInfo> picList = new ArrayList<PicInfo>();
    /**
     * Insurer number from SelectCommpanyUI, sent alongside commpanyName.
     */
    private String commpanyNo = "";
    /** 经纬度 */
    private double longitude,latitude;
    /** 偏好配置 */
    private SharedPreferences sp;
    /**GridView*/
    private GridView grid;
    /**
     * Owns the list that UpdatePic edits and that the submit click reads URLs from.
     */
    private PaintPositionAdapter picAdapter;

    /**
     * 定位回调监听
     */
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * 更新图片操作
     *
     */
    class UpdatePic implements Runnable {
        /**
         * Absolute path of the chosen picture, set by the constructor before run.
         */
        String data = null;

        public void run() {
            final PicInfo info = new PicInfo();
            info.isHint = false;
            info.path = data;
            // The grid's list is edited on the main thread, where the grid reads it.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Replaces the last entry, which is the hint tile, with the new image, then
                    // re-adds a hint while under six entries. From [hint]: remove gives [], add
                    // gives [img], and the size 1 is below 6, so the result is [img, hint]. With
                    // five images and a hint, the sixth image fills the grid and no hint returns.
                    if (picAdapter.getList().size() == 1)
                        picAdapter.getList().remove(0);
                    else
                        picAdapter.getList().remove(picAdapter.getList().size() - 1);
                    picAdapter.getList().add(info);
                    if (picAdapter.getList().size() < 6) {
                        PicInfo hint = new PicInfo();
                        hint.isHint = true;
                        hint.path = "";
                        picAdapter.getList().add(hint);
                    }
                }
            });
            // Reading the bytes happens here, off the main thread, while the list edit above is
            // queued on the main looper.
            File file = new File(data);
            try {
                ApiByteArray array = new ApiByteArray("image/jpeg", file.getName(), ImageTools.getBytesFromFile(file));
                Message msg = Message.obtain();
                msg.what = 200;
                // The same PicInfo object that sits in the grid list travels with the bytes, so
                // UploadImage can set its url in place.
                msg.obj = new Object[] { array, info };
                handler.sendMessage(msg);
            } catch (Exception e) {
                // If the file cannot be read, nothing is uploaded, and the image stays in the grid
                // with no URL, which the submit check treats as missing.
                e.printStackTrace();
            }

        }

        public UpdatePic(String path) {
            data = path;
        }
    }

    /**
     * Created with the field initialisers on the main thread, so messages run on the main looper
     * after the list edit queued by runOnUiThread, and notifyDataSetChanged sees the new list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    picAdapter.notifyDataSetChanged();
                    Object[] pic = (Object[]) msg.obj;
                    // Starts the upload only after the grid is refreshed; the result is handled by
                    // UploadImage for that one picture.
                    Api.get(NetRequest.class).uploadImage((ApiByteArray) pic[0], new UploadImage((PicInfo) pic[1]));
                    break;
            }

        }
    };
    /**
     * Only successful uploads with data give the image its URL, so the grid can show images
     * without one. The loading dialog is dismissed on both paths.
     */
    class UploadImage implements retrofit.Callback<Abs> {
        private PicInfo pic;

        UploadImage(PicInfo pic) {
            this.pic = pic;
        }

        @Override
        public void failure(RetrofitError error) {
            dismiss();
        }

        @Override
        public void success(final Abs result, Response response) {
            if (result.isSuccess() && result.getData() != null) {
                // Writes onto the grid's own entry, so a later submit click picks this URL up when
                // joining.
                pic.url = result.getData().toString();

            }
            dismiss();
        }
    }

    @Override
    public int bindUILayout() {
        return R.layout.activity_insurance;
    }

    @Override
    public void bindUIView(Bundle savedInstanceState) {
        // initView must run first, because it assigns sp, which the getMyCar call reads for the
        // phone number.
        initView();
        Api.get(NetRequest.class).getMyCar(sp.getString("phoneNum", ""), this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The stored phone number, address, cityCode and isOk flag are read from the userInfo
        // preferences.
        sp = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        pzfuNeedView = (ToggleButton) findViewById(R.id.inseurance_pzfu_need);
        // The two quality-service toggles listen to each other through onCheckedChanged, which
        // keeps exactly one checked after a user change.
        pzfuNeedView.setOnCheckedChangeListener(this);
        pzfuNoNeedView = (ToggleButton) findViewById(R.id.inseurance_pzfu_noneed);
        pzfuNoNeedView.setOnCheckedChangeListener(this);
        setTitle("保险理赔");
        noteView = (EditText) findViewById(R.id.insurance_accdient_note);
        factoryTypeView = (TextView) findViewById(R.id.insurance_type);
        addressView = (TextView) findViewById(R.id.insurance_address_text);
        cardView = (EditText) findViewById(R.id.insurance_card_text);
        carNameView = (TextView) findViewById(R.id.insurance_car);
        proCardView = (TextView) findViewById(R.id.insurance_pro_text);
        commpanyNameView = (TextView) findViewById(R.id.insurance_commpay_text);
        pzfuInfoView = (ImageView) findViewById(R.id.insurance_pzfu_info);
        pzfuInfoView.setOnClickListener(this);
        needView = (ToggleButton) findViewById(R.id.inseurance_need);
        noNeedView = (ImageView) findViewById(R.id.inseurance_noneed);
        okView = (TextView) findViewById(R.id.sending_btn);
        grid = (GridView) findViewById(R.id.insurance_grid);
        pzfuLayout = (RelativeLayout) findViewById(R.id.insurance_pzfu_layout);
        pzfuLayout.setOnClickListener(this);
        carLayout = (RelativeLayout) findViewById(R.id.insurance_car_layout);
        cardLayout = (LinearLayout) findViewById(R.id.insurance_card_layout);
        addressLayout = (RelativeLayout) findViewById(R.id.insurance_map);
        commpayLayout = (RelativeLayout) findViewById(R.id.insurance_commpay);
        timeLayout = (RelativeLayout) findViewById(R.id.insurance_time_layout);
        typeLayout = (RelativeLayout) findViewById(R.id.insurance_type_layout);
        typeLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        commpayLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        needView.setOnCheckedChangeListener(this);
        noNeedView.setOnClickListener(this);
        okView.setOnClickListener(this);
        // Shows the last saved address until a new fix arrives; the cityCode saved with it is
        // reused for submission.
        addressView.setText(sp.getString("address", "定位中..."));
        cityCode = sp.getString("cityCode", "");
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        //设置定位参数
        setBDInfo();
        //开始定位
        mLocationClient.start();
        //设置省份集合
        province = getResources().getStringArray(R.array.public_card_list);
        // Seeds the grid with a single hint tile, the entry that opens the picture picker.
        PicInfo info = new PicInfo();
        info.isHint = true;
        info.path = "";
        picList.add(info);
        picAdapter = new PaintPositionAdapter(InsuranceCompensation.this, picList);
        grid.setAdapter(picAdapter);
        grid.setOnItemClickListener(this);

    }

    /**
     * 选择省份
     */
    private void chooseProvince() {
        // Builds the province popup. provinceStr is only set by onChanged, which fires on a change
        // of item, so the OK handler fills in a fixed value when the wheel is still on item 0.
        View v = LayoutInflater.from(this).inflate(R.layout.insurance_pop_item,
                null);
        TextView ok = (TextView) v.findViewById(R.id.insureance_provice_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    if (provinceView.getCurrentItem() == 0) {
                        provinceStr = "京";
                    }
                    proCardView.setText(provinceStr);
                    mPopupWindow.dismiss();
                }
            }
        });
        // Tapping the popup's root view outside its controls closes it without changing the plate
        // prefix.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        initWheelView(v);
    }

    /**
     * 选择时间
     */
    private void chooseDate() {
        // Reuses the province popup layout and wheel setup. Its OK handler fills provinceStr only
        // when flag is 1 and the value is blank.
        View v = LayoutInflater.from(this).inflate(R.layout.insurance_pop_item,
                null);
        TextView ok = (TextView) v.findViewById(R.id.insureance_provice_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    if (flag == 1 && provinceStr.trim().equals("")) {
                        provinceStr = "京";
                    }
                    mPopupWindow.dismiss();
                }
            }
        });
        initWheelView(v);
    }

    /**
     * 初始化滚轮弹窗
     *
     * @param view 布局
     */
    private void initWheelView(View view) {
        // The wheel is rebuilt on each popup opening: non-cyclic, three rows visible, starting at
        // item 0, with one entry per string of public_card_list.
        if (flag == 1) {
            provinceView = (WheelView) view
                    .findViewById(R.id.item_insurance_wheel_view);
            provinceView.setCyclic(false);
            provinceView.setVisibleItems(3);
            ArrayList<String> proviceList = new ArrayList<String>();
            for (int i = 0; i < province.length; i++) {
                proviceList.add(province[i]);
            }
            adapter = new DateAndHourAdapter(this, proviceList);
            provinceView.setViewAdapter(adapter);
            provinceView.setCurrentItem(0);
            // Registers this activity so onChanged keeps provinceStr and the adapter's highlight
            // in step with the wheel.
            provinceView.addChangingListener(this);
        }

        showPopupWindow(view);

    }

    /**
     * 设置定位的参数
     */
    public void setBDInfo() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setScanSpan(5000);// 设置发起定位请求的间隔5秒进行一次定位
        // Requesting the address is what fills getAddrStr, which the listener requires before it
        // accepts a fix; bd09ll coordinates are what end up in lonPoint and latPoint.
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * 监听回调
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                String addressStr = location.getAddrStr();// 返回地址信息
                Log.i("打印",
                        location.getStreet() + location.getStreetNumber());
                // Fixes without an address are ignored, so the client keeps polling every five
                // seconds until one arrives or onDestroy stops it. The first usable fix is saved to
                // preferences and location stops. Numbers are stored as text, e.g. 116.4 becomes
                // "116.4".
                if (addressStr != null && !addressStr.equals("")) {
                    SharedPreferences.Editor e = sp.edit();
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    address = location.getAddrStr();
                    street = location.getStreet();
                    // cityCode replaces the value read from preferences and is sent with the
                    // claim.
                    cityCode = location.getCityCode();
                    e.putString("lonPoint", longitude + "");
                    e.putString("latPoint", latitude + "");
                    e.putString("address", address);
                    e.putString("cityCode", cityCode);
                    e.putString("street", street);
                    e.commit();
                    addressView.setText(addressStr);
                    mLocationClient.stop();
                    mLocationClient.unRegisterLocationListener(myListener);
                    myListener = null;
                    mLocationClient.stop();
                    mLocationClient = null;
                }
            }
        }
    }

    public void onClick(View v) {
        // Every click first captures the displayed address, so the map picker and the submit both
        // use the text on screen, whether it came from preferences, a fix or the map.
        address = addressView.getText().toString();
        switch (v.getId()) {
            case R.id.sending_btn:
                // Without the isOk preference, the click shows Utils.showMyDialog instead of
                // submitting. The break inside this branch keeps the two paths apart.
                if (sp.getBoolean("isOk", false)) {
                    // A positive "num" extra in the launching intent blocks a second submission.
                    if (null != getIntent() && null != getIntent().getExtras() && getIntent().getExtras().getInt("num") > 0) {
                        Toast.makeText(InsuranceCompensation.this, "您已经提交过需求啦\n请等待商家报价", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (factoryTypeView.getText().toString().trim().equals("")) {
                        showMsg("请选择服务商类型");
                        return;
                    }
                    String cardNum = cardView.getText().toString();
                    // 拼接所有已上传图片的地址 (grid中仍在的)
                    imgUrls = "";
                    for (PicInfo pic : picAdapter.getList()) {
                        if (pic.url != null) {
                            imgUrls += pic.url + ",";
                        }
                    }
                    // Checks run in order: plate, car, address, insurer, then at least one
                    // uploaded image. The first failure shows a toast and returns before anything
                    // is sent.
                    if (cardNum.trim().equals("")) {
                        Toast.makeText(InsuranceCompensation.this, "请输入您的车牌号",
                                Toast.LENGTH_LONG).show();
                        return;
                    } else if (carId == 0) {
                        Toast.makeText(InsuranceCompensation.this,
                                "请选择您的爱车", Toast.LENGTH_LONG).show();
                        return;
                    } else if (addressView.getText().toString().trim().equals("")) {
                        Toast.makeText(InsuranceCompensation.this,
                                "请输入您爱车的位置", Toast.LENGTH_LONG)
                                .show();
                        return;
                    } else if (commpanyName.trim().equals("")) {
                        Toast.makeText(InsuranceCompensation.this,
                                "请选择保险公司", Toast.LENGTH_LONG)
                                .show();
                        return;
                    } else if (imgUrls.trim().equals("")) {
                        Toast.makeText(
                                InsuranceCompensation.this,
                                "请至少选择一张图片\n或者当前网络不稳定,请稍后再试", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    note = noteView.getText().toString();
                    load(this, "正在提交需求,请稍后");
                    String phone = sp.getString("phoneNum", "");
                    // Drops the trailing comma, e.g. "a,b," becomes "a,b". The checks above
                    // guarantee the string is not empty here.
                    imgUrls = imgUrls.substring(0, imgUrls.length() - 1);
                    String card = cardView.getText().toString();
                    String areaName = proCardView.getText().toString();
                    String area = areaName + card;
                    String directService = "0";
                    // directService is "1" only while the quality-service "need" toggle is
                    // checked.
                    if (pzfuNeedView.isChecked()) {
                        directService = "1";
                    }
                    // The plate is sent as the province prefix followed by the typed text, and the
                    // coordinates as decimal text. The result goes to cb.
                    Api.get(NetRequest.class).buyInsurance(cityCode, phone, "", phone, address,
                            longitude + "",
                            latitude + "",
                            carId + "",
                            carResName, "1",
                            "发票信息",
                            imgUrls, commpanyName,
                            commpanyNo, (needView.isChecked() ? "1" : "0"), "",
                            proCardView.getText().toString() + cardView.getText().toString(), "1004",
                            "保险理赔", note, factoryTypeView.getText().toString(), factoryType, directService, cb);
                    break;
                }
                new Utils().showMyDialog(this);
                break;
            case R.id.insurance_car_layout:
                Intent carIntent = new Intent(this, MyCarUI.class);
                // Passes the current carId so the picker knows the present choice; the reply
                // arrives under request code 2.
                carIntent.putExtra("carId", carId);
                startActivityForResult(carIntent, 2);
                break;
            case R.id.insurance_map:
                Intent intent = new Intent(InsuranceCompensation.this, SelectAddressForMap.class);
                intent.putExtra("address", address);
                intent.putExtra("street", street);
                // Passes the current point so the map opens at the last fix or selection; the
                // reply arrives as request code 1.
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                startActivityForResult(intent, 1);
                break;
            case R.id.insurance_type_layout:
                //选择服务商类型
                if (NetUtil.isConnected(this)) {
                    Intent typeIntent = new Intent(this, SelectFactoryTypeUI.class);
                    typeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(typeIntent, 300);
                } else
                    Toast.makeText(this, "暂无网络,请检查您的网络", Toast.LENGTH_LONG).show();
                break;
            case R.id.insurance_commpay:
                //选择保险公司
                Intent commpanyIntent = new Intent(
                        this, SelectCommpanyUI.class);
                commpanyIntent.putExtra("typeId", 0);
                startActivityForResult(commpanyIntent, 3);
                break;
            case R.id.inseurance_noneed:
                // Flips needView and swaps this image's background, then resyncs isNeed from the
                // toggle, so isNeed always ends equal to needView's state.
                if (isNeed) {//不需要
                    needView.setChecked(false);
                    noNeedView.setBackgroundResource(R.drawable.public_round_selected);
                } else {
                    needView.setChecked(true);
                    noNeedView.setBackgroundResource(R.drawable.public_round_select);
                }
                isNeed = needView.isChecked();
                break;
            case R.id.insurance_pzfu_info:
                Intent pzfuIntent = new Intent(InsuranceCompensation.this, InsuranceInfoUI.class);
                pzfuIntent.putExtra("index", 13);
                startActivity(pzfuIntent);
                break;
            case R.id.insurance_card_layout:
                //选择省份  
                chooseProvince();
                break;
            case R.id.main_position:
                finish();
                break;
            default:
                break;
        }
    }

    retrofit.Callback cb = new retrofit.Callback<Abs>() {
        @Override
        public void failure(RetrofitError error) {
            dismiss();
        }

        @Override
        public void success(final Abs abs, Response response) {
            Toast.makeText(InsuranceCompensation.this, abs.getMsg(), Toast.LENGTH_LONG).show();
            if (abs != null && abs.isSuccess()) {
                // The returned data is stored as orderNo in preferences and handed to SendingUI,
                // and this form is closed.
                String orderNo = abs.getData().toString();
                android.content.SharedPreferences.Editor e = sp.edit();
                e.putString("orderNo", orderNo);
                e.commit();
                Intent intent = new Intent(InsuranceCompensation.this, SendingUI.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                finish();
            }
            dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes the Utils dialog on every return, whatever the result.
        new Utils().closeDialog();
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a picker leaves the form
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The map result is applied only when it carries an address; lat and lon read
                    // 0.0 if those extras are absent.
                    if (data != null && data.getExtras() != null
                            && data.getExtras().getString("address") != null) {
                        addressView.setText(data.getExtras().getString(
                                "address"));
                        address = data.getExtras().getString("address");
                        latitude = data.getExtras().getDouble("lat");
                        longitude = data.getExtras().getDouble("lon");
                    }
                    break;
                case 2:
                    if (data != null && data.getExtras() != null) {
                        // A car chosen here replaces the one preselected by getMyCar. With brand
                        // "A", set "S" and name "N", the row shows "A N" and carResName becomes "A
                        // S N".
                        carId = data.getExtras().getInt("carId");
                        String carName = data.getExtras().getString("carName");
                        String brandName = data.getExtras().getString("brandName");
                        String carSetName = data.getExtras().getString("carSet");
                        carNameView.setText(brandName + " " + carName);
                        carResName = brandName + " " + carSetName + " " + carName;
                    }
                    break;
                case 3:
                    if (data != null && data.getExtras() != null) {
                        commpanyName = data.getExtras().getString("name");
                        commpanyNameView.setText(commpanyName);
                        commpanyNo = data.getExtras().getString("commpanyNo");
                    }
                    break;
                case 100:
                    if (data != null && data.getExtras() != null) {
                        String path = data.getExtras().getString("pic");
                        if (path != null) {
                            // A new worker thread per picture; the upload then continues through
                            // handler and UploadImage.
                            new Thread(new UpdatePic(path)).start();
                        }
                    }
                    break;
                case 300:
                    if (data != null && data.getExtras() != null) {
                        factoryTypeView.setText(data.getExtras().getString("factoryTypeName"));
                        // factoryType replaces its default of "0" and is sent next to the
                        // displayed type name.
                        factoryType = data.getExtras().getString("factoryType");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Still polling when no fix with an address came in.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * newValue indexes the province array, which holds the same strings the wheel adapter shows.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (flag == 1) {
            provinceStr = province[newValue];
            adapter.setSelectCur(newValue);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only the hint tile opens ChoosePicUI; tapping an uploaded image does nothing.
        List<PicInfo> list = picAdapter.getList();
        if (list.get(position).isHint) {
            Intent intent = new Intent(InsuranceCompensation.this, ChoosePicUI.class);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * A failed car lookup leaves carId at 0, so the submit check asks the user to pick a car.
     */
    @Override
    public void failure(RetrofitError error) {

    }

    @Override
    public void success(Abs<List<MyCar>> datas, Response response) {

        // Preselects the first car in the returned list; an empty list leaves the car unselected.
        if (datas != null && datas.isSuccess()) {
            if (datas.getData() != null && datas.getData().size() > 0) {
                MyCar car = datas.getData().get(0);
                carResName = car.brandName + " " + car.modelName;
                carNameView.setText(carResName);
                carId = car.carId;
            }
        }
    }

    /**
     * Checking one quality-service toggle unchecks the other, and unchecking one checks the other.
     * The setChecked call fires this method once more, and the pair then settles. E.g. checking
     * "need" unchecks "noneed", whose callback sets "need" to true, which it already is, so no
     * further callback fires.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isNeed is resynced from needView on every toggle change, including the quality-service
        // pair.
        isNeed = needView.isChecked();
        switch (buttonView.getId()) {
            case R.id.inseurance_need:
                if (isChecked) {
                    noNeedView.setBackgroundResource(R.drawable.public_round_select);
                } else {
                    noNeedView.setBackgroundResource(R.drawable.public_round_selected);
                }
                break;
            case R.id.inseurance_pzfu_need:
                if (isChecked) {
                    pzfuNoNeedView.setChecked(false);
                } else {
                    pzfuNoNeedView.setChecked(true);
                }
                break;
            case R.id.inseurance_pzfu_noneed:
                if (isChecked) {
                    pzfuNeedView.setChecked(false);
                } else {
                    pzfuNeedView.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

}
