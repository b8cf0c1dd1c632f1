/*
 * Shows one insurance topic chosen by the 1-based "index" extra. showTitle sets the screen title,
 * then entry index-1 of two string arrays fills a heading view and a body view. In each view, the
 * leading label up to the first full-width colon is tinted in the title colour. The title cases
 * and both arrays must therefore stay in the same order.
 */
package cn.dalvovo.repair.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.dalvovo.repair.R;

import tan.data.AbsUI;

/**
 * @desc 保险信息展示页
 */
public class InsuranceInfoUI extends AbsUI {

	@Override
	public int bindUILayout() {
		return R.layout.activity_insurance_info;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		try{
			if(getIntent() != null && getIntent().getExtras() != null){
				// getInt returns 0 when the key is absent. In that case showTitle matches no case,
				// and name[-1] throws into the catch below, so both views keep their layout text.
				int index=getIntent().getExtras().getInt("index");
				showTitle(index);
				String [] name=getResources().getStringArray(R.array.other_info_list);
				String [] info=getResources().getStringArray(R.array.other_info_text_list);
				TextView nameView=(TextView)findViewById(R.id.info_text);
				TextView  contentView=(TextView)findViewById(R.id.info_position_text);
				// The span ends at position+1 so the colon itself is coloured: a colon at 3
				// colours characters 0–3. With no colon, indexOf gives -1 and the span covers
				// nothing.
				int position = name[index-1].indexOf("：");
				String str = name[index-1];
				SpannableStringBuilder style = new SpannableStringBuilder(str);
				style.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.public_title_bg)), 0, position + 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				nameView.setText(style);
				str = info[index-1];
				position = str.indexOf("：");
				SpannableStringBuilder  style2 = new SpannableStringBuilder(str);
				style2.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.public_title_bg)), 0, position + 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				contentView.setText(style2);
			}
		}catch(Exception e){
			
		}
	}

	private void showTitle(int index) {
		switch (index) {
		case 1:
			setTitle("第三者责任险");
			break;
		case 2:
            setTitle("车辆损失险");
			break;
		case 3:
            setTitle("全车盗抢险");
			break;
		case 4:
            setTitle("玻璃单独破碎险");
			break;
		case 5:
            setTitle("自燃损失险");
			break;
		case 6:
            setTitle("不计免赔特约险");
			break;
		case 7:
            setTitle("司机座位责任险");
			break;
		case 8:
            setTitle("乘客座位责任险");
			break;
		case 9:
            setTitle("车身划痕险");
			break;
		case 10:
            setTitle("涉水险");
			break;
		case 11:
            setTitle("交强险");
			break;
		case 12:
            setTitle("车船使用税");
			break;
		case 13:
            setTitle("什么是直赔服务");
			break;
		}

	}

}
