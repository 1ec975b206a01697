/*
 * Fills a month grid of sign-in days, one cell per day position, from a SignDataNew snapshot read
 * once in the constructor. Both maps are keyed by the position as a string, with "0" for the first
 * cell. A day with an award shows a box image chosen by award type and by how its position
 * compares with the signed count. Other days show a coin with an experience icon chosen by level,
 * plus a cover chosen by the day's status.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.GiftNew;
import com.ixvavel.sixninexiu.bean.SignDataNew;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;

import java.util.ArrayList;
import java.util.Map;

/**
 * 签到日历适配器
 */
public class SignCalendarAdapter extends BaseAdapter {

	private Context context;
	private int monthDays; // 当前月总天数
	private SignDataNew signData;
	/**
	 * Set to the number of entries in the day status map, whatever their values are.
	 */
	private int signedCount; // 当前已签到次数
	private int signStatus; // 当天是否已签到
	private Map<String, Integer> dayStatus; // 每日签到状态，0 为漏签，2 为今天
	private Map<String, ArrayList<GiftNew>> awardMap; // 按日期存放的奖励列表
	private ShareListener shareListener;
	
	/**
	 * Holds closed and opened images in pairs for box types 1 to 4, so type t uses index (t-1)*2
	 * when closed and t*2-1 when opened; type 2 gives 2 and 3.
	 */
	private int [] boxIcons =  {R.drawable.sign_reward_box1_nomal,R.drawable.sign_reward_box1_open,R.drawable.sign_reward_box2_nomal,
			R.drawable.sign_reward_box2_open,R.drawable.sign_reward_box3_nomal,R.drawable.sign_reward_box3_open,R.drawable.sign_reward_allsign_box_nomal,
			R.drawable.sign_reward_allsign_box_open} ;
	public SignCalendarAdapter(Context context, SignDataNew signData , ShareListener shareListener) {
		this.context = context;
		this.signData = signData;
		this.shareListener = shareListener;
		// The data is read only here, so a new snapshot needs a new adapter.
		loadSignData();
	}
	
	private void loadSignData() {
		signStatus = signData.getSignStatus();
		dayStatus = signData.getList();
		signedCount = signData.getList() == null ? 0 : signData.getList().size();
		awardMap = signData.getAwardList();
		// An empty month-day string leaves monthDays at 0 and the grid empty; a non-numeric string
		// makes Integer.valueOf throw NumberFormatException.
		if(!TextUtils.isEmpty(signData.getMonthDay())){
			monthDays = Integer.valueOf(signData.getMonthDay());
		}
		
	}

	@Override
	public int getCount() {
		return monthDays;
	}

	@Override
	public Object getItem(int poisition) {
		return poisition;
	}

	@Override
	public long getItemId(int poisition) {
		return poisition;
	}
	
	@Override
	public View getView(int poisition, View view,
			ViewGroup viewgroup) {
		SignViewHolder holder = null;
		if(view == null){

			holder = new SignViewHolder();
			view = View.inflate(context, R.layout.sign_gv_item, null);
			holder.coinView = (ImageView) view.findViewById(R.id.iv_sign_gv_item_coin);
			holder.coverView = (ImageView) view.findViewById(R.id.iv_sign_gv_item_cover);
			view.setTag(holder);
		}else{
			holder = (SignViewHolder) view.getTag();
		}
		// awardMap must be non-null. A day with at least one award uses only the type of its first
		// gift.
		ArrayList<GiftNew> list = awardMap.get("" + poisition);
		if(list != null && list.size() > 0){
			setAwardIcon(list.get(0).getAwardtype(),poisition,holder);
		}else{
			// Visibility, background, image and padding are all set again because cells are
			// recycled between days with and without awards.
			holder.coinView.setVisibility(View.VISIBLE);
			holder.coinView.setBackgroundResource(R.drawable.sign_gvitem_shape_nomal);
			holder.coinView.setImageResource(R.drawable.sign_signed_icon);
			
			int padding = CommonUtil2.dip2px(context,6);
			holder.coinView.setPadding(padding, padding, padding, padding);
			
			holder.coverView.setVisibility(View.VISIBLE);
			holder.coverView.setBackgroundResource(R.drawable.sign_gvitem_shape_cover);
			holder.coverView.setPadding(CommonUtil2.dip2px(context,17), CommonUtil2.dip2px(context,17),CommonUtil2.dip2px(context, 3), CommonUtil2.dip2px(context, 3));
			holder.coverView.setImageResource(R.drawable.sign_gvitem_signed_icon);
			int level = signData.getLevel();
			// 按等级选择签到可得经验的图标
			final int signExpResId;
			if(level == 4){
				signExpResId = R.drawable.sign_1wexp_icon;
			}else if(level == 3){
				signExpResId = R.drawable.sign_2000exp_icon;
			}else if(level == 2){
				signExpResId = R.drawable.sign_500exp_icon;
			}else{
				signExpResId = R.drawable.sign_100exp_icon;
			}
			
			if(dayStatus != null && dayStatus.get(""+poisition) != null){
				// Statuses 1 and -1 keep the signed look set above.
				if(dayStatus.get(""+poisition) == 1 || dayStatus.get(""+poisition) == -1){
					
				}else if(dayStatus.get(""+poisition) == 0){
					// A missed day shows the overdue coin, plus a resign cover with smaller
					// padding and a transparent background.
					holder.coinView.setImageResource(R.drawable.sign_overdue_icon);
					int p = CommonUtil2.dip2px(context,3);
					holder.coverView.setPadding(p, p,p, p);
					holder.coverView.setImageResource(R.drawable.sign_resign_icon);
					holder.coverView.setBackgroundResource(R.color.transparent);
				}else if(dayStatus.get(""+poisition) == 2){
					// If today is not yet signed, the cell gets the today background and the
					// level's experience icon with no cover; once today is signed, it keeps the
					// signed look.
					if(signStatus == 0){
						holder.coinView.setBackgroundResource(R.drawable.sign_gvitem_shape_today);
						holder.coinView.setImageResource(signExpResId);
						holder.coverView.setVisibility(View.GONE);
					}
					
					
				}
			}else{
				// A day with no status entry shows only the experience icon.
				holder.coinView.setImageResource(signExpResId);
				holder.coverView.setVisibility(View.GONE);
			}
			
		}
		
		return view;
	}
	
	
	
