/*
 * Shows the quotes repair shops gave for one order, and lets the user re-sort them, page through
 * them, open a map or cancel the order. The base class drives paging: requestNetwork records the
 * page and asks for quotes in the order chosen by sortBy. loadOk then either builds a new adapter
 * on page 1 or appends a later page to it. Each loaded item adds its coordinates to the static
 * pointList and gets the current orderNo. A cancel goes through cb, which on success broadcasts
 * two refresh actions, finishes, drops the stored orderNo and schedules a refresh.
 */
package cn.dalvovo.repair.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.adapter.FactoryAdapter;
import cn.dalvovo.repair.bean.FactoryInfo;
import cn.dalvovo.repair.util.Holder;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsLUI;
import tan.data.NetRequest;
import tan.data.api.Api;
import tan.view.listview.RefreshListView;

/**
 * 保养报价
 */
public class UpkeepFactoryPriceUI extends AbsLUI<FactoryInfo> implements View.OnClickListener {
    private TextView cancelView;
    private RefreshListView listView;

    /**
     * There are three sort tabs, and each is a layout, a label and an arrow icon; setShow restyles
     * all three together.
     */
    private LinearLayout priceLayout;
    private LinearLayout positionLayout;
    private LinearLayout commentLayout;

    private TextView priceView;
    private TextView positionView;
    private TextView commentView;

    private ImageView priceIco;
    private ImageView positionIco;
    private ImageView commentIco;

    /**
     * These are the "userInfo" preferences. The cancel request reads "phoneNum" from them, and a
     * successful cancel removes "orderNo".
     */
    private SharedPreferences sp;
    /**
     * Stays empty until bindUIView reads the "orderNo" extra. It is sent with every quote request
     * and copied onto each loaded item.
     */
    private String orderNo = "";
    private TextView title;

    /**
     * These are static, so they are shared across instances. lists is the adapter's list, and
     * pointList holds one point per item of it.
     */
    public static List<FactoryInfo> lists;
    public static ArrayList<LatLng> pointList;
    /**
     * A page-1 load creates this; later pages append into its list, so a page-1 result must arrive
     * before any other page.
     */
    private FactoryAdapter adapter;

    public BroadcastReceiver myReceiver;

    @Override
    public int bindUILayout() {
        return R.layout.activity_factory_price;
    }

    @Override
    public void bindUIView(Bundle savedInstanceState) {
        super.bindUIView(savedInstanceState);

        initView();

        // 获得orderNo
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // With no extras, the title keeps the text set in initView and orderNo stays empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderNo = getIntent().getExtras().getString("orderNo");
            int repairType = getIntent().getExtras().getInt("keepType");
            // For example, keepType 1002 gives "小保养报价"; a missing key reads as 0 and falls back to
            // the default name.
            title.setText(getServiceName(repairType));
        }

