package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.config.PlayerConfig;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.view.MyToggleButton;

/**
 * 直播间特效设置
 *
 */
public class EffectSettingFragment extends BaseFragment2 {

	private TextView titleView;
	private PlayerConfig settings;

	private MyToggleButton giftToggle;
	private MyToggleButton prizeToggle;
	private MyToggleButton speedToggle;
	
	private LinearLayout defaultLineLayout;
	private LinearLayout spareLineLayout;
	
	private CheckBox defaultLineCheck;
	private CheckBox spareLineCheck;
	

	@Override
	public String getTitle() {
		return "特效设置";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		titleView = (TextView)v.findViewById(R.id.title);
		titleView.setText("直播间设置");
		v.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() != null)
					getActivity().finish();
			}
		});
		// Created before the listeners are bound, since each listener calls into it.
		settings = new PlayerConfig(getActivity());
		giftToggle = (MyToggleButton)v.findViewById(R.id.mytogglebutton1);
		prizeToggle = (MyToggleButton)v.findViewById(R.id.mytogglebutton2);
		speedToggle = (MyToggleButton)v.findViewById(R.id.mtb_livespeed_setting);
		
		defaultLineLayout = (LinearLayout)v.findViewById(R.id.ll_videolint_01);
		spareLineLayout = (LinearLayout)v.findViewById(R.id.ll_videolint_02);
		
		defaultLineCheck = (CheckBox)v.findViewById(R.id.default_line);
		spareLineCheck = (CheckBox)v.findViewById(R.id.spare_line);
		
		
		bindToggleListeners();
		defaultLineCheck.setChecked(settings.getVideoLine() == 0);
		spareLineCheck.setChecked(settings.getVideoLine() == 0? false:true);
		
		return v;
	}

	/**
	 * 绑定监听器
	 */
	private void bindToggleListeners() {
		giftToggle.setOnToggleStateChangeListener(new MyToggleButton.OnToggleStateChangeListener() {
			
			@Override
			public void onToggleStateChange(boolean isOpen) {
				LogUtil.info("mGift回调=="+isOpen);
				settings.setGiftEnabled(isOpen);
			}
		});
		
		prizeToggle.setOnToggleStateChangeListener(new MyToggleButton.OnToggleStateChangeListener() {
			
			@Override
			public void onToggleStateChange(boolean isOpen) {
				LogUtil.info("mprize回调=="+isOpen);
				settings.setPrizeEnabled(isOpen);
				
			}
		});
		
		speedToggle.setOnToggleStateChangeListener(new MyToggleButton.OnToggleStateChangeListener() {
			
			@Override
			public void onToggleStateChange(boolean isOpen) {
				LogUtil.info("mSpeed =="+isOpen);
				settings.setSpeedEnabled(isOpen);
				
			}
		});
		
		defaultLineLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				defaultLineCheck.setChecked(!defaultLineCheck.isChecked());
				spareLineCheck.setChecked(!spareLineCheck.isChecked());
				settings.setVideoLine(defaultLineCheck.isChecked()? 0:1);
				
			}
		});
		
		spareLineLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same swap as the default row, so the two rows act as a single toggle.
				defaultLineCheck.setChecked(!defaultLineCheck.isChecked());
				spareLineCheck.setChecked(!spareLineCheck.isChecked());
				settings.setVideoLine(defaultLineCheck.isChecked()? 0:1);
				
			}
		});
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		// Inflated without a parent, so the root's layout parameters come from whatever container
		// later holds it.
		return inflater.inflate(R.layout.effect_setting_layout,null);
	}

}
