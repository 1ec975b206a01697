/*
 * Shows the room's guard list, passed in through the "guardList" argument, in a panel three fifths
 * of the screen high. The root view is inflated once and reused. onActivityCreated reads the
 * argument and binds GuardListAdapter3. The exit animation hides the root when it ends and
 * dispatches an event to show the chat and footer views again.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.GuardListAdapter3;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.bean.GuardEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 守护列表
 * 
 */
@SuppressLint("SimpleDateFormat")
public class GuardListFragment extends BaseFragment3 {
	private View rootView;
	private ListView guardListView;
	private List<GuardEntity> guards;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once and cached, so later onCreateView calls return the same view.
		if(rootView == null)
			rootView = inflater.inflate(R.layout.live_guard_list_layout, null);
		return rootView;
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() must be non-null here. If the key is missing, guards stays null and the
		// adapter is built with a null list.
		Serializable ser = getArguments().getSerializable("guardList");
		if (ser != null)
			guards = (List<GuardEntity>) ser;
		initViews(getView());
	}

	private void initViews(View view) {
		guardListView = (ListView) view.findViewById(R.id.mbop_guard_list_lv);
		view.findViewById(R.id.click_guard_list);
		LinearLayout content = (LinearLayout) view.findViewById(R.id.ll_guard_list_View);
		
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		// Example: a screen 1920 pixels high gives a panel of 1920 * 3 / 5 = 1152 pixels.
		lp.height = NineShowApplication.getScreenHeight((Context) getActivity()) * 3 / 5;
		content.setLayoutParams(lp);
		// Made visible here because the exit animation leaves the root GONE.
		rootView.setVisibility(View.VISIBLE);
		GuardListAdapter3 adapter = new GuardListAdapter3(getActivity(), guards, LayoutInflater.from(getActivity()));
		if (adapter != null) {
			guardListView.setAdapter(adapter);
		}
	}

	/***
	 * 界面关闭动画
	 * 
	 */
	private void playExitAnimation(Context mcontext) {
		Animation mAnimation = AnimationUtils.loadAnimation(mcontext, R.anim.activity_games_bottom_out);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override 
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//动画完毕消失
				rootView.setVisibility(View.GONE);
				// Dispatched with the default type and no payload, only after the animation has
				// finished.
				EventBus.getInstance().dispatch("action_show_chat_and_footer_view", EventBus.DEFAULT_TYPE, null);
			}
		});
		rootView.startAnimation(mAnimation);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}

	@Override
	public String getFragmentTag() {
		return "守护列表";
	}
}
