/*
 * Shows the cities of the province whose code arrives in the "code" extra, and hands the chosen
 * city's rules back. bindUIView turns off pull-to-refresh and load-more, then getJson requests the
 * city list from the public_record_rul endpoint. The ok callback parses datas.rows.citys into
 * CityBean objects in arrayList and only then sets the adapter. onItemClick reads arrayList, so it
 * depends on that callback having filled the list.
 */
package cn.dalvovo.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dalvovo.repair.adapter.CityAdapter;
import cn.dalvovo.repair.bean.CityBean;
import cn.dalvovo.repair.ui.IllegalQueryUI;
import cn.dalvovo.repair.util.NetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tan.data.AbsUI;
import tan.view.listview.RefreshListView;

/**
 * Lists the cities of one province, loaded from the server. Picking a city returns its query rules
 * (the extras IllegalQueryUI reads) with RESULT_OK and closes this screen.
 */
public class City extends AbsUI implements AdapterView.OnItemClickListener {

    private RefreshListView listView;
    private String code;
    private ArrayList<CityBean> arrayList;
    @Override
    public int bindUILayout() {
        return R.layout.activity_city_listview;
    }

    @Override
    public void bindUIView(Bundle savedInstanceState) {
        setTitle("选择城市");
        // Without the extra, code stays null and the request is sent with province=null.
        if (getIntent().getStringExtra("code")!=null){
            code = getIntent().getStringExtra("code");
        }
        listView = (RefreshListView) findViewById(R.id.list);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        getJson();
        listView.setOnItemClickListener(this);
    }
    private void getJson(){
        // The province code is appended to the query string unchanged, after the fixed no
        // parameter.
        NetUtils.loadJson(City.this,
                getResources().getString(R.string.public_record_rul)+"?no=10092"+"&province="+ code,new
                        NetUtils.OnJsonDown() {
                    @Override
                    public void ok(String json) {
                        try {
                            JSONObject response= new JSONObject(json);
                            JSONObject datas=response.getJSONObject("datas");
                            // Expected shape is {datas:{rows:{citys:[...]}}}. A missing key throws
                            // JSONException, and the list is then never shown.
                            JSONArray citys= datas.getJSONObject("rows").getJSONArray("citys");
                            arrayList = new ArrayList<CityBean>();
                            for (int i = 0; i< citys.length(); i++){
                                JSONObject cityObj = citys.getJSONObject(i);
                                String city_name=cityObj.getString("city_name");
                                String city_code=cityObj.getString("city_code");
                                String abbr=cityObj.getString("abbr");
                                // The six numeric fields are read with getInt, so each must be
                                // present and numeric in every city; otherwise the exception drops
                                // the whole list, not just that city.
                                int engine = cityObj.getInt("engine");
                                int engineno = cityObj.getInt("engineno");
                                int classa = cityObj.getInt("classa");
                                int classno = cityObj.getInt("classno");
                                int regist = cityObj.getInt("regist");
                                int registno = cityObj.getInt("registno");
                                CityBean cityBean = new CityBean(city_name,abbr,engine,engineno,classa,city_code,
                                        classno,regist,registno);
                                arrayList.add(cityBean);
                            }
                            CityAdapter adapter = new CityAdapter(arrayList,City.this);
                            listView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void error(String error) {
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(City.this, IllegalQueryUI.class);
        // List positions are offset by one from arrayList: clicking position 1 returns the first
        // city, at index 0.
        intent.putExtra("province", arrayList.get(position - 1).abbr);
        intent.putExtra("engine", arrayList.get(position - 1).engine);
        intent.putExtra("engineno", arrayList.get(position - 1).engineno);
        intent.putExtra("classa", arrayList.get(position - 1).classa);
        intent.putExtra("classno", arrayList.get(position - 1).classno);
        intent.putExtra("city_code", arrayList.get(position-1).city_code);

        setResult(RESULT_OK, intent);
        finish();
    }
}
