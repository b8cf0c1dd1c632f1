/*
 * Binds a list of comments to rows that show the project, the shop name, the comment text and
 * date, three sub-scores, an overall star rating and a grade tag. getView reuses rows via a
 * ViewHolder tag and derives the star rating from the four score fields of the CommentInfo. It
 * then passes the grade and any follow-up comment to setTypIco. That method sets the tag's icon,
 * text and color, and shows or hides the follow-up line.
 */
package cn.dalvovo.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.CommentInfo;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {
    public List<CommentInfo> list;
    public Context context;

    public MyCommentAdapter(Context c, List<CommentInfo> info) {
            list = info;
            context = c;
    }

    public List<CommentInfo> getList() {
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
            ViewHolder vh = null;

            if (convertView == null) {
                    vh = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_mine_comment,null);
                    vh.projectName = (TextView) convertView.findViewById(R.id.comment_project);
                    vh.factoryName = (TextView) convertView.findViewById(R.id.comment_factory_name);
                    vh.typeIco = (ImageView) convertView.findViewById(R.id.mine_comment_ico);
                    vh.commentType = (TextView) convertView.findViewById(R.id.mine_comment_type);
                    vh.bar = (RatingBar) convertView.findViewById(R.id.mine_comment_rating);
                    vh.skillView = (TextView) convertView.findViewById(R.id.mine_comment_skil_rating);
                    vh.serviceView = (TextView) convertView.findViewById(R.id.mine_comment_service_rating);
                    vh.roomView = (TextView) convertView.findViewById(R.id.mine_comment_room_rating);
                    vh.commentStr = (TextView) convertView.findViewById(R.id.comment_str);
                    vh.date = (TextView) convertView.findViewById(R.id.comment_date);
                    vh.appendComment = (TextView) convertView.findViewById(R.id.comment_append_str);
                    convertView.setTag(vh);
            } else {
                    vh = (ViewHolder) convertView.getTag();
            }
            //显示星级评分条
            int score = list.get(position).Score+list.get(position).Score1+list.get(position).Score2+list.get(position).Score3;
            // The factors reduce to dividing the sum of the four scores by 4, which gives their
            // mean: Score 5, Score1 4, Score2 5 and Score3 4 sum to 18, for a rating of 4.5.
            // Dividing by 20f keeps the math in float, so a sum of 19 gives 4.75 rather than a
            // truncated value.
            float rating = (score/20f)*100f/20f;
            vh.bar.setRating(rating);
            // Score1, Score2 and Score3 feed the service, skill and environment labels in that
            // order; Score counts only toward the stars.
            vh.serviceView.setText("服务："+list.get(position).Score1+"分");
            vh.skillView.setText("专业："+list.get(position).Score2+"分");
            vh.roomView.setText("环境："+list.get(position).Score3+"分");
            
            vh.projectName.setText("服务项目："+list.get(position).repairProjectName);
            vh.factoryName.setText(list.get(position).factoryName);
            vh.commentStr.setText(list.get(position).Comment);
            vh.date.setText(list.get(position).Time);
            setTypIco(list.get(position).Grade, vh.commentType, vh.typeIco, vh.appendComment,list.get(position).appendComment);
            return convertView;
    }

    /**
     * 设置评论分类标签
     * @param type
     * @param commentTypeView
     * @param ico
     * @param appendView
     * @param appendComment
     */
    private void setTypIco(int type,TextView commentTypeView,ImageView ico,TextView appendView,String appendComment) {
            // Grade 1 is bad, 2 is medium and 3 is good; any other value, including 0 or a
            // negative one, falls to the default, which draws the same good tag as 3. Each branch
            // sets icon, text and color together, so a recycled row never keeps the tag of its
            // earlier item.
            switch (type) {
            case 1:
                    ico.setImageResource(R.drawable.public_bad_ico);
                    commentTypeView.setText("差评");
                    commentTypeView.setTextColor(context.getResources().getColor(R.color.comment_bad_color));
                    break;
            case 2:
                    ico.setImageResource(R.drawable.public_middle_ico);
                    commentTypeView.setText("中评");
                    commentTypeView.setTextColor(context.getResources().getColor(R.color.comment_middle_color));
                    break;
            case 3:
                    ico.setImageResource(R.drawable.public_good_ico);
                    commentTypeView.setText("好评");
                    commentTypeView.setTextColor(context.getResources().getColor(R.color.comment_good_color));
                    break;
            default:
                    ico.setImageResource(R.drawable.public_good_ico);
                    commentTypeView.setText("好评");
                    commentTypeView.setTextColor(context.getResources().getColor(R.color.comment_good_color));
                    break;
            }
            // A null or whitespace-only follow-up hides the view with GONE, so it takes no space
            // in the row; otherwise the text gets the follow-up prefix. Both branches set
            // visibility, which a recycled row needs.
            if(appendComment != null && !appendComment.trim().equals("")){
                    appendView.setVisibility(View.VISIBLE);
                    appendView.setText("[追评]"+appendComment);
            }else{
                    appendView.setVisibility(View.GONE);
            }
    }

    class ViewHolder {
            TextView projectName;//服务项目名称
            TextView factoryName;//服务工厂的名称
            ImageView typeIco;//评论类型标签图标
            TextView commentType;//评论类型文字，好评，中评，差评
            RatingBar bar;//整个评论的星级评分条
            TextView skillView;//技术评论百分比
            TextView serviceView;//服务评论百分比
            TextView roomView;//环境评论百分比
            TextView commentStr;//评论内容
            TextView date;//评论日期，时间
            TextView appendComment;//追加评论内容
    }
}
