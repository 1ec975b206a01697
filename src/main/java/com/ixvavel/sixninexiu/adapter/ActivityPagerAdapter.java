/*
 * Supplies the pages of a live room's activity poster carousel. The fragment passes in the
 * activity list, the room and itself. getCount reports an effectively endless length when there
 * are two or more activities, and instantiateItem maps each position back onto the list with a
 * modulo, inflates a poster page and loads its image. setActivities swaps the list, and because
 * getItemPosition always answers POSITION_NONE, the pager rebuilds every live page. A tap on a
 * page passes a login check and then goes either back to the fragment or to AdvertiseActivity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 用来从新直播间活动的广告页适配
 */
public class ActivityPagerAdapter extends PagerAdapter {

	private List<ActivityInformation> activities;

	private Context context;

	private RoomInfo room;

	private MBLiveRoomFragment clickHandler;

	public ImageLoader imageLoader = null;

	public static DisplayImageOptions displayOptions = null;

	
	public ActivityPagerAdapter(List<ActivityInformation> activities,
			Context context,RoomInfo room,MBLiveRoomFragment mbLiveRoomFragment) {
		this.activities = activities;
		this.context = context;
		this.room = room;
		this.clickHandler = mbLiveRoomFragment;
		imageLoader = NineShowApplication.getImageLoader();
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.cacheInMemory(true)
				.imageScaleType(
						ImageScaleType.IN_SAMPLE_INT)
				.build();

	}

	public void setActivities(List<ActivityInformation> activities) {
		this.activities = activities;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (activities == null || activities.isEmpty())
			return 0;
		// A single activity yields one static page. Two or more report Integer.MAX_VALUE so the
		// pager can keep scrolling, and instantiateItem folds each position back onto the list.
		return activities.size() == 1 ? 1 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// The context must be an Activity: the cast is needed here to reach its layout inflater
		// and again later to show the login dialog.
		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.mblive_activity_pageitem, container, false);

		ImageView poster = (ImageView) view.findViewById(R.id.iv_poster);

		// With three activities, position 7 picks index 7 % 3 = 1, the second activity.
		final ActivityInformation curActivity = activities.get(position
				% activities.size());
		String posterUrl = curActivity.getPosterbg();

		// A non-zero generation replaces the poster's extension with a suffixed PNG, so
		// "poster.jpg" with generation 2 becomes "poster_2.png".
		if (curActivity.getCurGeneration() != 0) {
			posterUrl = posterUrl.substring(0, posterUrl.lastIndexOf("."))
					+ "_" + curActivity.getCurGeneration() + ".png";
		}
		imageLoader.displayImage(posterUrl, poster, displayOptions, null);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CommonUtil2.isFastDoubleClick()) {
					return;
				}
				if(!NineShowApplication.loginManager.isLogin()){
					CommonUtil2.showLoginDialog((Activity) context, context.getResources().getString(R.string.live_login_more));
				}else{
					// The open type and the URL are read from the room's first activity, not from
					// the tapped page's curActivity. Type 0 hands curActivity to the fragment, and
					// any other type opens AdvertiseActivity with that URL.
					if (room != null && room.getActivity()!=null && room.getActivity().size()>0 ) {
						
						ActivityInformation activityInformation = room.getActivity().get(0);
						
						if(activityInformation.getOpenType() == 0){
							clickHandler.showActivityPoster(curActivity);
						}else{
							Intent i = new Intent(context,AdvertiseActivity.class);
							i.putExtra("url", activityInformation.getPosterurl());
							context.startActivity(i);
						}
						
						
					}
				}
			}
		});

		container.addView(view);

		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-instantiate each page after
		// notifyDataSetChanged, so new data replaces the old posters.
		return POSITION_NONE;
	}
}
