/*
 * Shows the user's stored recommend code and lets either of two share buttons open a one-key share
 * panel. A tap fetches JSON from the share URL resource through NetUtils.loadJson. On success the
 * title, link, image and description come from the "datas" object of the reply. On a request error
 * a fixed set of share texts is used instead. The code is read from the "userInfo" preferences
 * only when the view is bound, so a later change shows only after the screen is rebuilt.
 */
package cn.dalvovo.repair.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.NetUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.json.JSONException;
import org.json.JSONObject;

import tan.data.AbsUI;

public class MineAwardUI extends AbsUI implements View.OnClickListener{
	private TextView codeView;
	private Button moneyButton;
	private Button share1Button;
	private Button share2Button;
	@Override
	public int bindUILayout() {
		return R.layout.activity_mine_award_layout;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle("推荐有奖");
		initView();
	}
	
	public void initView(){
		SharedPreferences sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		moneyButton=(Button)findViewById(R.id.mine_award_money);
		codeView=(TextView)findViewById(R.id.mine_code);
		// An empty string is shown when no recommend code has been stored.
		codeView.setText(sp.getString("recommendCode", ""));
		share1Button=(Button)findViewById(R.id.mine_award_share1);
		share2Button=(Button)findViewById(R.id.mine_award_share2);
		// Both share buttons fetch the share content from the URL held in the string resources.
		share1Button.setOnClickListener(this);
		share2Button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mine_award_share1:
		// Both buttons fall through to the same request, so they open identical share content.
		case R.id.mine_award_share2:
			
			NetUtils.loadJson(this,getResources().getString(R.string.public_award_share_url), new NetUtils.OnJsonDown() {
				
				@Override
				public void ok(String json) {
					try {
						JSONObject object=new JSONObject(json);
						// The values of code, msg, jjzprice and yunfei are read and discarded, but
						// getString throws JSONException when a key is missing. Any missing key
						// therefore ends here in the catch, which only prints the stack trace, and
						// no share panel opens.
						object.getString("code");
						object.getString("msg");
						JSONObject datas=object.getJSONObject("datas");
						datas.getString("jjzprice");
						datas.getString("yunfei");
						String title=datas.getString("glasssharetitle");
						String href=datas.getString("glasssharehref");
						String img=datas.getString("glassshareimg");
						String desc=datas.getString("glasssharedec");
						
						// ShareSDK is initialised again before each panel is built. The one href
						// serves as the title link, the content link and the site link.
						ShareSDK.initSDK(MineAwardUI.this);
						OnekeyShare oks = new OnekeyShare();
						oks.setTitle(title);

						oks.setTitleUrl(href);
						oks.setText(desc);

						oks.setUrl(href);

						oks.setImageUrl(img);
						oks.setSite(getString(R.string.app_name));
						
						oks.setSiteUrl(href);
						// 启动分享GUI
						oks.show(MineAwardUI.this);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void error(String error) {
					Toast.makeText(MineAwardUI.this, "网络请求失败!", Toast.LENGTH_LONG).show();
					// 请求失败时使用默认的分享内容
					ShareSDK.initSDK(MineAwardUI.this);
					OnekeyShare oks = new OnekeyShare();
					oks.setTitle("快来领玻璃水，晚了就没了...");

					oks.setTitleUrl("http://m.share-site.example/activity/");
					oks.setText("车友汇:免费领取玻璃水 http://m.share-site.example/activity/");

					oks.setUrl("http://m.share-site.example/activity/");

					oks.setImageUrl("http://api.share-site.example/images/free_glass.png");
					oks.setSite(getString(R.string.app_name));
					
					oks.setSiteUrl("http://m.share-site.example/activity/");
					// 启动分享GUI
					oks.show(MineAwardUI.this);
				}
			});
			break;
		}
		
	}

}
