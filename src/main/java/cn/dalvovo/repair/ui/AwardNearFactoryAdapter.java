/*
 * Backs a list of nearby factories: each row shows a factory's image, rating, counts and distance,
 * and has an ok view for claiming goods there. Tapping that view starts GetGoods on a new thread.
 * GetGoods posts the phone number from userInfo, the factory number and the claim code. Its reply
 * reaches the handler as a message, and the handler shows the reply's msg. When the reply's code
 * is 1, the handler opens AwardGetOkUI with that row's details. The row index travels in msg.arg1,
 * so the handler reads the same list entry that was tapped.
 */
package cn.dalvovo.repair.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.FactoryInfo;
import cn.dalvovo.repair.util.ImageTools;
import cn.dalvovo.repair.util.PostDate;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;

public class AwardNearFactoryAdapter extends BaseAdapter {
    /**
     * Read by index both in getView and later in the handler when a reply arrives, so entries must
     * keep their positions between a tap and its reply.
     */
    public List<FactoryInfo> list;
    public Context context;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private SharedPreferences sp;
    /**
     * Claim code from the caller; each tap sends it with the claim, and a successful reply passes
     * it on to AwardGetOkUI.
     */
    private String code = "";
    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * adapter; GetGoods uses it to get back from its worker thread before showing toasts or
     * starting an activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json = msg.obj.toString();
            // A blank reply is dropped with no toast.
            if (!json.trim().equals("")) {
                try {
                    JSONObject reply = new JSONObject(json);
                    int resultCode = reply.optInt("code");
                    // The server message is shown for every reply that parses, whether or not it
                    // succeeded.
                    Toast.makeText(context, reply.optString("msg"), Toast.LENGTH_LONG).show();
                    if (resultCode == 1) {
                        Intent intent = new Intent(context, AwardGetOkUI.class);
                        // Needed so startActivity also works when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("imgUrl", list.get(msg.arg1).imgUrl);
                        intent.putExtra("phone", list.get(msg.arg1).telphone);
                        intent.putExtra("address", list.get(msg.arg1).address);
                        intent.putExtra("name", list.get(msg.arg1).name);
                        intent.putExtra("code", code);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public AwardNearFactoryAdapter(Context ctx, List<FactoryInfo> factories, String code) {
        list = factories;
        this.context = ctx;
        this.code = code;
        loader = ImageLoader.getInstance();
        // Built once per adapter, with the launcher icon passed for all three drawable arguments.
        options = new ImageTools().getImgOptions(10, R.drawable.ic_launcher, R.drawable.ic_launcher,
                R.drawable.ic_launcher);
        // The same userInfo file AwardNearFactoryGetGoodsUI keeps the saved position in; here
        // GetGoods reads only phoneNum from it, defaulting to an empty string.
        sp = ctx.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public List<FactoryInfo> getList() {
        return list;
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
        // The row position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Views are inflated and looked up only for a new row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_near_factory, null);
            vh.imgView = (ImageView) convertView.findViewById(R.id.near_factory_img);
            vh.nameView = (TextView) convertView.findViewById(R.id.near_factory_name);
            vh.gradeView = (TextView) convertView.findViewById(R.id.near_factory_grade);
            vh.saleCountView = (TextView) convertView.findViewById(R.id.near_factory_send_num);
            vh.saveNumView = (TextView) convertView.findViewById(R.id.near_factory_goods_num);
            vh.numView = (TextView) convertView.findViewById(R.id.near_factory_num);
            vh.addressView = (TextView) convertView.findViewById(R.id.near_factory_address);
            vh.positionView = (TextView) convertView.findViewById(R.id.near_factory_position);
            vh.okView = (TextView) convertView.findViewById(R.id.near_factory_ok);
            vh.bar = (RatingBar) convertView.findViewById(R.id.near_factory_rating);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        loader.displayImage(list.get(position).HeadImg, vh.imgView, options);
        vh.nameView.setText(list.get(position).name);
        vh.addressView.setText(list.get(position).address);
        // goodRate is a fraction: 0.5 becomes 50.0, giving the text 好评50.0%.
        vh.gradeView.setText("好评" + (list.get(position).goodRate * 100.0) + "%");
        vh.numView.setText("接单" + list.get(position).OrderNum);
        vh.saveNumView.setText("剩余" + list.get(position).saveCount + "瓶");
        vh.saleCountView.setText("已有" + list.get(position).sendCount + "人领取");
        // storePosition is in kilometres and values under 1 are shown in metres. For example, 0.25
        // becomes 250 and prints 250.0m, while 2.456 prints 2.5km. The #.0 pattern drops a leading
        // zero, so 0.0005 becomes 0.5 and prints .5m.
        double storePosition = list.get(position).storePosition;
        if (storePosition < 1) {
            storePosition *= 1000;
            DecimalFormat df = new DecimalFormat("#.0");
            vh.positionView.setText(String.valueOf(df.format(storePosition)) + "m");
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            vh.positionView.setText(String.valueOf(df.format(storePosition)) + "km");
        }
        // The listener is set again on every bind, so a recycled row claims for its current
        // position rather than the one it was first built for.
        vh.okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts its own thread and request.
                new Thread(new GetGoods(position, list.get(position).frimId, code)).start();
            }
        });
        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        ImageView imgView;
        TextView nameView;
        RatingBar bar;
        TextView gradeView;
        TextView saleCountView;
        TextView saveNumView;
        TextView numView;
        TextView addressView;
        TextView positionView;
        TextView okView;
    }

    /**
     * Sends one claim request for a factory and hands any non-null reply to the handler, tagged
     * with the row it came from.
     */
    class GetGoods implements Runnable {
        String factoryNo = "";
        String code = "";
        int index;

        public GetGoods(int position, String factoryNo, String code) {
            this.factoryNo = factoryNo;
            this.code = code;
            index = position;
        }

        @Override
        public void run() {
            // The target URL comes from the public_write_url string resource.
            PostDate pd = new PostDate(context.getString(R.string.public_write_url), context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("no", "10104");
            params.put("tel", sp.getString("phoneNum", ""));
            params.put("crpno", factoryNo);
            params.put("code", code);
            // A null result sends no message, so the handler never sees it and nothing is shown.
            String json = pd.dopost(params);
            if (json != null) {
                Message msg = Message.obtain();
                msg.obj = json;
                msg.what = 200;
                // The handler uses arg1 to pick the factory details it passes to AwardGetOkUI.
                msg.arg1 = index;
                handler.sendMessage(msg);
            }

        }

    }

    retrofit.Callback getGoods = new retrofit.Callback<Abs>() {

        @Override
        public void success(Abs result, Response response) {
            Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void failure(RetrofitError error) {
        }
    };

}
