/*
 * Collects a customer's rating of a finished service order and posts it to the server. bindUIView
 * builds the screen: initView wires every view, then setGood preselects the top grade. After that,
 * onClick records taps into one shared CommentInfo. Its Grade holds the good, middle or bad choice
 * (3, 2 or 1), and Score, Score1, Score2 and Score3 hold the four star rows. The confirm button
 * checks the text and all four scores, fills in order and user fields, and hands the object to
 * commentOrder with this screen as callback. success or failure then report the outcome, and
 * success closes the screen whatever the response code.
 */
package cn.dalvovo.repair.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.CommentInfo;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tan.data.Abs;
import tan.data.AbsUI;
import tan.data.NetRequest;
import tan.data.api.Api;

/**
 * 用户对本次服务的评论
 */
public class OrderCommentUI extends AbsUI implements View.OnClickListener,
		Callback<Abs> {

	private TextView goodView, middleView, badView;
	private LinearLayout goodLayout, middleLayout, badLayout;
	/**
	 * Four star rows of five images each. Taps on sumScore set info.Score, serviceScore sets
	 * Score1, skilScore sets Score2 and roomScore sets Score3.
	 */
	private ImageView sumScore1, sumScore2, sumScore3, sumScore4, sumScore5;
	private ImageView serviceScore1, serviceScore2, serviceScore3,
			serviceScore4, serviceScore5;
	private ImageView skilScore1, skilScore2, skilScore3, skilScore4,
			skilScore5;
	private ImageView roomScore1, roomScore2, roomScore3, roomScore4,
			roomScore5;
	private EditText commentView;
	private TextView okView;
	/**
	 * The single comment object, created in initView. Every grade and star tap writes into it and
	 * the confirm branch sends it, so it must exist before setGood or any click runs.
	 */
	private CommentInfo info;

	/**
	 * Copied from the launching Intent. When the Intent has no extras they keep these initial
	 * values; index is only echoed back in the success broadcast.
	 */
	private String orderNo = "", factoryNo = "";
	private String price = "";
	private int index = 0;

	@Override
	public int bindUILayout() {
		return R.layout.activity_comment;
	}

	/**
	 * Sets the title and turns main_position into an icon-only back button that onClick handles.
	 * initView must run before setGood, because setGood writes to info and to the grade views that
	 * initView creates and looks up.
	 */
	@Override
	public void bindUIView(Bundle savedInstanceState) {
		TextView title = (TextView) findViewById(R.id.public_title);
		title.setText("为本次服务评价");
		TextView backView = (TextView) findViewById(R.id.main_position);

		// The back view's text is cleared and the left-arrow drawable is shown in its place. A tap
		// reaches onClick as main_position and finishes the activity.
		backView.setText("");
		backView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.public_left_ico, 0, 0, 0);
		backView.setOnClickListener(this);
		initView();
		setGood();
	}

	/**
	 * Starts all four scores at 0, which the confirm branch treats as not yet rated. It then binds
	 * every clickable view to this activity's onClick.
	 */
	private void initView() {
		info = new CommentInfo();
		info.Score = 0;
		info.Score1 = 0;
		info.Score2 = 0;
		info.Score3 = 0;
		commentView = (EditText) findViewById(R.id.comment_str_edt);
		okView = (TextView) findViewById(R.id.comment_ok);
		okView.setOnClickListener(OrderCommentUI.this);
		goodView = (TextView) findViewById(R.id.comment_good_textview);
		middleView = (TextView) findViewById(R.id.comment_middle_textview);
		badView = (TextView) findViewById(R.id.comment_bad_textview);
		goodLayout = (LinearLayout) findViewById(R.id.comment_good_layout);
		middleLayout = (LinearLayout) findViewById(R.id.comment_middle_layout);
		badLayout = (LinearLayout) findViewById(R.id.comment_bad_layout);
		goodLayout.setOnClickListener(this);
		middleLayout.setOnClickListener(this);
		badLayout.setOnClickListener(this);
		sumScore1 = (ImageView) findViewById(R.id.commet_sum_1);
		sumScore2 = (ImageView) findViewById(R.id.commet_sum_2);
		sumScore3 = (ImageView) findViewById(R.id.commet_sum_3);
		sumScore4 = (ImageView) findViewById(R.id.commet_sum_4);
		sumScore5 = (ImageView) findViewById(R.id.commet_sum_5);
		sumScore1.setOnClickListener(this);
		sumScore2.setOnClickListener(this);
		sumScore3.setOnClickListener(this);
		sumScore4.setOnClickListener(this);
		sumScore5.setOnClickListener(this);
		serviceScore1 = (ImageView) findViewById(R.id.comment_service_1);
		serviceScore2 = (ImageView) findViewById(R.id.comment_service_2);
		serviceScore3 = (ImageView) findViewById(R.id.comment_service_3);
		serviceScore4 = (ImageView) findViewById(R.id.comment_service_4);
		serviceScore5 = (ImageView) findViewById(R.id.comment_service_5);
		serviceScore1.setOnClickListener(this);
		serviceScore2.setOnClickListener(this);
		serviceScore3.setOnClickListener(this);
		serviceScore4.setOnClickListener(this);
		serviceScore5.setOnClickListener(this);
		skilScore1 = (ImageView) findViewById(R.id.comment_skil_1);
		skilScore2 = (ImageView) findViewById(R.id.comment_skil_2);
		skilScore3 = (ImageView) findViewById(R.id.comment_skil_3);
		skilScore4 = (ImageView) findViewById(R.id.comment_skil_4);
		skilScore5 = (ImageView) findViewById(R.id.comment_skil_5);
		skilScore1.setOnClickListener(this);
		skilScore2.setOnClickListener(this);
		skilScore3.setOnClickListener(this);
		skilScore4.setOnClickListener(this);
		skilScore5.setOnClickListener(this);
		roomScore1 = (ImageView) findViewById(R.id.comment_room_1);
		roomScore2 = (ImageView) findViewById(R.id.comment_room_2);
		roomScore3 = (ImageView) findViewById(R.id.comment_room_3);
		roomScore4 = (ImageView) findViewById(R.id.comment_room_4);
		roomScore5 = (ImageView) findViewById(R.id.comment_room_5);
		roomScore1.setOnClickListener(this);
		roomScore2.setOnClickListener(this);
		roomScore3.setOnClickListener(this);
		roomScore4.setOnClickListener(this);
		roomScore5.setOnClickListener(this);
		// Order data is read only when extras exist. A key absent from the Bundle gives null from
		// getString or 0 from getInt, replacing the field's initial value.
		if (getIntent() != null && getIntent().getExtras() != null) {

			orderNo = getIntent().getExtras().getString("orderNo");
			factoryNo = getIntent().getExtras().getString("factoryNo");
			price = getIntent().getExtras().getString("price");
			index = getIntent().getExtras().getInt("index");
			String projectName = getIntent().getExtras().getString("name");
			String name = getIntent().getExtras().getString("factoryName");
			String time = getIntent().getExtras().getString("time");
			TextView factoryView = (TextView) findViewById(R.id.comment_factory_name);
			factoryView.setText(name);
			TextView projectNameView = (TextView) findViewById(R.id.comment_name);
			projectNameView.setText(projectName);
			TextView priceView = (TextView) findViewById(R.id.comment_sum);
			// The price is shown as received with the yuan sign in front, so an extra of "120"
			// displays as ￥120.
			priceView.setText("￥" + price);
			TextView timeView = (TextView) findViewById(R.id.comment_time);
			timeView.setText(time);
		}
	}

	/**
	 * Dispatches on the view id. The three grade layouts set info.Grade and restyle the labels so
	 * only the chosen one is white on comment_selected_bg. Each star sets its row's score to its
	 * position and lights that many stars. comment_ok validates and sends, and main_position
	 * closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_good_layout:
			setGood();
			break;
		// The middle grade is 2. The good and bad labels go back to their own colors and plain
		// icons.
		case R.id.comment_middle_layout:
			info.Grade = 2;
			goodView.setTextColor(getResources().getColor(
					R.color.comment_good_color));
			goodView.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.public_good_ico), null, null, null);
			middleView.setTextColor(getResources()
					.getColor(R.color.white));
			middleView.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.public_middle_selected_ico), null,
					null, null);
			badView.setTextColor(getResources().getColor(
					R.color.comment_bad_color));
			badView.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.public_bad_ico), null, null, null);

			// Only the chosen label gets comment_selected_bg; passing 0 removes the background
			// from the other two.
			middleView.setBackgroundResource(R.drawable.comment_selected_bg);
			goodView.setBackgroundResource(0);

			badView.setBackgroundResource(0);
			break;
		// The bad grade is 1, styled like the middle case with the roles swapped: bad turns white
		// with its selected icon, and good and middle return to plain.
		case R.id.comment_bad_layout:
			info.Grade = 1;
			goodView.setTextColor(getResources().getColor(
					R.color.comment_good_color));
			goodView.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.public_good_ico), null, null, null);
			middleView.setTextColor(getResources().getColor(
					R.color.comment_middle_color));
			middleView.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.public_middle_ico), null, null,
					null);
			badView.setTextColor(getResources().getColor(
					R.color.white));
			badView.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.public_bad_selected_ico), null,
					null, null);
			badView.setBackgroundResource(R.drawable.comment_selected_bg);
			goodView.setBackgroundResource(0);
			middleView.setBackgroundResource(0);
			break;
		// Every star row follows one rule: tapping star n marks stars 1 to n selected, marks the
		// rest plain and stores n. For example, tapping the third star after the fifth drops the
		// row from 5 to 3.
		case R.id.commet_sum_1:
			sumScore1.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore2.setImageResource(R.drawable.comment_star_ico);
			sumScore3.setImageResource(R.drawable.comment_star_ico);
			sumScore4.setImageResource(R.drawable.comment_star_ico);
			sumScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score = 1;
			break;
		case R.id.commet_sum_2:
			sumScore1.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore2.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore3.setImageResource(R.drawable.comment_star_ico);
			sumScore4.setImageResource(R.drawable.comment_star_ico);
			sumScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score = 2;
			break;
		case R.id.commet_sum_3:
			sumScore1.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore2.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore3.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore4.setImageResource(R.drawable.comment_star_ico);
			sumScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score = 3;
			break;
		case R.id.commet_sum_4:
			sumScore1.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore2.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore3.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore4.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score = 4;
			break;
		case R.id.commet_sum_5:
			sumScore1.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore2.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore3.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore4.setImageResource(R.drawable.comment_star_selected_ico);
			sumScore5.setImageResource(R.drawable.comment_star_selected_ico);
			info.Score = 5;
			break;
		// The service row stores into Score1. The order of the setImageResource calls varies
		// between cases, but only the final images matter.
		case R.id.comment_service_1:
			serviceScore1.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore2.setImageResource(R.drawable.comment_star_ico);
			serviceScore3.setImageResource(R.drawable.comment_star_ico);
			serviceScore4.setImageResource(R.drawable.comment_star_ico);
			serviceScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score1 = 1;
			break;
		// For example, service star 2 leaves stars 1 and 2 selected, stars 3 to 5 plain and Score1
		// at 2.
		case R.id.comment_service_2:
			serviceScore2.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore1.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore3.setImageResource(R.drawable.comment_star_ico);
			serviceScore4.setImageResource(R.drawable.comment_star_ico);
			serviceScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score1 = 2;
			break;
		case R.id.comment_service_3:
			serviceScore3.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore2.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore1.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore4.setImageResource(R.drawable.comment_star_ico);
			serviceScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score1 = 3;
			break;
		case R.id.comment_service_4:
			serviceScore4.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore2.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore3.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore1.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score1 = 4;

			break;
		case R.id.comment_service_5:
			serviceScore5.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore2.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore3.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore4.setImageResource(R.drawable.comment_star_selected_ico);
			serviceScore1.setImageResource(R.drawable.comment_star_selected_ico);
			info.Score1 = 5;
			break;
		// The skil row stores into Score2, with the same star rule as the other rows.
		case R.id.comment_skil_1:
			skilScore1.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore2.setImageResource(R.drawable.comment_star_ico);
			skilScore3.setImageResource(R.drawable.comment_star_ico);
			skilScore4.setImageResource(R.drawable.comment_star_ico);
			skilScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score2 = 1;
			break;
		case R.id.comment_skil_2:
			skilScore2.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore1.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore3.setImageResource(R.drawable.comment_star_ico);
			skilScore4.setImageResource(R.drawable.comment_star_ico);
			skilScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score2 = 2;
			break;
		case R.id.comment_skil_3:
			skilScore3.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore2.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore1.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore4.setImageResource(R.drawable.comment_star_ico);
			skilScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score2 = 3;
			break;
		case R.id.comment_skil_4:
			skilScore4.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore2.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore3.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore1.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score2 = 4;
			break;
		case R.id.comment_skil_5:
			skilScore5.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore2.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore3.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore4.setImageResource(R.drawable.comment_star_selected_ico);
			skilScore1.setImageResource(R.drawable.comment_star_selected_ico);
			info.Score2 = 5;
			break;

		// The room row stores into Score3, with the same star rule as the other rows.
		case R.id.comment_room_1:
			roomScore1.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore2.setImageResource(R.drawable.comment_star_ico);
			roomScore3.setImageResource(R.drawable.comment_star_ico);
			roomScore4.setImageResource(R.drawable.comment_star_ico);
			roomScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score3 = 1;
			break;
		case R.id.comment_room_2:
			roomScore2.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore1.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore3.setImageResource(R.drawable.comment_star_ico);
			roomScore4.setImageResource(R.drawable.comment_star_ico);
			roomScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score3 = 2;
			break;
		case R.id.comment_room_3:
			roomScore3.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore2.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore1.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore4.setImageResource(R.drawable.comment_star_ico);
			roomScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score3 = 3;
			break;
		case R.id.comment_room_4:
			roomScore4.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore2.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore3.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore1.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore5.setImageResource(R.drawable.comment_star_ico);
			info.Score3 = 4;
			break;
		case R.id.comment_room_5:
			roomScore5.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore2.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore3.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore4.setImageResource(R.drawable.comment_star_selected_ico);
			roomScore1.setImageResource(R.drawable.comment_star_selected_ico);
			info.Score3 = 5;
			break;
		// The blank check runs first, so text that is only spaces trims to nothing and shows the
		// prompt even when every row is rated. Its break skips the score check and the send.
		case R.id.comment_ok:
			if (commentView.getText().toString().trim().equals("")) {
				Toast.makeText(OrderCommentUI.this, "请输入您的评论哦",
						Toast.LENGTH_LONG).show();
				break;
			}
			// Each of the four star rows must have been tapped at least once, because each starts
			// at 0 and a tap sets a value from 1 to 5. Grade needs no check, since setGood has
			// already set it to 3.
			if (info.Score != 0 && info.Score1 != 0 && info.Score2 != 0
					&& info.Score3 != 0) {
				// Disabled before sending so repeated taps cannot post the same comment twice.
				// failure() re-enables it, so after a network error the comment can be sent again.
				okView.setClickable(false);
				// Fields this screen does not collect get fixed values: Id, Sort, Score4 and
				// Score5 are 0, CreateTime is null and Remark is empty.
				info.Id = 0;
				info.OrderNo = orderNo;
				info.CrpNo = factoryNo;
				info.CreateTime = null;
				info.Remark = "";
				// The text is sent untrimmed; the trim above only decides whether it counts as
				// blank.
				info.Comment = commentView.getText().toString();
				info.Sort = 0;
				info.Score4 = 0;
				info.Score5 = 0;
				info.CrpNo = factoryNo;
				// If no one is logged in, uid falls back to 0 and phoneNum
				// to "".
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);

				// uid and phoneNum are read at send time, not when the screen opens.
				info.UserId = sp.getInt("uid", 0);
				info.UserTel = sp.getString("phoneNum", "");
				// Sends asynchronously with this activity as the Retrofit Callback, so the outcome
				// arrives later in success or failure.
				Api.get(NetRequest.class).commentOrder(info, this);
			} else {
				Toast.makeText(OrderCommentUI.this, "亲，请对所有评价项评分哦",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.main_position:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Called when the request fails. Re-enabling okView lets the user resend without retyping,
	 * since info and the text field still hold their values.
	 */
	@Override
	public void failure(RetrofitError error) {
		Toast.makeText(OrderCommentUI.this, "网络请求失败", Toast.LENGTH_LONG).show();
		okView.setClickable(true);
	}

	/**
	 * A response code of 1 shows a success message and 2 reports that a comment already exists.
	 * The screen finishes for any code, including other values that show no message, and okView
	 * stays disabled.
	 */
	@Override
	public void success(Abs abs, Response response) {
		if (abs.getCode() == 1) {
			// The broadcast carries action "refersh", extra refersh = 2 and the index received at
			// launch. A receiver registered for that action can use index to tell which entry was
			// commented.
			Intent intent = new Intent();
			intent.setAction("refersh");
			intent.putExtra("refersh", 2);
			intent.putExtra("index", index);
			sendBroadcast(intent);
			Toast.makeText(OrderCommentUI.this, "评论成功", Toast.LENGTH_LONG)
					.show();
		} else if (abs.getCode() == 2) {
			Toast.makeText(OrderCommentUI.this, "您已经已评论过了哟",
					Toast.LENGTH_LONG).show();
		}
		finish();
	}
	

	/**
	 * Selects the good grade (3) and restyles the three labels to match. bindUIView calls it once
	 * at startup, so good is the default grade.
	 */
	public void setGood() {
		info.Grade = 3;
		goodView.setTextColor(getResources().getColor(R.color.white));
		goodView.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.public_good_selected_ico), null, null,
				null);
		goodView.setBackgroundResource(R.drawable.comment_selected_bg);
		middleView.setTextColor(getResources().getColor(
				R.color.comment_middle_color));
		middleView.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.public_middle_ico), null, null, null);
		badView.setTextColor(getResources().getColor(R.color.comment_bad_color));
		badView.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.public_bad_ico), null, null, null);
		badView.setBackgroundResource(0);
		middleView.setBackgroundResource(0);
		goodView.setBackgroundResource(R.drawable.comment_selected_bg);
	}
}
