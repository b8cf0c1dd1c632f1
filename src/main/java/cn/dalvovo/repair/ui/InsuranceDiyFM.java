/*
 * Lets the user pick a set of car insurance items and returns them to the calling activity as
 * JSON. bindFMView first wires every widget through initView, then may apply one of three presets
 * chosen by the integer "_type" argument. Taps on amount boxes write a paired id and label field
 * for each insurance line. onCheckedChanged shows or hides each line's amount panel and enables or
 * disables the boxes that depend on otherBox and carBox. The confirm button in the host activity's
 * title bar turns the ticked boxes and those fields into InsuranceInfo entries, serializes them
 * with Gson, sets RESULT_OK and finishes; the selectors write these fields and only that handler
 * reads them.
 */
package cn.dalvovo.repair.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.bean.InsuranceInfo;

import com.google.gson.Gson;

import java.util.ArrayList;

import tan.ui.fm.AbsFM;

/**
 * Serves as both listener types for its own widgets: taps on amount, seat and detail views go to
 * onClick, and state changes of the main coverage boxes go to onCheckedChanged.
 */
public class InsuranceDiyFM extends AbsFM implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {
	/**
	 * Main coverage boxes; each ticked one becomes one result entry. spealBox, glassBox,
	 * scratchesBox, fireBox and waterBox are enabled or disabled according to otherBox and carBox.
	 */
	private CheckBox otherBox, carBox, lostBox, glassBox, fireBox, spealBox,
			driverBox, passengerBox, scratchesBox, waterBox;
	private CheckBox less6Box, more6Box;// 座位数
	/**
	 * Label and id of the chosen third-party amount. They stay empty and 0 until
	 * setSelectOtherInfo runs, and they keep their last values after otherBox is unticked; the
	 * confirm handler reads them only while otherBox is ticked.
	 */
	private String anotherMoney = ""; // 第三方责任险
	private int anotherId = 0;
	/**
	 * These act as one radio group: setSelectOtherInfo unticks all five and then ticks only the
	 * one passed in.
	 */
	private CheckBox other5wBox, other10wBox, other20wBox, other50wBox,
			other100wBox;

	private String driverMoney = ""; // 司机责任险
	private int driverId = 0;
	private CheckBox driver1wBox, driver2wBox, driver3wBox, driver4wBox,
			driver5wBox;

	private String passengerMoney = ""; // 乘客
	private int passengerId = 0;
	private CheckBox passenger1wBox, passenger2wBox, passenger3wBox,
			passenger4wBox, passenger5wBox;

	private String carScratchMoney = ""; // 车身划痕
	private int carScratchId = 0;
	private CheckBox carScratch2kBox, carScratch5kBox, carScratch1wBox,
			carScratch2wBox;

	private int insuranceTypeId = 0;
	private int insuranceMoneyId = 0;

	private CheckBox glassChinaBox, glassForeignBox; // 玻璃单独险

	/**
	 * Set to 19 or 20 by the glass branches of onClick and sent as the child type of the type 4
	 * entry.
	 */
	private int glassId = 0;

	/**
	 * Each shows "已选择" followed by the current amount label of its line.
	 */
	private TextView anotherSelectInfo, glassSelectInfo, driverSelectInfo;
	private TextView passengerSelectInfo, carSelectInfo;

	/**
	 * Amount panels that onCheckedChanged shows or hides when the matching main box changes state.
	 */
	private LinearLayout otherInfoLayout, glassInfoLayout, driverInfoLayout,
			passengerInfoLayout, scratchesInfoLayout;
	private LinearLayout other5w, other10w, other20w, other50w, other100w;
	private LinearLayout driver1w, driver2w, driver3w, driver4w, driver5w;
	private LinearLayout glassChina, glassForeign;
	private LinearLayout passenger1w, passenger2w, passenger3w, passenger4w,
			passenger5w;
	private LinearLayout carScratch2k, carScratch5k, carScratch1w,
			carScratch2w;

	/**
	 * Detail icons; each one opens InsuranceInfoUI through toInsuranceInfo with its own index.
	 */
	private ImageView otherInfoView, carInfoView, lostInfoView, glassInfoView,
			fireInfoView, spealInfoView, driverInfoView, passengerInfoView,
			carSuranceInfoView, waterInfoView, strongInsuranceInfoView,
			carMoneyInfoView;// 查看保险信息

	/**
	 * Holds the "_type" argument and is used only by the preset switch in bindFMView.
	 */
	private int preset; // 总控制接收

	/**
	 * Seat-count id and label for the type 12 entry. That entry is always sent, so it carries 0
	 * and an empty label if neither seat box was tapped.
	 */
	private int manNumId = 0;
	private String manNumName = ""; // 座位数
	private String glassMoney = "";