	/**
	 * 设置某天宝箱的icon
	 */
	private void setAwardIcon(String awartype,int poisition,SignViewHolder holder){

		holder.coinView.setVisibility(View.VISIBLE);
		holder.coinView.setBackgroundResource(R.color.transparent);
		// 有奖励时隐藏封面图
		holder.coverView.setVisibility(View.GONE);
		if("1".equals(awartype)){
			// 低级宝箱
			int p = CommonUtil2.dip2px(context,3);
			holder.coinView.setPadding(p, p, p, p);
			setBoxIcon(awartype, poisition, holder);
		}else if("2".equals(awartype)){
			// 中级宝箱
			int p = CommonUtil2.dip2px(context,3);
			holder.coinView.setPadding(p, p, p, p);
			setBoxIcon(awartype, poisition, holder);
		}else if("3".equals(awartype)){
			// 高级宝箱
			int p = CommonUtil2.dip2px(context,2);
			holder.coinView.setPadding(p, p,p, p);
			setBoxIcon(awartype, poisition, holder);
		}else if("-1".equals(awartype)){
			// Type -1 uses no padding and the fourth box pair; any type other than 1, 2, 3 and -1
			// sets no image.
			holder.coinView.setPadding(0, 0, 0, 0);
			setBoxIcon("4",poisition, holder);
		}
	}
	
	/**
	 * 设置宝箱图标
	 * @param awardType 宝箱等级1,2,3,4
	 */
	private void setBoxIcon(String awardType,int poisition,SignViewHolder holder){

		// The only caller is setAwardIcon, which passes "1", "2", "3" or "4".
		int awardTypeNum = Integer.valueOf(awardType);
		// Positions before the last signed one show the opened box, and later ones show the closed
		// box. With signedCount 5, positions 0 to 3 are open, position 4 depends on today's
		// status, and position 5 onward is closed.
		if(poisition < signedCount - 1){
			
			holder.coinView.setImageResource(boxIcons[awardTypeNum * 2 - 1]);
			
		}else if(poisition == signedCount - 1){

			if(signData.getSignStatus() == 1){
				// After signing today, the last signed all-sign box stays closed until chest
				// status is 2. Chest status 1 also asks the listener to show the share dialog each
				// time this cell is bound.
				if("4".equals(awardType) && signData.getChestStatus() != 2){
					holder.coinView.setImageResource(boxIcons[(awardTypeNum - 1) * 2]);
					if(signData.getChestStatus() == 1){
						// 弹出分享
						if(shareListener != null){
							shareListener.showShareDia();
						}
					}
					
				}else{
					holder.coinView.setImageResource(boxIcons[awardTypeNum * 2 - 1]);
				}
			}else{
				holder.coinView.setImageResource(boxIcons[(awardTypeNum - 1) * 2]);
			}
		}else if(poisition > signedCount - 1){
			
			holder.coinView.setImageResource(boxIcons[(awardTypeNum - 1) * 2]);
			
		}
	}
	
	public interface ShareListener{
		void showShareDia();
	}
	
	
	public class SignViewHolder{
		private ImageView coverView; //  封面图片
		private ImageView coinView;// 中间表示金币图标或者宝箱图标
	}

}
