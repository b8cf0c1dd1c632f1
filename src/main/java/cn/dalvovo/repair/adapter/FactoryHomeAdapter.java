/*
 * Shows a factory's customer reviews, one FactoryHomeInfo per row. Each row gets a star bar from
 * the four summed scores, the per-category scores, the service project, the user's phone, the date
 * and the comment. An optional follow-up comment is added when present, and a grade icon and label
 * are set through setCommentType. Only the row at position 0 shows the hint view, and it gives the
 * top line full width and one pixel of height.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.FactoryHomeInfo;

import java.util.List;

public class FactoryHomeAdapter extends BaseAdapter{

	public List<FactoryHomeInfo> list;
	public Context context;
	public FactoryHomeAdapter(Context _ctx,List<FactoryHomeInfo> _list)
	{
		list=_list;
		context=_ctx;
	}
	
	
	/**
	 * Returns the adapter's own list object, so changes made through it affect what getView reads.
	 */
	public List<FactoryHomeInfo> getList()
	{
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_factory_home, null);
			holder.gradeNameView=(TextView)convertView.findViewById(R.id.mine_comment_type);
			holder.commentView=(TextView)convertView.findViewById(R.id.home_comment_str);
			holder.serviceView=(TextView)convertView.findViewById(R.id.home_service_rating);
			holder.skillView=(TextView)convertView.findViewById(R.id.home_service_skill_rating);
			holder.roomView=(TextView)convertView.findViewById(R.id.home_room_rating);
			holder.commentIco=(ImageView)convertView.findViewById(R.id.mine_comment_ico);
			holder.hintView=(TextView)convertView.findViewById(R.id.mine_comment_hint);
			holder.lineView=(TextView)convertView.findViewById(R.id.home_top_line);
			holder.appendView=(TextView)convertView.findViewById(R.id.home_append_comment);
			holder.serviceProjectView=(TextView)convertView.findViewById(R.id.home_project);
			holder.phoneView=(TextView)convertView.findViewById(R.id.home_phone);
			holder.dateView=(TextView)convertView.findViewById(R.id.home_date);
			holder.bar=(RatingBar)convertView.findViewById(R.id.mine_comment_rating);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Position 0 is the top of the list; every other row hides the hint, so a recycled first
		// row does not carry it further down.
		if(position==0)
		{
			holder.hintView.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			param.setMargins(0, 0, 0, 0);
			holder.lineView.setLayoutParams(param);
		}else{
			holder.hintView.setVisibility(View.GONE);
		}
		// Sum of the four scores. rating works out to score / 4 stars, e.g. 5+5+4+4 = 18 -> 4.5
		// stars, and a sum of 20 gives 5.
		int score=list.get(position).Score+list.get(position).Score1+list.get(position).Score2+list.get(position).Score3;
		float rating=score*1.0f/20*100/20;
		holder.bar.setRating(rating);
		holder.dateView.setText(list.get(position).CreateTime);
		// Each category score is shown as its raw number followed by 分.
		holder.serviceView.setText("服务:"+list.get(position).Score1+"分");
		holder.skillView.setText("技能:"+list.get(position).Score2+"分");
		holder.roomView.setText("环境:"+list.get(position).Score3+"分");
		holder.serviceProjectView.setText("服务项目："+list.get(position).RepairTypeName);
		holder.phoneView.setText(list.get(position).UserTel);
		holder.commentView.setText(list.get(position).Comment);
		
		// The follow-up appears only when AddComment is non-null and not blank, so a value of "  "
		// counts as empty after trim; otherwise the view is hidden, so a recycled row drops stale
		// text.
		if(list.get(position).AddComment!=null&&!list.get(position).AddComment.trim().equals(""))
		{
			holder.appendView.setVisibility(View.VISIBLE);
			holder.appendView.setText("[追评]"+list.get(position).AddComment);
		}else{
			holder.appendView.setVisibility(View.GONE);
		}
		// Runs last and passes the cached label and icon views of this row.
		setCommentType(list.get(position).Grade,holder.gradeNameView,holder.commentIco);
		return convertView;
	}

	class ViewHolder
	{
		TextView gradeNameView;
		
		TextView lineView;
		TextView commentView;
		
		TextView appendView;
		
		TextView serviceView;
		
		TextView skillView;
		
		TextView roomView;
		
		ImageView commentIco;
		
		TextView hintView;
		
		RatingBar bar;
		
		TextView serviceProjectView;
		
		TextView phoneView;
		LinearLayout layout;
		
		TextView dateView;
	}
	
	/**
	 * 设置评论提示
	 * @param type
	 * @param gradeView
	 * @param ico
	 */
	public void setCommentType(int type,TextView gradeView,ImageView ico)
	{
		// Grades 1, 2 and 3 set the bad, middle and good icon, label and text colour from
		// resources; any other grade changes neither view.
		switch(type)
		{
			case 1:
				ico.setImageResource(R.drawable.public_bad_ico);
				gradeView.setText("差评");
				gradeView.setTextColor(context.getResources().getColor(R.color.comment_bad_color));
				break;
			case 2:
				ico.setImageResource(R.drawable.public_middle_ico);
				gradeView.setText("中评");
				gradeView.setTextColor(context.getResources().getColor(R.color.comment_middle_color));
				break;
			case 3:
				ico.setImageResource(R.drawable.public_good_ico);
				gradeView.setText("好评");
				gradeView.setTextColor(context.getResources().getColor(R.color.comment_good_color));
				break;
			default:
				break;
		}
	}
}