	/**
	 * Filled only in the confirm branch of onClick, which then finishes the activity; nothing
	 * clears it.
	 */
	private ArrayList<InsuranceInfo> list = new ArrayList<InsuranceInfo>();
	/**
	 * Reused as a working reference, but each entry is a new InsuranceInfo, so the list never
	 * holds the same object twice.
	 */
	private InsuranceInfo info;

	@Override
	public int bindFMLayout() {
		return R.layout.insurance_all_layout;
	}

	@Override
	public void bindFMView(View view, Bundle savedInstanceState) {
		initView(view);
		// Bundle.getInt returns 0 for a missing key, so a missing bundle, a missing "_type" and
		// "_type" 0 all stop here and leave the widgets in their layout states.
		if (getArguments() == null || getArguments().getInt("_type") == 0)
			return;
		preset = getArguments().getInt("_type");
		// 1 ticks almost every box, 2 ticks a basic set, and 3 clears everything; any other value
		// applies no preset.
		switch (preset) {
		case 1:
			setCheckAll();
			break;
		case 2:
			setCheckPrice();
			break;
		case 3:
			setCheckDiy();
			break;
		}
	}

	private void initView(View view) {

		// Found through the host activity rather than this fragment's view; its clicks reach the
		// confirm branch of onClick.
		TextView okView = (TextView) getActivity().findViewById(
				R.id.public_title_right);
		okView.setOnClickListener(this);

		anotherSelectInfo = (TextView) view
				.findViewById(R.id.insurance_another_select_info);
		glassSelectInfo = (TextView) view
				.findViewById(R.id.insurance_glass_select_info);
		driverSelectInfo = (TextView) view
				.findViewById(R.id.insurance_driver_select_info);
		passengerSelectInfo = (TextView) view
				.findViewById(R.id.insurance_passenger_select_info);
		carSelectInfo = (TextView) view
				.findViewById(R.id.insurance_car_select_info);

		less6Box = (CheckBox) view.findViewById(R.id.inseurance_6_less);
		more6Box = (CheckBox) view.findViewById(R.id.inseurance_6_more);

		otherBox = (CheckBox) view.findViewById(R.id.insrance_info_another);
		carBox = (CheckBox) view.findViewById(R.id.insrance_info_car);
		lostBox = (CheckBox) view.findViewById(R.id.insrance_info_lost);
		glassBox = (CheckBox) view.findViewById(R.id.insrance_info_glass);
		fireBox = (CheckBox) view.findViewById(R.id.insrance_info_fire);
		spealBox = (CheckBox) view.findViewById(R.id.insrance_info_speal);
		driverBox = (CheckBox) view.findViewById(R.id.insrance_info_driver);
		passengerBox = (CheckBox) view
				.findViewById(R.id.insrance_info_passenger);
		scratchesBox = (CheckBox) view.findViewById(R.id.insrance_info_scratch);
		waterBox = (CheckBox) view.findViewById(R.id.insrance_info_water_box);

		otherInfoLayout = (LinearLayout) view
				.findViewById(R.id.other_info_layout);
		glassInfoLayout = (LinearLayout) view
				.findViewById(R.id.glass_info_layout);
		driverInfoLayout = (LinearLayout) view
				.findViewById(R.id.driver_info_layout);
		passengerInfoLayout = (LinearLayout) view
				.findViewById(R.id.passenger_info_layout);
		scratchesInfoLayout = (LinearLayout) view
				.findViewById(R.id.scratch_info_layout);

		glassChina = (LinearLayout) view.findViewById(R.id.insureance_glass_china);
		glassForeign = (LinearLayout) view
				.findViewById(R.id.insureance_glass_out);

		driver1w = (LinearLayout) view.findViewById(R.id.insureance_driver_1w);
		driver2w = (LinearLayout) view.findViewById(R.id.insureance_driver_2w);
		driver3w = (LinearLayout) view.findViewById(R.id.insureance_driver_3w);
		driver4w = (LinearLayout) view.findViewById(R.id.insureance_driver_4w);
		driver5w = (LinearLayout) view.findViewById(R.id.insureance_driver_5w);

		passenger1w = (LinearLayout) view
				.findViewById(R.id.insureance_passenger_1w);
		passenger2w = (LinearLayout) view
				.findViewById(R.id.insureance_passenger_2w);
		passenger3w = (LinearLayout) view
				.findViewById(R.id.insureance_passenger_3w);
		passenger4w = (LinearLayout) view
				.findViewById(R.id.insureance_passenger_4w);
		passenger5w = (LinearLayout) view
				.findViewById(R.id.insureance_passenger_5w);

		carScratch2k = (LinearLayout) view
				.findViewById(R.id.insureance_car_scratch_2k);
		carScratch5k = (LinearLayout) view
				.findViewById(R.id.insureance_car_scratch_5k);
		carScratch1w = (LinearLayout) view
				.findViewById(R.id.insureance_car_scratch_1w);
		carScratch2w = (LinearLayout) view
				.findViewById(R.id.insureance_car_scratch_2w);

		other5w = (LinearLayout) view.findViewById(R.id.insureance_another_5w);
		other10w = (LinearLayout) view
				.findViewById(R.id.insureance_another_10w);
		other20w = (LinearLayout) view
				.findViewById(R.id.insureance_another_20w);
		other50w = (LinearLayout) view
				.findViewById(R.id.insureance_another_50w);
		other100w = (LinearLayout) view
				.findViewById(R.id.insureance_another_100w);

		other5wBox = (CheckBox) view.findViewById(R.id.insurane_another_5w_box);
		other10wBox = (CheckBox) view
				.findViewById(R.id.insurane_another_10w_box);
		other20wBox = (CheckBox) view
				.findViewById(R.id.insureance_another_20w_box);
		other50wBox = (CheckBox) view
				.findViewById(R.id.insureance_another_50w_box);
		other100wBox = (CheckBox) view
				.findViewById(R.id.insureance_another_100w_box);

		glassChinaBox = (CheckBox) view
				.findViewById(R.id.insureance_glass_china_box);
		glassForeignBox = (CheckBox) view
				.findViewById(R.id.insureance_glass_out_box);

		driver1wBox = (CheckBox) view.findViewById(R.id.insurance_drivier_1w_box);
		driver2wBox = (CheckBox) view.findViewById(R.id.insurance_drivier_2w_box);
		driver3wBox = (CheckBox) view.findViewById(R.id.insurance_drivier_3w_box);
		driver4wBox = (CheckBox) view.findViewById(R.id.insurance_drivier_4w_box);
		driver5wBox = (CheckBox) view.findViewById(R.id.insurance_drivier_5w_box);

		passenger1wBox = (CheckBox) view
				.findViewById(R.id.insureance_passenger_1w_box);
		passenger2wBox = (CheckBox) view
				.findViewById(R.id.insureance_passenger_2w_box);
		passenger3wBox = (CheckBox) view
				.findViewById(R.id.insureance_passenger_3w_box);
		passenger4wBox = (CheckBox) view
				.findViewById(R.id.insureance_passenger_4w_box);
		passenger5wBox = (CheckBox) view
				.findViewById(R.id.insureance_passenger_5w_box);

		carScratch2kBox = (CheckBox) view
				.findViewById(R.id.insureance_car_scratch_2k_box);
		carScratch5kBox = (CheckBox) view
				.findViewById(R.id.insureance_car_scratch_5k_box);
		carScratch1wBox = (CheckBox) view
				.findViewById(R.id.insureance_car_scratch_1w_box);
		carScratch2wBox = (CheckBox) view
				.findViewById(R.id.insureance_car_scratch_2w_box);

		otherInfoView = (ImageView) view.findViewById(R.id.insrance_info_more);
		carInfoView = (ImageView) view
				.findViewById(R.id.insrance_info_car_more);
		lostInfoView = (ImageView) view
				.findViewById(R.id.insrance_info_lost_more);
		glassInfoView = (ImageView) view
				.findViewById(R.id.insrance_info_glass_more);
		fireInfoView = (ImageView) view
				.findViewById(R.id.insrance_info_fire_more);
		spealInfoView = (ImageView) view
				.findViewById(R.id.insrance_info_speal_more);
		driverInfoView = (ImageView) view
				.findViewById(R.id.insrance_info_driver_more);
		passengerInfoView = (ImageView) view
				.findViewById(R.id.insrance_info_passenger_more);
		carSuranceInfoView = (ImageView) view
				.findViewById(R.id.insrance_info_scratch_more);
		waterInfoView = (ImageView) view
				.findViewById(R.id.insrance_info_water_more);
		strongInsuranceInfoView = (ImageView) view
				.findViewById(R.id.insrance_info_need_more);
		carMoneyInfoView = (ImageView) view
				.findViewById(R.id.insrance_info_bot_more);

		// Detail icons and amount boxes use click listeners. A CheckBox toggles itself before its
		// click listener runs, so the setSelect methods must force the tapped box back to ticked.
		otherInfoView.setOnClickListener(this);
		carInfoView.setOnClickListener(this);
		lostInfoView.setOnClickListener(this);
		glassInfoView.setOnClickListener(this);
		fireInfoView.setOnClickListener(this);
		spealInfoView.setOnClickListener(this);
		driverInfoView.setOnClickListener(this);
		passengerInfoView.setOnClickListener(this);
		carSuranceInfoView.setOnClickListener(this);
		waterInfoView.setOnClickListener(this);
		strongInsuranceInfoView.setOnClickListener(this);
		carMoneyInfoView.setOnClickListener(this);

		other5w.setOnClickListener(this);
		other10w.setOnClickListener(this);
		other20w.setOnClickListener(this);
		other50w.setOnClickListener(this);
		other100w.setOnClickListener(this);

		other5wBox.setOnClickListener(this);
		other10wBox.setOnClickListener(this);
		other20wBox.setOnClickListener(this);
		other50wBox.setOnClickListener(this);
		other100wBox.setOnClickListener(this);

		glassChinaBox.setOnClickListener(this);
		glassForeignBox.setOnClickListener(this);

		driver1wBox.setOnClickListener(this);
		driver2wBox.setOnClickListener(this);
		driver3wBox.setOnClickListener(this);
		driver4wBox.setOnClickListener(this);
		driver5wBox.setOnClickListener(this);

		passenger1wBox.setOnClickListener(this);
		passenger2wBox.setOnClickListener(this);
		passenger3wBox.setOnClickListener(this);
		passenger4wBox.setOnClickListener(this);
		passenger5wBox.setOnClickListener(this);

		carScratch2kBox.setOnClickListener(this);
		carScratch5kBox.setOnClickListener(this);
		carScratch1wBox.setOnClickListener(this);
		carScratch2wBox.setOnClickListener(this);

		// Main boxes use change listeners instead, so these branches also run when the presets or
		// setItemBoxNotClick call setChecked. CompoundButton notifies only when the state actually
		// changes.
		otherBox.setOnCheckedChangeListener(this);
		glassBox.setOnCheckedChangeListener(this);
		driverBox.setOnCheckedChangeListener(this);
		passengerBox.setOnCheckedChangeListener(this);
		scratchesBox.setOnCheckedChangeListener(this);

		// Seat boxes use click listeners so that setSelectManNumInfo can keep exactly one of the
		// pair ticked.
		less6Box.setOnClickListener(this);
		more6Box.setOnClickListener(this);
		
		lostBox.setOnCheckedChangeListener(this);
		carBox.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Branches on the id of the box whose state changed.
		switch (buttonView.getId()) {
		case R.id.insrance_info_another:
			// The panel flips according to its current visibility and does not read isChecked.
			// Hiding it disables and clears spealBox unless carBox is still ticked, because
			// spealBox stays available while either box is on.
			if (otherInfoLayout.getVisibility() == View.VISIBLE) {
				otherInfoLayout.setVisibility(View.GONE);
				if(!carBox.isChecked()){
					spealBox.setFocusable(false);
					spealBox.setClickable(false);
					spealBox.setChecked(false);
				}
				
			} else {
				// Showing the panel makes spealBox tappable again but does not tick it.
				otherInfoLayout.setVisibility(View.VISIBLE);
				spealBox.setFocusable(true);
				spealBox.setClickable(true);
				
			}
			break;
		case R.id.insrance_info_car:
			if (carBox.isChecked()) {
				spealBox.setClickable(true);
				spealBox.setFocusable(true);
				// Ticking carBox re-enables glass, scratches, fire and water. Unticking it also
				// clears them through setItemBoxNotClick.
				setItemBoxCanDo();
				
			} else {
				// spealBox stays enabled while otherBox is ticked; only when both boxes are off is
				// it disabled and cleared.
				if(!otherBox.isChecked()){
					spealBox.setClickable(false);
					spealBox.setFocusable(false);
					spealBox.setChecked(false);
				}
				
				setItemBoxNotClick();
			}
			break;
		case R.id.insrance_info_glass:
			// As with the driver, passenger and scratch panels, showing the panel selects the
			// first amount, so a freshly ticked line has a non-empty id and label. Hiding it keeps
			// the last choice.
			if (glassInfoLayout.getVisibility() == View.VISIBLE) {
				glassInfoLayout.setVisibility(View.GONE);
			} else {
				glassInfoLayout.setVisibility(View.VISIBLE);
				// Ticks the domestic box with its id, label and summary, as a tap on it does.
				onClick(glassChinaBox);
			}
			break;
		case R.id.insrance_info_driver:
			if (driverInfoLayout.getVisibility() == View.VISIBLE) {
				driverInfoLayout.setVisibility(View.GONE);
			} else {
				driverInfoLayout.setVisibility(View.VISIBLE);
				// Ticks the 1w box with its id and label.
				setSelectDriverInfo(driver1wBox);
			}
			break;
		case R.id.insrance_info_passenger:
			if (passengerInfoLayout.getVisibility() == View.VISIBLE) {
				passengerInfoLayout.setVisibility(View.GONE);
			} else {
				passengerInfoLayout.setVisibility(View.VISIBLE);
				// Selects 1万 with passengerId 26 as the default.
				setSelectPassengerInfo(passenger1wBox);
			}
			break;
		case R.id.insrance_info_scratch:
			if (scratchesInfoLayout.getVisibility() == View.VISIBLE) {
				scratchesInfoLayout.setVisibility(View.GONE);
			} else {
				scratchesInfoLayout.setVisibility(View.VISIBLE);
				// Selects 2千 with carScratchId 31 as the default.
				setSelectCarInfo(carScratch2kBox);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the confirm button, the detail icons and taps on amount and seat boxes.
		switch (v.getId()) {
		case R.id.public_title_right:// 确定保险按钮
			// Builds one entry per ticked box in a fixed order. InsuranceType is fixed for each
			// line (1 to 6, then 8 to 11), and only lines with an amount copy the stored id and
			// label. Example: ticking otherBox after choosing 10万 gives type 1 with child type 15
			// and child name "10万".
			if (otherBox.isChecked()) {
				info = new InsuranceInfo();
				info.Id = 0;
				info.OrderNo = "0";
				info.InsuranceType = 1;
				info.InsuranceTypeName = "第三者责任险";
				info.InsuranceChildType = anotherId;
				info.InsuranceChildTypeName = anotherMoney;
				list.add(info);
			}
			

			// Lines without an amount choice send child type 0 and an empty child name.
			if (carBox.isChecked()) {
				info = new InsuranceInfo();
				info.Id = 0;
				info.OrderNo = "0";
				info.InsuranceType = 2;
				info.InsuranceTypeName = "车辆损失险";
				info.InsuranceChildType = 0;
				info.InsuranceChildTypeName = "";
				list.add(info);
			}
			

			if (lostBox.isChecked()) {
				info = new InsuranceInfo();
				info.Id = 0;
				info.OrderNo = "0";
				info.InsuranceType = 3;
				info.InsuranceTypeName = "全车盗抢失险";
				info.InsuranceChildType = 0;
				info.InsuranceChildTypeName = "";
				list.add(info);
			}
			
			

			if (glassBox.isChecked()) {
				info = new InsuranceInfo();
				info.Id = 0;
				info.OrderNo = "0";
				info.InsuranceType = 4;
				info.InsuranceTypeName = "玻璃单独险";
				info.InsuranceChildType = glassId;
				info.InsuranceChildTypeName = glassMoney;
				list.add(info);
			}
			

			if (fireBox.isChecked()) {
				info = new InsuranceInfo();
				info.Id = 0;
				info.OrderNo = "0";
				info.InsuranceType = 5;
				info.InsuranceTypeName = "自燃损失险";
				info.InsuranceChildType = 0;
				info.InsuranceChildTypeName = "";
				list.add(info);
			}
			

			if (spealBox.isChecked()) {
				info = new InsuranceInfo();
				info.Id = 0;
				info.OrderNo = "0";
				info.InsuranceType = 6;
				info.InsuranceTypeName = "不计免赔特约险";
				info.InsuranceChildType = 0;
				info.InsuranceChildTypeName = "";
				list.add(info);
			}
			

			if (driverBox.isChecked()) {
				info = new InsuranceInfo();
				info.Id = 0;
				info.OrderNo = "0";
				info.InsuranceType = 8;
				info.InsuranceTypeName = "司机座位责任险";
				info.InsuranceChildType = driverId;
				info.InsuranceChildTypeName = driverMoney;
				list.add(info);
			}
			

			if (passengerBox.isChecked()) {
				info = new InsuranceInfo();
				info.Id = 0;
				info.OrderNo = "0";
				info.InsuranceType = 9;
				info.InsuranceTypeName = "乘客座位责任险";
				info.InsuranceChildType = passengerId;
				info.InsuranceChildTypeName = passengerMoney;
				list.add(info);
			}
			

			if (scratchesBox.isChecked()) {
				info = new InsuranceInfo();
				info.Id = 0;
				info.OrderNo = "0";
				info.InsuranceType = 10;
				info.InsuranceTypeName = "车身划痕险";
				info.InsuranceChildType = carScratchId;
				info.InsuranceChildTypeName = carScratchMoney;
				list.add(info);
			}
			

			if (waterBox.isChecked()) {
				info = new InsuranceInfo();
				info.Id = 0;
				info.OrderNo = "0";
				info.InsuranceType = 11;
				info.InsuranceTypeName = "涉水险";
				info.InsuranceChildType = 0;
				info.InsuranceChildTypeName = "";
				list.add(info);
			}
			
			// Types 12 and 13 are added whatever is ticked, so the list always holds at least two
			// entries. Type 12 carries the seat-count choice.
			info = new InsuranceInfo();
			info.Id = 0;
			info.OrderNo = "0";
			info.InsuranceType = 12;
			info.InsuranceTypeName = "交强险";
			info.InsuranceChildType = manNumId;
			info.InsuranceChildTypeName = manNumName;
			list.add(info);
			
			info = new InsuranceInfo();
			info.Id = 0;
			info.OrderNo = "0";
			info.InsuranceType = 13;
			info.InsuranceTypeName = "车船使用税";
			info.InsuranceChildType = 0;
			info.InsuranceChildTypeName = "";
			list.add(info);
			
			// Gson writes the whole list as one JSON array. Example: with preset 2 and nothing
			// else ticked, the list holds types 1, 2, 3, 5, 12 and 13, so "count" is 6.
			Gson gson = new Gson();
			String jsons = gson.toJson(list);
			Intent intent = new Intent();
			intent.putExtra("subinsurance", jsons);
			intent.putExtra("count", list.size());
			// The caller gets the JSON under "subinsurance" and the number of entries under
			// "count". The screen then finishes.
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
			break;
		case R.id.insrance_info_more:// 商业第三者查看跟多保险信息
			toInsuranceInfo(1);
			break;
		case R.id.insurane_another_5w_box:// 商业第三方责任险5w
			setSelectOtherInfo(other5wBox);
			break;
		case R.id.insurane_another_10w_box:
			setSelectOtherInfo(other10wBox);
			break;
		case R.id.insureance_another_20w_box:
			setSelectOtherInfo(other20wBox);
			break;
		case R.id.insureance_another_50w_box:
			setSelectOtherInfo(other50wBox);
			break;
		case R.id.insureance_another_100w_box:
			setSelectOtherInfo(other100wBox);
			break;
		// Detail indexes run from 1 to 12 in screen order and differ from InsuranceType; for
		// example, the driver detail uses index 7 while its result entry has type 8.
		case R.id.insrance_info_car_more:// 车辆损失险 查看详细
			toInsuranceInfo(2);
			break;
		case R.id.insrance_info_lost_more:// 全车盗抢险查看信息
			toInsuranceInfo(3);
			break;
		case R.id.insrance_info_glass_more:// 玻璃单独险
			toInsuranceInfo(4);
			break;
		// The two glass boxes are kept exclusive by hand: the tapped box is forced on and the
		// other off, then the id and label follow. Tapping glassForeignBox gives glassId 20 and
		// glassMoney "进口".
		case R.id.insureance_glass_china_box:// 国产
			glassChinaBox.setChecked(true);
			glassForeignBox.setChecked(false);
			glassSelectInfo.setText("已选择国产");
			glassId = 19;
			glassMoney = "国产";
			break;
		case R.id.insureance_glass_out_box: // 进口
			glassForeignBox.setChecked(true);
			glassChinaBox.setChecked(false);
			glassSelectInfo.setText("已选择进口");
			glassId = 20;
			glassMoney = "进口";
			break;
		case R.id.insrance_info_fire_more:// 自燃损失险查询详情
			toInsuranceInfo(5);
			break;
		case R.id.insrance_info_speal_more: // 不计免赔
			toInsuranceInfo(6);
			break;
		case R.id.insrance_info_driver_more:// 司机座位责任险
			toInsuranceInfo(7);
			break;
		case R.id.insurance_drivier_1w_box:
			setSelectDriverInfo(driver1wBox);
			break;
		case R.id.insurance_drivier_2w_box:
			setSelectDriverInfo(driver2wBox);
			break;
		case R.id.insurance_drivier_3w_box:
			setSelectDriverInfo(driver3wBox);
			break;
		case R.id.insurance_drivier_4w_box:
			setSelectDriverInfo(driver4wBox);
			break;
		case R.id.insurance_drivier_5w_box:
			setSelectDriverInfo(driver5wBox);
			break;
		case R.id.insrance_info_passenger_more:// 乘客座位责任
			toInsuranceInfo(8);
			break;
		case R.id.insureance_passenger_1w_box:
			setSelectPassengerInfo(passenger1wBox);
			break;
		case R.id.insureance_passenger_2w_box:
			setSelectPassengerInfo(passenger2wBox);
			break;
		case R.id.insureance_passenger_3w_box:
			setSelectPassengerInfo(passenger3wBox);
			break;
		case R.id.insureance_passenger_4w_box:
			setSelectPassengerInfo(passenger4wBox);
			break;
		case R.id.insureance_passenger_5w_box:
			setSelectPassengerInfo(passenger5wBox);
			break;
		case R.id.insrance_info_scratch_more:// 车身划痕
			toInsuranceInfo(9);
			break;
		case R.id.insureance_car_scratch_2k_box:
			setSelectCarInfo(carScratch2kBox);
			break;
		case R.id.insureance_car_scratch_5k_box:
			setSelectCarInfo(carScratch5kBox);
			break;
		case R.id.insureance_car_scratch_1w_box:
			setSelectCarInfo(carScratch1wBox);
			break;
		case R.id.insureance_car_scratch_2w_box:
			setSelectCarInfo(carScratch2wBox);
			break;
		case R.id.insrance_info_water_more:// 涉水险
			toInsuranceInfo(10);
			break;
		case R.id.insrance_info_need_more:// 交强险
			toInsuranceInfo(11);
			break;
		// The seat choice sets the id and label sent with the type 12 entry, which is always
		// present.
		case R.id.inseurance_6_less:
			setSelectManNumInfo(less6Box);
			manNumId = 35;
			manNumName = "6座以下";
			break;
		case R.id.inseurance_6_more:
			setSelectManNumInfo(more6Box);
			manNumId = 36;
			manNumName = "6座及以上";
			break;
		case R.id.insrance_info_bot_more:// 车船使用税
			toInsuranceInfo(12);
			break;
		}
	}

	/**
	 * Starts InsuranceInfoUI with an "index" extra and does not wait for a result, so the detail
	 * screen cannot change any selection here.
	 */
	private void toInsuranceInfo(int index) {
		Intent intent = new Intent(getActivity(), InsuranceInfoUI.class);
		intent.putExtra("index", index);
		startActivity(intent);
	}

	// 选择座位数
	private void setSelectManNumInfo(CheckBox box) {

		// Clearing both boxes and then ticking one keeps exactly one seat box ticked, even when
		// the tap itself had just unticked it.
		less6Box.setChecked(false);
		more6Box.setChecked(false);

		box.setChecked(true);

		switch (box.getId()) {
		case R.id.inseurance_6_less:
			manNumId = 35;
			manNumName = "6座以下";
			break;
		case R.id.inseurance_6_more:
			manNumId = 36;
			manNumName = "6座及以上";
			break;
		}

	}

	// 选择第三方责任险
	private void setSelectOtherInfo(CheckBox box) {
		// Clears all five boxes first, so the given box ends ticked even if the tap had toggled it
		// off. Example: tapping other10wBox sets anotherId 15 and anotherMoney "10万", and the
		// label shows "已选择10万".
		other5wBox.setChecked(false);
		other10wBox.setChecked(false);
		other20wBox.setChecked(false);
		other50wBox.setChecked(false);
		other100wBox.setChecked(false);

		box.setChecked(true);

		// A box outside this group matches no case; the fields then stay unchanged, but the label
		// is still rewritten.
		switch (box.getId()) {
		case R.id.insurane_another_5w_box:
			anotherMoney = "5万";
			anotherId = 14;
			break;
		case R.id.insurane_another_10w_box:
			anotherMoney = "10万";
			anotherId = 15;
			break;
		case R.id.insureance_another_20w_box:
			anotherMoney = "20万";
			anotherId = 16;
			break;
		case R.id.insureance_another_50w_box:
			anotherMoney = "50万";
			anotherId = 17;
			break;
		case R.id.insureance_another_100w_box:
			anotherMoney = "100万";
			anotherId = 18;
			break;
		}

		anotherSelectInfo.setText("已选择" + anotherMoney);

	}

	// 选择司机责任险
	private void setSelectDriverInfo(CheckBox box) {
		// Follows the same pattern as setSelectOtherInfo. Ids run from 21 to 25 for 1万 to 5万, so
		// 3万 gives driverId 23.
		driver1wBox.setChecked(false);
		driver2wBox.setChecked(false);
		driver3wBox.setChecked(false);
		driver4wBox.setChecked(false);
		driver5wBox.setChecked(false);

		box.setChecked(true);

		switch (box.getId()) {
		case R.id.insurance_drivier_1w_box:
			driverMoney = "1万";
			driverId = 21;
			break;
		case R.id.insurance_drivier_2w_box:
			driverMoney = "2万";
			driverId = 22;
			break;
		case R.id.insurance_drivier_3w_box:
			driverMoney = "3万";
			driverId = 23;
			break;
		case R.id.insurance_drivier_4w_box:
			driverMoney = "4万";
			driverId = 24;
			break;
		case R.id.insurance_drivier_5w_box:
			driverMoney = "5万";
			driverId = 25;
			break;
		}

		driverSelectInfo.setText("已选择" + driverMoney);
	}

	// 选择乘客责任险
	private void setSelectPassengerInfo(CheckBox box) {
		// Same pattern again, with ids 26 to 30 for 1万 to 5万; for example, 4万 gives passengerId
		// 29.
		passenger1wBox.setChecked(false);
		passenger2wBox.setChecked(false);
		passenger3wBox.setChecked(false);
		passenger4wBox.setChecked(false);
		passenger5wBox.setChecked(false);

		box.setChecked(true);

		switch (box.getId()) {
		case R.id.insureance_passenger_1w_box:
			passengerMoney = "1万";
			passengerId = 26;
			break;
		case R.id.insureance_passenger_2w_box:
			passengerMoney = "2万";
			passengerId = 27;
			break;
		case R.id.insureance_passenger_3w_box:
			passengerMoney = "3万";
			passengerId = 28;
			break;
		case R.id.insureance_passenger_4w_box:
			passengerMoney = "4万";
			passengerId = 29;
			break;
		case R.id.insureance_passenger_5w_box:
			passengerMoney = "5万";
			passengerId = 30;
			break;
		}

		passengerSelectInfo.setText("已选择" + passengerMoney);
	}

	// 车身划痕
	private void setSelectCarInfo(CheckBox box) {
		// Four choices with ids 31 to 34 for 2千, 5千, 1万 and 2万; for example, 5千 gives carScratchId
		// 32.
		carScratch2kBox.setChecked(false);
		carScratch5kBox.setChecked(false);
		carScratch1wBox.setChecked(false);
		carScratch2wBox.setChecked(false);

		box.setChecked(true);

		switch (box.getId()) {
		case R.id.insureance_car_scratch_2k_box:
			carScratchMoney = "2千";
			carScratchId = 31;
			break;
		case R.id.insureance_car_scratch_5k_box:
			carScratchMoney = "5千";
			carScratchId = 32;
			break;
		case R.id.insureance_car_scratch_1w_box:
			carScratchMoney = "1万";
			carScratchId = 33;
			break;
		case R.id.insureance_car_scratch_2w_box:
			carScratchMoney = "2万";
			carScratchId = 34;
			break;
		}

		carSelectInfo.setText("已选择" + carScratchMoney);
	}

	/**
	 * Starts with nothing ticked. The 5万 third-party amount (id 14) is still preselected, because
	 * ticking otherBox later only shows its panel and does not pick an amount.
	 */
	private void setCheckDiy() {
		otherBox.setChecked(false);
		setSelectOtherInfo(other5wBox);

		lostBox.setChecked(false);
		carBox.setChecked(false);
		glassBox.setChecked(false);
		fireBox.setChecked(false);
		spealBox.setChecked(false);
		// spealBox is disabled here directly because its enable rules sit in the otherBox and
		// carBox branches, which run only when a state actually changes.
		spealBox.setClickable(false);
		spealBox.setFocusable(false);
		driverBox.setChecked(false);
		passengerBox.setChecked(false);
		scratchesBox.setChecked(false);
		waterBox.setChecked(false);

		// Disables and clears glass, scratches, water and fire so they become tappable only after
		// carBox is ticked. The carBox.setChecked(false) above reaches this method only if carBox
		// was ticked, so the direct call is needed.
		setItemBoxNotClick();

	}

	/**
	 * Ticks otherBox with the 5万 amount, carBox, lostBox and fireBox. The carBox listener makes
	 * spealBox and the dependent boxes tappable without ticking them.
	 */
	private void setCheckPrice() {

		otherBox.setChecked(true);
		setSelectOtherInfo(other5wBox);
		carBox.setChecked(true);
		lostBox.setChecked(true);

		fireBox.setChecked(true);
	}

	/**
	 * Ticks every main box, with otherBox at 5万. Because carBox is ticked first, its listener has
	 * already made glass, fire, water and scratches tappable.
	 */
	private void setCheckAll() {

		otherBox.setChecked(true);
		setSelectOtherInfo(other5wBox);
		carBox.setChecked(true);
		lostBox.setChecked(true);
		// The glass listener ticks the domestic box with its id 19 and label.
		glassBox.setChecked(true);
		fireBox.setChecked(true);
		waterBox.setChecked(true);

		spealBox.setChecked(true);

		// Their listeners tick the 1w boxes with their ids and labels.
		driverBox.setChecked(true);
		passengerBox.setChecked(true);

		scratchesBox.setChecked(true);
		// This must run after scratchesBox.setChecked(true), whose listener ticks the 2千 box; this
		// call clears it and leaves only 1万 (id 33).
		setSelectCarInfo(carScratch1wBox);

	}
	
	/**
	 * Only makes the dependent boxes tappable and never ticks them, so boxes cleared when carBox
	 * was unticked stay cleared.
	 */
	private void setItemBoxCanDo(){
		glassBox.setFocusable(true);
		glassBox.setClickable(true);
		
		scratchesBox.setFocusable(true);
		scratchesBox.setClickable(true);

		fireBox.setFocusable(true);
		fireBox.setClickable(true);

		waterBox.setFocusable(true);
		waterBox.setClickable(true);
	}

	/**
	 * Clearing glassBox or scratchesBox runs their change listener if they were ticked, which
	 * flips their amount panels. Their stored ids and labels are left as they were.
	 */
	private void setItemBoxNotClick() {
		scratchesBox.setClickable(false);
		scratchesBox.setFocusable(false);
		scratchesBox.setChecked(false);
		
		waterBox.setChecked(false);
		waterBox.setClickable(false);
		waterBox.setFocusable(false);
		
		glassBox.setChecked(false);
		glassBox.setClickable(false);
		glassBox.setFocusable(false);
		
		fireBox.setClickable(false);
		fireBox.setChecked(false);
		fireBox.setFocusable(false);
	}

}