        // The main_position view is reused as a back button: its text is cleared, a left arrow is
        // shown, and a click calls finish.
        TextView backView = (TextView) findViewById(R.id.main_position);
        backView.setText("");
        backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_left_ico, 0, 0, 0);
        backView.setOnClickListener(this);

        // Must exist before the first loadOk, which appends to it. Each bind replaces the list
        // shared through the static field.
        pointList = new ArrayList<LatLng>();

        // The first load sorts by distance (sortBy 2), the same order clause the position tab uses.
        requestNetwork(1, 10);

        // Every "cn.dalvovo.price.new" broadcast reloads page 1. The receiver is unregistered in
        // onDestroy.
        myReceiver = new PriceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.dalvovo.price.new");
        registerReceiver(myReceiver, filter);
    }

    private void initView() {
        // Runs before the intent is read, so the service name from keepType overwrites the default
        // title set here.
        cancelView = (TextView) findViewById(R.id.price_cancel);
        cancelView.setOnClickListener(this);
        title = (TextView) findViewById(R.id.public_title);
        title.setText("修理商报价");
        // The right title button opens the map screen.
        TextView right = (TextView) findViewById(R.id.public_title_right);
        right.setVisibility(View.VISIBLE);
        right.setText("地图");
        right.setOnClickListener(this);
        listView = (RefreshListView) findViewById(R.id.list);

        // 价格距离评分
        priceLayout = (LinearLayout) findViewById(R.id.factory_price);
        positionLayout = (LinearLayout) findViewById(R.id.factory_position);
        commentLayout = (LinearLayout) findViewById(R.id.factory_comment);

        priceIco = (ImageView) findViewById(R.id.factory_price_ico);
        positionIco = (ImageView) findViewById(R.id.factory_position_ico);
        commentIco = (ImageView) findViewById(R.id.factory_comment_ico);

        priceView = (TextView) findViewById(R.id.factory_price_view);
        positionView = (TextView) findViewById(R.id.factory_position_view);
        commentView = (TextView) findViewById(R.id.factory_comment_view);

        // All three tabs route to onClick, which tells them apart by view id.
        priceLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
    }

    /**
     * Holds the last page requested; loadOk compares it with 1 to choose between a fresh list and
     * an appended page.
     */
    private int curPage = 1;
    /**
     * sortBy holds the selected sort tab: 1 price, 2 distance, 3 positive rate. requestNetwork sorts
     * every page by it.
     */
    private int sortBy = 2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.price_cancel:
                load(this, "需求取消中...");
                // Shows a loading dialog, then sends the orderNo with the stored phone number
                // (empty if none); cb handles the answer.
                Api.get(NetRequest.class).cancelNeed(orderNo, sp.getString("phoneNum", ""), cb);
                break;
            case R.id.factory_price:
                // sortBy is set before refresh, so the reload uses the new order clause.
                sortBy = 1;
                setShow(priceIco, priceView);
                // Page 1 again, cheapest total first.
                refresh();
                break;
            case R.id.factory_position:
                sortBy = 2;
                setShow(positionIco, positionView);
                refresh();
                break;
            case R.id.factory_comment:
                sortBy = 3;
                setShow(commentIco, commentView);
                refresh();
                break;
            case R.id.main_position:
                finish();
                break;
            case R.id.public_title_right:
                Intent mapIntent = new Intent(this, LookFactoryAtMap.class);
                mapIntent.putExtra("flag", 1);
                startActivity(mapIntent);
                break;
        }
    }

    /**
     * Resets every arrow to point down and every label to title_color, then marks only the chosen
     * tab with an up arrow and the public_title_bg colour.
     */
    private void setShow(ImageView imgView, TextView textView) {
        priceIco.setImageResource(R.drawable.public_arrow_bottom);
        positionIco.setImageResource(R.drawable.public_arrow_bottom);
        commentIco.setImageResource(R.drawable.public_arrow_bottom);
        priceView.setTextColor(getResources().getColor(R.color.title_color));
        positionView.setTextColor(getResources().getColor(R.color.title_color));
        commentView.setTextColor(getResources().getColor(R.color.title_color));
        imgView.setImageResource(R.drawable.public_arrow_top);
        textView.setTextColor(getResources().getColor(R.color.public_title_bg));
    }

    @Override
    public void requestNetwork(int page, int size) {
        // Recorded before the request so that loadOk can tell a first page from a follow-on page.
        curPage = page;
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // For example, sortBy 3 sends "r.PositiveRate desc"; any value other than 1 or 3 gets
        // distance ascending.
        Api.get(NetRequest.class).getStorePrice(sp.getString("phoneNum", ""), orderNo, page, size,
                sortBy == 1 ? "q.TotalMoney asc" : sortBy == 3 ? "r.PositiveRate desc" : "p.Distance asc", this);
    }

    @Override
    public int newItemView(int position) {
        return 0;
    }

    @Override
    public void loadOk(List<FactoryInfo> list) {
        // A null result leaves the shown list and the points unchanged.
        if (list != null) {
            // Page 1 starts the map's lists again; every page's items get their map point and the
            // orderNo stamp, so lists (the adapter's list) and pointList stay parallel.
            if (curPage == 1) {
                lists = list;
                pointList.clear();
                adapter = new FactoryAdapter(this, list);
                getListView().setAdapter(adapter);
            } else {
                adapter.getList().addAll(list);
                adapter.notifyDataSetChanged();
            }
            // Points are added in item order, so index i of the loaded items matches a position in
            // pointList.
            for (int i = 0; i < list.size(); i++) {
                LatLng point = new LatLng(list.get(i).latPoint, list.get(i).lonPoint);
                list.get(i).orderNo = orderNo;
                pointList.add(point);
            }
        }
    }

    @Override
    public void loadFailed() {

    }

    @Override
    public void bindItemValue(Holder holder, FactoryInfo item) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in bindUIView.
        unregisterReceiver(myReceiver);
    }

    /**
     * Answers the cancel request. Any server reply is shown as a long toast, whether it reports
     * success or not.
     */
    Callback<Abs> cb = new Callback<Abs>() {
        @Override
        public void success(Abs abs, Response response) {
            Toast.makeText(UpkeepFactoryPriceUI.this, abs.getMsg(), Toast.LENGTH_LONG).show();
            // Only a successful cancel triggers the broadcasts, the finish and the removal of the
            // stored orderNo.
            if (abs.isSuccess()) {
                Intent intent = new Intent();
                intent.setAction("refershKeepItem");
                sendBroadcast(intent);
                Intent refreshIntent = new Intent();
                refreshIntent.setAction("refersh");
                // Code 1: MyOrderFM reloads its list.
                refreshIntent.putExtra("refersh", 1);
                sendBroadcast(refreshIntent);
                finish();
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("orderNo");
                // commit writes the removal synchronously.
                editor.commit();
                // The runnable calls refresh 5000 ms later through handler, which is bound to the
                // thread that built this activity.
                handler.postDelayed(runnable, 5000);
            }
            // The loading dialog is dismissed after the toast in both the success and the failure
            // branch of the reply.
            dismiss();
        }

        @Override
        public void failure(RetrofitError error) {
            // A network failure only closes the loading dialog; no message is shown.
            dismiss();
        }
    };

    /**
     * Any sort the user picked is dropped: the list goes back to distance order, page 1, and the
     * position tab is highlighted again.
     */
    public class PriceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            sortBy = 2;
            curPage = 1;
            requestNetwork(1, 10);
            setShow(positionIco, positionView);
        }

    }

    /**
     * Maps keepType 1001 to 1005 to a title; any other value keeps "服务商报价".
     */
    private String getServiceName(int keepType) {
        String name = "服务商报价";

        switch (keepType) {
            case 1001:
                name = "中保养报价";
                break;
            case 1002:
                name = "小保养报价";
                break;
            case 1003:
                name = "钣金喷漆报价";
                break;
            case 1004:
                name = "保险理赔报时";
                break;
            case 1005:
                name = "上保险报价";
                break;
        }

        return name;
    }

    /**
     * Used only by cb, to delay runnable.
     */
    private android.os.Handler handler = new android.os.Handler();

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            refresh();
        }
    };
}
