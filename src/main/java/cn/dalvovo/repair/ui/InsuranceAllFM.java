/*
 * Shows a set of insurance option checkboxes and reveals or hides an extra detail panel when some
 * of them change. The base fragment's hooks supply the layout and pass the inflated view to
 * initView, which looks up every checkbox and panel and registers this fragment as the listener.
 * Each change event then flips the visibility of the one panel paired with that checkbox. The
 * panel fields stay null until initView runs, so no change event can reach them before binding.
 */
package cn.dalvovo.repair.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.dalvovo.repair.R;

import tan.ui.fm.AbsFM;

public class InsuranceAllFM extends AbsFM implements CompoundButton.OnCheckedChangeListener{

	@Override
	public int bindFMLayout() {
		// The ids that initView looks up must exist in this layout, or findViewById returns null
		// and the listener registration fails.
		return R.layout.insurance_all_layout;
	}

	@Override
	public void bindFMView(View v, Bundle savedInstanceState) {
		// Binding happens here, so the fields are set only after the base class hands over the
		// inflated view.
		initView(v);
	}
	private CheckBox otherBox,carBox,lostBox,glassBox,fireBox,
			spealBox,driverBox,passengerBox,scratchesBox,waterBox;
	private LinearLayout otherInfoLayout,glassInfoLayout,
			driverInfoLayout,passengerInfoLayout,scratchesInfoLayout;
	/**
	 * Five of the ten checkboxes have a matching panel, and only those five get a listener; the
	 * other five are looked up but never observed.
	 */
	private void initView(View v){
		otherBox=(CheckBox) v.findViewById(R.id.insrance_info_another);
		carBox=(CheckBox) v.findViewById(R.id.insrance_info_car);
		lostBox=(CheckBox) v.findViewById(R.id.insrance_info_lost);
		glassBox=(CheckBox) v.findViewById(R.id.insrance_info_glass);
		fireBox=(CheckBox) v.findViewById(R.id.insrance_info_fire);
		spealBox=(CheckBox) v.findViewById(R.id.insrance_info_speal);
		driverBox=(CheckBox) v.findViewById(R.id.insrance_info_driver);
		passengerBox=(CheckBox) v.findViewById(R.id.insrance_info_passenger);
		scratchesBox=(CheckBox) v.findViewById(R.id.insrance_info_scratch);
		waterBox=(CheckBox) v.findViewById(R.id.insrance_info_water_box);
		
		otherInfoLayout=(LinearLayout) v.findViewById(R.id.other_info_layout);
		glassInfoLayout=(LinearLayout) v.findViewById(R.id.glass_info_layout);
		driverInfoLayout=(LinearLayout) v.findViewById(R.id.driver_info_layout);
		passengerInfoLayout=(LinearLayout) v.findViewById(R.id.passenger_info_layout);
		scratchesInfoLayout=(LinearLayout) v.findViewById(R.id.scratch_info_layout);
		
		otherBox.setOnCheckedChangeListener(this);
		glassBox.setOnCheckedChangeListener(this);
		driverBox.setOnCheckedChangeListener(this);
		passengerBox.setOnCheckedChangeListener(this);
		scratchesBox.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Dispatch is by view id, and each id maps to exactly one panel.
		switch (buttonView.getId()) {
		case R.id.insrance_info_another:
			// The new state comes from the panel's current visibility, not from isChecked: a GONE
			// panel becomes VISIBLE and a VISIBLE one becomes GONE, whichever way the box moved.
			if(otherInfoLayout.getVisibility()==View.VISIBLE){
				otherInfoLayout.setVisibility(View.GONE);
			}else{
				otherInfoLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.insrance_info_glass:
			if(glassInfoLayout.getVisibility()==View.VISIBLE){
				glassInfoLayout.setVisibility(View.GONE);
			}else{
				glassInfoLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.insrance_info_driver:
			if(driverInfoLayout.getVisibility()==View.VISIBLE){
				driverInfoLayout.setVisibility(View.GONE);
			}else{
				driverInfoLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.insrance_info_passenger:
			if(passengerInfoLayout.getVisibility()==View.VISIBLE){
				passengerInfoLayout.setVisibility(View.GONE);
			}else{
				passengerInfoLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.insrance_info_scratch:
			if(scratchesInfoLayout.getVisibility()==View.VISIBLE){
				scratchesInfoLayout.setVisibility(View.GONE);
			}else{
				scratchesInfoLayout.setVisibility(View.VISIBLE);
			}
			break;

		// Boxes without a panel never register, so this branch has nothing to do.
		default:
			break;
		}
	}

}
