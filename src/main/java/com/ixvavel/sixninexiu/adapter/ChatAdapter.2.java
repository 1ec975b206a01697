package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.MbOperationDialog;
import com.ixvavel.sixninexiu.common.util.RoomViewHost;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.view.EmojiSpan;

import java.io.File;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

	private Context context;

	private List<ChatMessage> messages;

	/**
	 * These placeholders sit in the string templates and are either replaced by icon spans or
	 * removed by stripTags.
	 */
	private String levelTag = "[level]";
	private String vipTag = "[vip]";
	private String guardTag = "[guard]";
	private String loveTag = "[love]";

	/**
	 * Each cache holds up to 10 spans, so repeated icons reuse one span instead of decoding a
	 * bitmap per row.
	 */
	private LruCache<String, EmojiSpan> nameSpanCache;
	private LruCache<Integer, EmojiSpan> resourceSpanCache;
	private LruCache<Integer, EmojiSpan> carSpanCache;

	private EmojiHelper listener;

	private View parentView;

	private RoomViewHost roomHelper;

	private MbOperationDialog popupHelper;
	private View reportView;
	private TextView reportText;
	private TextView backlistText;
	private PopupWindow reportPopup;
	private LinearLayout popupLayout;
	private TextView cancelText;

	public ChatAdapter(Context context, List<ChatMessage> messages,
			EmojiHelper listener, View parentView, RoomViewHost roomHelper,
			 boolean isLiveRoom) {
		this.context = context;
		this.parentView = parentView;
		this.messages = messages;
		this.listener = listener;
		this.roomHelper = roomHelper;
		this.nameSpanCache = new LruCache<String, EmojiSpan>(10);
		this.resourceSpanCache = new LruCache<Integer, EmojiSpan>(10);
		this.carSpanCache = new LruCache<Integer, EmojiSpan>(10);
		this.popupHelper = new MbOperationDialog();
	}

	@Override
	public int getCount() {
		// A null list is reported as empty, but getItem does not check for null.
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The nickname is rewritten only when a user is logged in. Otherwise it is returned unchanged.
	 */
	private String formatNickname(String target) {
		if(NineShowApplication.currentUser!=null){
			return CommonUtil2.replaceNickname(target,NineShowApplication.currentUser.getNickname());
		}else{
			return target;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ns_live_chat_item_text,
					null);
			holder.text = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A list that shrank after getCount() can hand in a position past its end. The catch asks
		// the list for a fresh layout pass and hides this row rather than throwing from getView.
		if (messages != null && messages.size() > 0) {
			ChatMessage message = null;
			try {
				message = messages.get(position);
			} catch (IndexOutOfBoundsException e) {
				LogUtil.debug("ChatAdapter", "ChatAdapter：e.getMessage()="
						+ e.getMessage() + ";捕捉到IndexOutOfBoundsException");
				notifyDataSetChanged();
				holder.text.setVisibility(View.GONE);
				return convertView;
			}
			String text;
			// This is set again on every bind because a recycled view may have had its movement
			// method cleared at the end of an earlier bind.
			holder.text.setMovementMethod(LinkMovementMethod.getInstance());
			// The default colour is restored on every bind because system cases change it and
			// views are recycled.
			holder.text.setTextColor(context.getResources().getColor(
					R.color.live_chat_description));
			// The listener is rebound with an empty name so a recycled row cannot open the menu of
			// its previous sender. Only cases that bind a real name make the row clickable for the
			// user menu.
			holder.clickListener.bind("", message);
			switch (message.getMsgId()) {
			// Each gift message is followed by a space, and the gift icon replaces that space. For
			// example, time "12:00" and content "abc" give pos 9; gift message "xy" gives temp
			// "12:00 abcxy " and an icon on index 11, and the next gift starts at 12.
			case -7: {
				String temp = message.getTime() + " " + message.getContent();
				int pos = temp.length();
				for (ZodiacGiftInfo info : message.getGifts()) {
					temp = temp + info.getMessage() + " ";
				}
				SpannableStringBuilder span1 = new SpannableStringBuilder(temp);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				for (ZodiacGiftInfo info : message.getGifts()) {
					int giftPos = pos + info.getMessage().length();
					// getGid() must be numeric here, or Integer.parseInt throws
					// NumberFormatException and the bind fails.
					span1.setSpan(new EmojiSpan(context, Integer.parseInt(info.getGid()), 1), giftPos, giftPos + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					pos = giftPos + 1;
				}
				holder.text.setText(span1);
				break;
			}
			case -6:
			case -5: {
				// These offsets follow the fixed layout of live_chat_zodiac: time, a space, a
				// 2-character word, a space, the nickname, a space, a 4-character game name, 4
				// more characters, then the prizes. For example, with a 5-character time the word
				// spans 6–8 and the nickname starts at 9.
				int temp_len1 = message.getTime().length() + 1;
				int temp_len2 = 2;
				String temp = context.getString(R.string.live_chat_zodiac, message.getTime(), message.getNickname()) + " ";
				for (ZodiacGiftInfo info : message.getGifts()) {
					temp = temp + info.getMessage() + " ";
				}
				SpannableStringBuilder span1 = new SpannableStringBuilder(temp);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations)), temp_len1, temp_len1+temp_len2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				int ppos = temp_len1+temp_len2+1;
				int dstnameLen = message.getNickname().length();
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_username)), ppos, ppos+dstnameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				int gamePos = ppos + dstnameLen + 1;
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_gamename)), gamePos, gamePos + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//game
				int prizePos = gamePos + 4 + 4;
				for (ZodiacGiftInfo info : message.getGifts()) {
					int prizeEnd = info.getMessage().length() + prizePos;
					span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename)), prizePos, prizeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					File giftDirFile = CommonUtil2.getGiftDir(context);
					File file = new File(giftDirFile, "/mgift" + info.getGid());
					// A missing gift image leaves the prize without an icon and starts a reload of
					// the gift list. This happens on every bind until the file exists.
					if (file.exists()) {
						span1.setSpan(new EmojiSpan(context, Uri.fromFile(file), 0), prizeEnd, prizeEnd + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					} else {
						//下载礼物
						downloadGiftList();
					}
					prizePos = prizeEnd + 1;
				}
				holder.text.setText(span1);
				break;
			}
			case -4:
			case -2: {
				holder.text.setTextColor(context.getResources().getColor(R.color.live_chat_system_default));
				SpannableStringBuilder span1 = new SpannableStringBuilder(message.getContent());
				// These are fixed character offsets into the server content. The content must be
				// at least 78 characters long, or setSpan throws IndexOutOfBoundsException.
				span1.setSpan(new ActionSpan(2), 76, 78, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.text.setText(span1);
				break;
			}
			case -3:
			case -1: {
				holder.text.setTextColor(context.getResources().getColor(R.color.live_chat_system_default));
				SpannableStringBuilder span1 = new SpannableStringBuilder(message.getContent());
				// Offsets 56–61 must exist in the content, and the third link at 108–110 is added
				// only for -1. Shorter content makes setSpan throw.
				span1.setSpan(new ActionSpan(0), 56, 58, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				span1.setSpan(new ActionSpan(1), 59, 61, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				if (-1 == message.getMsgId()) {
					span1.setSpan(new ActionSpan(2), 108, 110, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				holder.text.setText(span1);
				break;
			}
			case 3:
			case 4: {
				String nickname = "";
				boolean flag = false;
				// Content containing "<img style=" is shown as a colour bar. The template is
				// filled with empty content and the bar built from the content is appended after
				// it, and face replacement is not applied.
				if (message.getContent().indexOf("<img style=") == -1) {
					// getDstusername() must not be null here. A blank value selects the one-name
					// template, and anything else selects the two-name template and sets flag so
					// the second name is coloured too.
					if ("".equals(message.getDstusername().trim())) {
						nickname = context.getString(
								R.string.live_chat_user_say,
								formatNickname(message.getNickname()), message.getContent());
					} else {
						nickname = context.getString(
								R.string.live_chat_user_say2b,
								formatNickname(message.getNickname()), message.getDstusername(),
								message.getContent());
						flag = true;
					}
					text = stripTags(nickname, message);
					SpannableStringBuilder span = new SpannableStringBuilder(
							text);
					appendNameSpans(text, message, span, flag);
					holder.text.setText(listener.spanLiveFacesByResId(span));
					holder.clickListener
							.bind(formatNickname(message.getNickname()), message);
				} else {
					if ("".equals(message.getDstusername().trim())) {
						nickname = context.getString(
								R.string.live_chat_user_say,
								formatNickname(message.getNickname()), "");
					} else {
						nickname = context.getString(
								R.string.live_chat_user_say2b,
								formatNickname(message.getNickname()), message.getDstusername(), "");
						flag = true;
					}
					text = stripTags(nickname, message);
					SpannableStringBuilder span = new SpannableStringBuilder(
							text);
					appendNameSpans(text, message, span, flag);
					span.append(buildColorBar(message));
					holder.text.setText(span);
				}
				break;
			}
			case 8:
			case 11:
			case 23: {
				String content1 = stripTags(context.getString(R.string.live_chat_send_gift,formatNickname(message.getNickname()), message.getDstusername(), message.getGiftName(), ""+message.getGiftCount()), message);
				SpannableStringBuilder span = new SpannableStringBuilder(content1);
				// Example: if appendTagSpans returns 1, with nickname "Ann" and receiver "Bo", the
				// sender is coloured 1–4, the receiver 7–9, and the gift icon goes at 12.
				int pos = appendTagSpans(content1, message, span);

				int nameLen = formatNickname(message.getNickname()).length();
				span.setSpan(new ForegroundColorSpan(context.getResources().getColor(
								R.color.mb_operation_manager_showinfo_red_font)), pos,nameLen+pos,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				span.setSpan(new ForegroundColorSpan(context.getResources().getColor(
								R.color.mb_operation_manager_showinfo_red_font)), nameLen+pos+3, nameLen+pos+3+message.getDstusername().length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.clickListener.bind(formatNickname(message.getNickname()),
						message);
				// The icon always covers exactly one character, three characters after the
				// receiver's name ends.
				int dstnameLen = 1;
				pos = nameLen + 3 +pos+message.getDstusername().length()+3;
				if (message.getMsgId() == 8) {

					File giftDirFile  = CommonUtil2.getGiftDir(context);
					File file = new File(giftDirFile,"/"+"mgift"+message.getGid());
					if(file.exists()){
						// Gift icons are cached by gid string in the same cache that holds the
						// heart and sofa icons, which are keyed by drawable id string. Cached
						// spans are reused across rows.
						EmojiSpan emoji = nameSpanCache.get(message.getGid()+"");
						if (emoji == null) {
							Bitmap bm1 = ImageLoader.getInstance().loadImageSync("file://"+file.getAbsolutePath());
							emoji = new EmojiSpan(context, bm1, 1);
							span.setSpan(emoji, pos, pos + dstnameLen,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							nameSpanCache.put(message.getGid()+"", emoji);
						} else {
							span.setSpan(emoji, pos, pos + dstnameLen,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}else{
						//下载礼物
						downloadGiftList();
					}
				} else if (message.getMsgId() == 11) {

					EmojiSpan emoji = nameSpanCache.get(""
							+ R.drawable.ns_live_chat_sendheart);
					if (emoji == null) {
						emoji = new EmojiSpan(context,
								R.drawable.ns_live_chat_sendheart, 1);
						span.setSpan(emoji, pos, pos + dstnameLen,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						nameSpanCache
								.put(""
										+ R.drawable.ns_live_chat_sendheart,
										emoji);
					} else {
						span.setSpan(emoji, pos, pos + dstnameLen,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				} else if (message.getMsgId() == 23) {

					EmojiSpan emoji = nameSpanCache
							.get(""
									+ R.drawable.ns_live_chat_sendsofa);
					if (emoji == null) {
						emoji = new EmojiSpan(context,
								R.drawable.ns_live_chat_sendsofa, 1);
						span.setSpan(emoji, pos, pos + dstnameLen,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						nameSpanCache
								.put(""
										+ R.drawable.ns_live_chat_sendsofa,
										emoji);
					} else {
						span.setSpan(emoji, pos, pos + dstnameLen,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				holder.text.setText(span);
				break;
			}
			case 9: {
				// Worked layout for a 5-character time: the icon sits at 6, the 2-character word
				// at 7–9, and the nickname from 10. The receiver is coloured one character earlier
				// than dstStart, for example 16–18 for a 2-character name.
				int nameStart = message.getTime().length() + 5;
				int nameEnd = 0;
				// A null nickname leaves nameEnd at 0, so the nickname colour span ends before it
				// starts.
				if (message.getNickname() != null) {
					nameEnd = message.getNickname().length() + nameStart;
				}
				int dstStart = nameEnd + 4;
				int dstEnd = message.getDstusername().length() + dstStart;
				String temp = context.getString(R.string.live_chat_win_prize_text, message.getTime(), message.getNickname(), message.getDstusername(), message.getGiftName(), "" + message.getWin_beishu(), "" + message.getWin_num(), "" + message.getWin_price());
				SpannableStringBuilder span1 = new SpannableStringBuilder(temp);
				span1.setSpan(new EmojiSpan(context, R.drawable.ns_live_chat_xixun), nameStart - 4, nameStart - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations)), message.getTime().length() + 2, message.getTime().length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_username)), nameStart, nameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_username)), dstStart - 1, dstEnd - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				File giftDirFile = CommonUtil2.getGiftDir(context);
				File file = new File(giftDirFile, "/mgift" + message.getGid());
				if (file.exists()) {
					// The gift image replaces the whole gift-name text, starting one character
					// after dstEnd. Without the file the name stays as plain text and no download
					// is started.
					span1.setSpan(new EmojiSpan(context, Uri.fromFile(file), 1), dstEnd + 1, message.getGiftName().length() + dstEnd + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				holder.text.setText(span1);
				break;
			}
			case 1100:
			case 1001: {
				String tempContent;
				boolean flag = false;
				// Car ids below 2000000 are treated as no car and use the templates without a car
				// name. Higher ids add the car name and set flag so appendEnterRoomSpans draws the
				// car.
				if (message.getCarId() < 2000000) {

					if (CommonUtil2.isRichWealth(message.getWealth())) {
						tempContent = context.getString(R.string.live_enter_room_rich, message.getIntoRoomIdentity()+message.getNickname(),formatAccountId(message));
					} else {
						tempContent = context.getString(R.string.live_enter_room_nomal, message.getIntoRoomIdentity()+message.getNickname(),formatAccountId(message));
					}
				} else {

					flag = true;
					if (CommonUtil2.isRichWealth(message.getWealth())) {
						tempContent = context.getString(R.string.live_enter_room_rich_car, message.getIntoRoomIdentity()+message.getNickname(), formatAccountId(message),message.getCarName());
					} else {
						tempContent = context.getString(R.string.live_enter_room_car, message.getIntoRoomIdentity()+message.getNickname(), formatAccountId(message),message.getCarName());
					}
				}
				text = stripTags(tempContent, message);
				SpannableStringBuilder span = new SpannableStringBuilder(text);
				appendEnterRoomSpans(text, message, span, flag);
				holder.text.setText(span);
				break;
			}
			case 34:
				holder.text.setTextColor(context.getResources().getColor(R.color.live_chat_system_default));
				// An empty type means a plain system notice. The types below are handled one by
				// one, and a type not listed leaves the text unchanged from the previous bind of
				// this view.
				if (TextUtils.isEmpty(message.getType())){ //普通的系统公告消息
					String tempContent1 = context.getString(R.string.live_chat_item_text_public,message.getTime(),"【系统消息】",message.getContent());
					SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
					int nameLen3 = message.getTime().length();
					span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// A rid of "0" means the notice links to no room. It then links to the
					// advertise page only when an activity URL is present, and otherwise it has no
					// link.
					if (!"0".equals(message.getRid())){ //房间公告
						span1.setSpan(new RoomLinkSpan(message.getRid(),message.getIsplay(),message.getRoomType()), 0, tempContent1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}else { //广告公告
						if (!TextUtils.isEmpty(message.getActivityUrl())){
							span1.setSpan(new AdvertiseLinkSpan(message.getActivityUrl()), 0, tempContent1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
					holder.text.setText(span1);
					break;
				}else{
					String tempContent1 = "";
					int nameLen3 = message.getTime().length();
					String bonuses_type = message.getType();
					if ("1".equals(bonuses_type)){ //小红包公告
						tempContent1 = context.getString(R.string.live_chat_bonuses_text4,message.getTime(),message.getNickname(),message.getDstusername(),""+message.getGiftCount(),message.getDstusername());
						SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
						span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						// " 【系统消息】" is 7 characters, so for a 5-character time the first level
						// icon goes on index 12. Each later step adds a name length plus the fixed
						// template text that follows it. The literals here must stay identical to
						// live_chat_bonuses_text4 or the icons land on the wrong characters.
						int startPos = nameLen3 + " 【系统消息】".length();
						// A sender named 神秘人 gets the mystery icon. A sender who is also the
						// receiving room's owner gets the anchor icon from the destination level,
						// and everyone else gets a wealth icon.
						if (message.getNickname().equals("神秘人")){
							setLevelSpan(span1, -1, message.getWealthlevel(), startPos, startPos+1);
						}else if (message.getNickname().equals(message.getDstusername())){
							setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
						}else {
							setLevelSpan(span1, 1, message.getWealthlevel(), startPos, startPos+1);
						}
						int nickname_len = message.getNickname().length();
						int dstuser_len = message.getDstusername().length();
						int dstuser_len2 = ("" + message.getGiftCount()).length();
						startPos += nickname_len + 1+"在".length();
						setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
						startPos += dstuser_len + 1+"房间派发了".length();
						startPos += dstuser_len2 + "个".length();
						span1.setSpan(new EmojiSpan(context,R.drawable.ns_small_bonuses,1),startPos,startPos+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						startPos += 1+"小红包~！".length();
						setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
						holder.text.setText(span1);
					}else if("2".equals(bonuses_type)){ //大红包公告
						// This one gift id selects a different red-packet image. All other gids
						// use the default big red-packet image.
						int giftId = message.getGid()==2000257?R.drawable.ns_god_wealth_bonuses:R.drawable.ns_big_bonuses;
						// A seconds value of exactly 3 selects the announcement with the room name
						// and a room link. Other positive values use the countdown text, and 0 or
						// a negative value uses the direct-distribution text.
						if (message.getSeconds()==3){
							tempContent1 = context.getString(R.string.live_chat_bonuses_text1,message.getTime(),message.getNickname(),message.getDstusername(),""+message.getSeconds(),""+message.getGiftCount(),message.getGiftName());
							SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
							span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							int startPos = nameLen3 + " 【系统消息】".length();
							if (message.getNickname().equals("神秘人")){
								setLevelSpan(span1, -1, message.getWealthlevel(), startPos, startPos+1);
							}else if (message.getNickname().equals(message.getDstusername())){
								setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							}else {
								setLevelSpan(span1, 1, message.getWealthlevel(), startPos, startPos+1);
							}
							int nickname_len = message.getNickname().length();
							startPos += nickname_len + 1+"在".length();
							setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							int dstuser_len = message.getDstusername().length();
							int seconds_len = ("" + message.getSeconds()).length();
							int giftnum_len = ("" + message.getGiftCount()).length();
							startPos += dstuser_len + 1+"直播间准备".length();
							startPos += seconds_len + "分钟之后派发".length();
							startPos += giftnum_len + "个".length();
							span1.setSpan(new EmojiSpan(context,giftId,1),startPos,startPos+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							nameLen3 = message.getTime().length();
							// The room link runs from the end of the time through the closing
							// phrase, so the time itself stays unlinked.
							startPos += 1 + (message.getGiftName() + "，见者有份，速来领红包！").length();
							span1.setSpan(new RoomLinkSpan(message.getRid(),message.getIsplay(),message.getRoomType()), nameLen3, startPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.text.setText(span1);
						}else if (message.getSeconds()>0){
							tempContent1 = context.getString(R.string.live_chat_bonuses_text2,message.getTime(),message.getNickname(),""+message.getSeconds(),""+message.getGiftCount(),message.getGiftName());
							SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
							span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							int startPos = nameLen3 + " 【系统消息】".length();
							if (message.getNickname().equals("神秘人")){
								setLevelSpan(span1, -1, message.getWealthlevel(), startPos, startPos+1);
							}else if (message.getNickname().equals(message.getDstusername())){
								setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							}else {
								setLevelSpan(span1, 1, message.getWealthlevel(), startPos, startPos+1);
							}
							int nickname_len = message.getNickname().length();
							int giftnum_len = ("" + message.getGiftCount()).length();
							startPos += nickname_len + 1+"将在".length();
							startPos += giftnum_len + "分钟之后派发".length();
							startPos += giftnum_len + "个".length();
							span1.setSpan(new EmojiSpan(context,giftId,1),startPos,startPos+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.text.setText(span1);
						}else { //直接派发
							tempContent1 = context.getString(R.string.live_chat_bonuses_text3,message.getTime(),message.getNickname(),message.getDstusername(),""+message.getGiftCount(),message.getGiftName(),message.getNickname());
							SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
							span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							int startPos = nameLen3 + " 【系统消息】".length();
							if (message.getNickname().equals("神秘人")){
								setLevelSpan(span1, -1, message.getWealthlevel(), startPos, startPos+1);
							}else if (message.getNickname().equals(message.getDstusername())){
								setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							}else {
								setLevelSpan(span1, 1, message.getWealthlevel(), startPos, startPos+1);
							}
							int nickname_len = message.getNickname().length();
							startPos += nickname_len + 1+"向".length();
							setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							int dstuser_len = message.getDstusername().length();
							int giftnum_len = ("" + message.getGiftCount()).length();
							startPos += dstuser_len + 1+"直播间的所有用户派发了".length();
							startPos += giftnum_len + "个".length();
							span1.setSpan(new EmojiSpan(context,giftId,1),startPos,startPos+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							startPos += 1+((message.getGiftName() + "，感谢").length());
							setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							holder.text.setText(span1);
						}
					}else if ("3".equals(bonuses_type)){ //财神红包
						if (message.getSeconds()==3){
							tempContent1 = context.getString(R.string.live_chat_bonuses_text1,message.getTime(),message.getNickname(),message.getDstusername(),""+message.getSeconds(),""+message.getGiftCount(),"财神红包");
							SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
							span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							int startPos = nameLen3 + " 【系统消息】".length();
							if (message.getNickname().equals("神秘人")){
								setLevelSpan(span1, -1, message.getWealthlevel(), startPos, startPos+1);
							}else if (message.getNickname().equals(message.getDstusername())){
								setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							}else {
								setLevelSpan(span1, 1, message.getWealthlevel(), startPos, startPos+1);
							}
							int nickname_len = message.getNickname().length();
							startPos += nickname_len + 1+"在".length();
							setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							int dstuser_len = message.getDstusername().length();
							int seconds_len = ("" + message.getSeconds()).length();
							int giftnum_len = ("" + message.getGiftCount()).length();
							startPos += dstuser_len + 1+"直播间准备".length();
							startPos += seconds_len + "分钟之后派发".length();
							startPos += giftnum_len + "个".length();
							span1.setSpan(new EmojiSpan(context,R.drawable.ns_mammon_bonuses,1),startPos,startPos+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							nameLen3 = message.getTime().length();
							startPos += 1 + (("财神红包，见者有份，速来领红包！").length());
							span1.setSpan(new RoomLinkSpan(message.getRid(),message.getIsplay(),message.getRoomType()), nameLen3, startPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.text.setText(span1);
						}else if (message.getSeconds()>0){
							tempContent1 = context.getString(R.string.live_chat_bonuses_text2,message.getTime(),message.getNickname(),""+message.getSeconds(),""+message.getGiftCount(),"财神红包");
							SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
							span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							int startPos = nameLen3 + " 【系统消息】".length();
							if (message.getNickname().equals("神秘人")){
								setLevelSpan(span1, -1, message.getWealthlevel(), startPos, startPos+1);
							}else if (message.getNickname().equals(message.getDstusername())){
								setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							}else {
								setLevelSpan(span1, 1, message.getWealthlevel(), startPos, startPos+1);
							}
							int nickname_len = message.getNickname().length();
							int giftnum_len = ("" + message.getGiftCount()).length();
							startPos += nickname_len + 1+"将在".length();
							startPos += giftnum_len + "分钟之后派发".length();
							startPos += giftnum_len + "个".length();
							span1.setSpan(new EmojiSpan(context,R.drawable.ns_mammon_bonuses,1),startPos,startPos+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.text.setText(span1);
						}else { //直接派发
							tempContent1 = context.getString(R.string.live_chat_bonuses_text3,message.getTime(),message.getNickname(),message.getDstusername(),""+message.getGiftCount(),"财神红包",message.getNickname());
							SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
							span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							int startPos = nameLen3 + " 【系统消息】".length();
							if (message.getNickname().equals("神秘人")){
								setLevelSpan(span1, -1, message.getWealthlevel(), startPos, startPos+1);
							}else if (message.getNickname().equals(message.getDstusername())){
								setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							}else {
								setLevelSpan(span1, 1, message.getWealthlevel(), startPos, startPos+1);
							}
							int nickname_len = message.getNickname().length();
							startPos += nickname_len + 1+"向".length();
							setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							int dstuser_len = message.getDstusername().length();
							int giftnum_len = ("" + message.getGiftCount()).length();
							startPos += dstuser_len + 1+"直播间的所有用户派发了".length();
							startPos += giftnum_len + "个".length();
							span1.setSpan(new EmojiSpan(context,R.drawable.ns_mammon_bonuses,1),startPos,startPos+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							startPos += 1+(("财神红包，感谢").length());
							setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							holder.text.setText(span1);
						}
					}else if("4".equals(bonuses_type)){ //直接发送系统公告消息
						tempContent1 = context.getString(R.string.live_chat_item_text_public,message.getTime(),"【系统消息】",message.getContent());
						SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
						span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						if (!"0".equals(message.getRid())){ //房间公告
							span1.setSpan(new RoomLinkSpan(message.getRid(),message.getIsplay(),message.getRoomType()), 0, tempContent1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}else { //广告公告
							if (!TextUtils.isEmpty(message.getActivityUrl())){
								span1.setSpan(new AdvertiseLinkSpan(message.getActivityUrl()), 0, tempContent1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						}
						holder.text.setText(span1);
					}else if ("5".equals(bonuses_type)){ //家族红包
						if (message.getSeconds()==3){
							tempContent1 = context.getString(R.string.live_chat_bonuses_text1,message.getTime(),message.getNickname(),message.getDstusername(),""+message.getSeconds(),""+message.getGiftCount(),"家族红包");
							SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
							span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							int startPos = nameLen3 + " 【系统消息】".length();
							if (message.getNickname().equals("神秘人")){
								setLevelSpan(span1, -1, message.getWealthlevel(), startPos, startPos+1);
							}else if (message.getNickname().equals(message.getDstusername())){
								setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							}else {
								setLevelSpan(span1, 1, message.getWealthlevel(), startPos, startPos+1);
							}
							int nickname_len = message.getNickname().length();
							startPos += nickname_len + 1+"在".length();
							setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							int dstuser_len = message.getDstusername().length();
							int seconds_len = ("" + message.getSeconds()).length();
							int giftnum_len = ("" + message.getGiftCount()).length();
							startPos += dstuser_len + 1+"直播间准备".length();
							startPos += seconds_len + "分钟之后派发".length();
							startPos += giftnum_len + "个".length();
							span1.setSpan(new EmojiSpan(context,R.drawable.ns_mammon_bonuses,1),startPos,startPos+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							nameLen3 = message.getTime().length();
							startPos += 1 + (("家族红包，见者有份，速来领红包！").length());
							span1.setSpan(new RoomLinkSpan(message.getRid(),message.getIsplay(),message.getRoomType()), nameLen3, startPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.text.setText(span1);
						}else if (message.getSeconds()>0){
							tempContent1 = context.getString(R.string.live_chat_bonuses_text2,message.getTime(),message.getNickname(),""+message.getSeconds(),""+message.getGiftCount(),"家族红包");
							SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
							span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							int startPos = nameLen3 + " 【系统消息】".length();
							if (message.getNickname().equals("神秘人")){
								setLevelSpan(span1, -1, message.getWealthlevel(), startPos, startPos+1);
							}else if (message.getNickname().equals(message.getDstusername())){
								setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							}else {
								setLevelSpan(span1, 1, message.getWealthlevel(), startPos, startPos+1);
							}
							int nickname_len = message.getNickname().length();
							int giftnum_len = ("" + message.getGiftCount()).length();
							startPos += nickname_len + 1+"将在".length();
							startPos += giftnum_len + "分钟之后派发".length();
							startPos += giftnum_len + "个".length();
							span1.setSpan(new EmojiSpan(context,R.drawable.ns_mammon_bonuses,1),startPos,startPos+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.text.setText(span1);
						}else { //直接派发
							tempContent1 = context.getString(R.string.live_chat_bonuses_text3,message.getTime(),message.getNickname(),message.getDstusername(),""+message.getGiftCount(),"家族红包",message.getNickname());
							SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
							span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							int startPos = nameLen3 + " 【系统消息】".length();
							if (message.getNickname().equals("神秘人")){
								setLevelSpan(span1, -1, message.getWealthlevel(), startPos, startPos+1);
							}else if (message.getNickname().equals(message.getDstusername())){
								setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							}else {
								setLevelSpan(span1, 1, message.getWealthlevel(), startPos, startPos+1);
							}
							int nickname_len = message.getNickname().length();
							startPos += nickname_len + 1+"向".length();
							setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							int dstuser_len = message.getDstusername().length();
							int giftnum_len = ("" + message.getGiftCount()).length();
							startPos += dstuser_len + 1+"直播间的所有用户派发了".length();
							startPos += giftnum_len + "个".length();
							span1.setSpan(new EmojiSpan(context,R.drawable.ns_mammon_bonuses,1),startPos,startPos+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							startPos += 1+(("家族红包，感谢").length());
							setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
							holder.text.setText(span1);
						}
					}else if("6".equals(bonuses_type)){ //新年红包公告
						if (message.getSeconds()==3){
							tempContent1 = context.getString(R.string.live_chat_bonuses_text11,message.getTime(),message.getDstusername(),""+message.getSeconds());
							SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
							span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_system_default)), 0, tempContent1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							span1.setSpan(new RoomLinkSpan(message.getRid(),message.getIsplay(),message.getRoomType()), 0, tempContent1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.text.setText(span1);
						}else if (message.getSeconds()>0){
							tempContent1 = context.getString(R.string.live_chat_bonuses_text12,message.getTime(),""+message.getSeconds());
							SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
							span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_system_default)), 0, tempContent1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							span1.setSpan(new RoomLinkSpan(message.getRid(),message.getIsplay(),message.getRoomType()), 0, tempContent1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.text.setText(span1);
						}else { //直接派发
							tempContent1 = context.getString(R.string.live_chat_bonuses_text13,message.getTime(),message.getDstusername());
							SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
							span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_system_default)), 0, tempContent1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							span1.setSpan(new RoomLinkSpan(message.getRid(),message.getIsplay(),message.getRoomType()), 0, tempContent1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							holder.text.setText(span1);
						}
					}
					holder.clickListener.bind("", message);
					break;
				}
			case 35:
				holder.text.setTextColor(context.getResources().getColor(R.color.live_chat_system_default));
				// Type null or empty is a broadcast. Any other type is a claim message whose icon
				// is picked below, falling back to the small red-packet image for unknown types.
				if (message.getType()==null || "".equals(message.getType())){ //广播消息
					String tempContent1 = context.getString(R.string.live_chat_item_text_public,message.getTime(),"【系统消息】",message.getContent());
					SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
					int nameLen3 = message.getTime().length();
					span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.text.setText(span1);
				}else{ //领取红包消息
					String tempContent1 = "";
					int nameLen3 = message.getTime().length();
					String bonuses_type = message.getType();
					int giftId = R.drawable.ns_small_bonuses;
					if ("1".equals(bonuses_type)){
						giftId = R.drawable.ns_small_bonuses;
					}else if ("2".equals(bonuses_type)){
						giftId = message.getGid()==2000257?R.drawable.ns_god_wealth_bonuses:R.drawable.ns_big_bonuses;
					}else if ("3".equals(bonuses_type)){
						giftId = R.drawable.ns_mammon_bonuses;
					}else if ("5".equals(bonuses_type)){
						giftId = R.drawable.ns_mammon_bonuses;
					}else if ("6".equals(bonuses_type)){
						giftId = R.drawable.ns_newyear_bonuses;
					}
					tempContent1 = context.getString(R.string.live_chat_bonuses_text5,message.getTime(),message.getNickname(),message.getGiftName(),""+message.getGiftCount());
					SpannableStringBuilder span1 = new SpannableStringBuilder(tempContent1);
					span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description)), 0, nameLen3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// " 【系统消息】恭喜你在" is 11 characters, so the level icon sits 11 characters after
					// the time.
					int startPos = nameLen3 + " 【系统消息】恭喜你在".length();
					// When getLess() is 1, an anchor icon from the destination level is shown.
					// Every other value shows a wealth icon.
					if (message.getLess()==1){
						setLevelSpan(span1, 0, message.getDstlevel(), startPos, startPos+1);
					}else {
						setLevelSpan(span1, 1, message.getWealthlevel(), startPos, startPos+1);
					}
					int nickname_len = message.getNickname().length();
					startPos += nickname_len + 1+"派发的".length();
					span1.setSpan(new EmojiSpan(context,giftId,1),startPos,startPos+1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.text.setText(span1);
				}
				holder.clickListener.bind("", message);
				break;
			case 26: {
				String temp;
				int temp_len1 = message.getTime().length() + 1;
				int temp_len2 = 2;
				StringBuffer temp3 = new StringBuffer();
				List<GiftInfo> giftInfoList = message.getEggRewardList();
				// Rewards are joined as "<num>个<name>" separated by ", ", with no separator after
				// the last one. The whole joined text is coloured as one prize span.
				if (giftInfoList != null && giftInfoList.size()>0){
					for(int tt = 0;tt<giftInfoList.size();tt++){
						if (tt==giftInfoList.size()-1){
							temp3.append(giftInfoList.get(tt).getNum()+"个"+giftInfoList.get(tt).getName());
						}else{
							temp3.append(giftInfoList.get(tt).getNum()+"个"+giftInfoList.get(tt).getName()+", ");
						}
					}
				}
				if (message.getAwardCount() > 0){
					temp = context.getString(R.string.live_chat_glod_egg_luck,message.getTime(),message.getNickname(),temp3.toString(),""+message.getAwardCount(),message.getAwardGiftName());
				}else{
					temp = context.getString(R.string.live_chat_glod_egg,message.getTime(),message.getNickname(),temp3.toString());
				}
				SpannableStringBuilder span1 = new SpannableStringBuilder(temp);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations)), temp_len1, temp_len1+temp_len2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				int ppos = temp_len1+temp_len2+1;
				int dstnameLen = message.getNickname().length();
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_username)), ppos, ppos+dstnameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				int gamePos = ppos + dstnameLen + 1;
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_gamename)), gamePos, gamePos + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//game
				// This is the fixed template text between the 3-character game name and the prize
				// list. The award part that follows assumes a 7-character phrase, a 5-character
				// word and one more character.
				int prizePos = gamePos + 3 + 4;
				int prizeEnd = temp3.toString().length() + prizePos;
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename)), prizePos, prizeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//num + giftname
				if (message.getAwardCount() > 0) {
					int temp1 = prizeEnd + 1;
					span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_gamename)), temp1, temp1 + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//game
					temp1 += 7;
					span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations)), temp1, temp1 + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					temp1 += 5 + 1;
					int temp_len6 = message.getAwardGiftName().length();
					int temp_len7 = String.valueOf(message.getAwardCount()).length();
					span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename)), temp1, temp1+temp_len6+temp_len7+3,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//num
				}
				holder.text.setText(span1);
				holder.clickListener.bind("", message);
				break;
			}
			case 90: {
				String temp;
				int temp_len1 = message.getTime().length() + 1;
				int temp_len2 = 2;
				if (message.getAwardCount() > 0){
					temp = context.getString(R.string.live_chat_luck_football_luck,message.getTime(),message.getNickname(),""+message.getGiftCount(),message.getGiftName(),""+message.getAwardCount(),message.getAwardGiftName());
				}else{
					temp = context.getString(R.string.live_chat_luck_football,message.getTime(),message.getNickname(),""+message.getGiftCount(),message.getGiftName());
				}
				SpannableStringBuilder span1 = new SpannableStringBuilder(temp);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations)), temp_len1, temp_len1+temp_len2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				int ppos = temp_len1+temp_len2+1;
				int dstnameLen = message.getNickname().length();
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_username)), ppos, ppos+dstnameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				int gamePos = ppos + dstnameLen + 1;
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_gamename)), gamePos, gamePos + 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//game
				int prizePos = gamePos + 10 + 1;
				// The prize span covers the gift count, the gift name and 3 fixed template
				// characters. For example, a count of 10 with a 2-character name gives 7
				// characters.
				int prizeEnd = message.getGiftName().length() + prizePos + String.valueOf(message.getGiftCount()).length() + 3;
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename)), prizePos, prizeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//num + giftname
				if (message.getAwardCount() > 0){
					int temp1 = prizeEnd + 1;
					span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_gamename)), temp1, temp1 + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//game
					temp1 += 7;
					span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_congratulations)), temp1, temp1 + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					temp1 += 5 + 1;
					int temp_len6 = message.getAwardGiftName().length();
					int temp_len7 = String.valueOf(message.getAwardCount()).length();
					span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_prizename)), temp1, temp1+temp_len6+temp_len7+3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//num
				}
				holder.text.setText(span1);
				holder.clickListener.bind("", message);
				break;
			}
			case 15: {
				String temp = context.getString(R.string.mb_live_chat_item_cancel_manager,message.getDstusername());
				SpannableStringBuilder span1 = new SpannableStringBuilder(temp);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.text.setText(span1);
				break;
			}
			case 16: {
				String temp = context.getString(R.string.mb_live_chat_item_banspeak,message.getDstusername());
				SpannableStringBuilder span1 = new SpannableStringBuilder(temp);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.text.setText(span1);
				break;
			}
			case 17: {
				String temp = context.getString(R.string.mb_live_chat_item_recoverspeak,message.getDstusername());
				SpannableStringBuilder span1 = new SpannableStringBuilder(temp);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.text.setText(span1);
				break;
			}
			case 14: {
				String temp = context.getString(R.string.mb_live_chat_item_set_manager,message.getDstusername());
				SpannableStringBuilder span1 = new SpannableStringBuilder(temp);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.text.setText(span1);
			 	break;
			}
			 case 18: {
				String temp = context.getString(R.string.mb_live_chat_item_kick,message.getNickname(),message.getDstusername());
				SpannableStringBuilder span1 = new SpannableStringBuilder(temp);
				span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.text.setText(span1);
				break;
			 }
			 // Unknown message ids render as an empty row rather than stale text from a recycled
			 // view.
			 default:
				 holder.text.setText("");
				 break;
			}
			// When a sender name is bound, the LinkMovementMethod set above is removed, so taps
			// reach the row's NameClickListener instead of the text's clickable spans. Rows bound
			// with "" keep link handling.
			if(!TextUtils.isEmpty(holder.clickListener.name))
				holder.text.setMovementMethod(null);
			holder.text.setOnClickListener(holder.clickListener);
		} else
			holder.text.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * The popup and its views are created once and reused. The click listeners are rebound on
	 * every call because they capture the two users of this message.
	 */
	private void showReportPopup(View parentView, Context context,final UserBase declarer,final UserBase towhom) {
		if (context != null) {
			if (reportView == null) {
				reportView = View.inflate(context, R.layout.popupwindow_report,
						null);
			}
			if (reportPopup == null) {
				reportPopup = new PopupWindow(reportView,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				reportPopup.setFocusable(true);
				// A background drawable is set together with outside touch so that tapping outside
				// closes the popup.
				reportPopup.setBackgroundDrawable(new BitmapDrawable());
				reportPopup.setOutsideTouchable(true);
				popupLayout = (LinearLayout) reportView.findViewById(R.id.ll_pop);
				reportText = (TextView) reportView.findViewById(R.id.tv_report);
				backlistText = (TextView) reportView
						.findViewById(R.id.tv_pushto_backlist);
				cancelText = (TextView) reportView.findViewById(R.id.tv_cancel);
			}
			reportText.setText(declarer.getNickname());
			// currentUser must be non-null here. When the other party is the current user, "我" is
			// shown instead of their name.
			backlistText.setText(towhom.getUid() == NineShowApplication.currentUser.getUid()?"我":towhom.getNickname());
			reportText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showUserMenu(declarer.getUid() + "", declarer.getNickname());
					if(popupHelper == null)
						popupHelper = new MbOperationDialog();
					popupHelper.setOnHideListener(popupCallback);
				}
			});
			backlistText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showUserMenu(towhom.getUid() + "", towhom.getNickname());
					if(popupHelper == null)
						popupHelper = new MbOperationDialog();
					popupHelper.setOnHideListener(popupCallback);
				}
			});
			cancelText.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(reportPopup != null)
						reportPopup.dismiss();
				}
			});
			popupLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(reportPopup != null)
						reportPopup.dismiss();
				}
			});
			reportPopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			
		}
	}

	/**
	 * Closing the operation dialog also closes the report popup that opened it.
	 */
	private MbOperationDialog.OnDialogHideListener popupCallback = new MbOperationDialog.OnDialogHideListener() {

		@Override
		public void onHide() {
			if(reportPopup != null && reportPopup.isShowing())
				reportPopup.dismiss();
		}
	};
	/**
	 * One instance lives in each ViewHolder and is rebound on every getView. name is the sender
	 * shown in the row, and an empty name disables the menu.
	 */
	public class NameClickListener implements OnClickListener {
		private String name;  //当前消息的发信人
		private ChatMessage message;

		public void bind(String name, ChatMessage message) {
			this.name = name;
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			// Logged-out users get a login prompt, and no menu or popup is opened.
			if(NineShowApplication.currentUser == null){
				CommonUtil2.showToast((Activity)context, NineShowApplication.applicationContext.getResources().getString(R.string.live_login_audience));
				return;
			}
			String uname = name;
			if (!TextUtils.isEmpty(uname) && !CommonUtil2.isOperationLocked()) {
				String dstUid = message.getDstuid() + "";
				// A message with a receiver opens the report popup with both parties. A message
				// without a receiver goes straight to the sender's user menu.
				if (!TextUtils.isEmpty(dstUid) && !"0".equals(dstUid)) { //收信人不为空

					UserBase declarer,towhom;
					// When the current user sent the message, the roles are swapped so the other
					// party always appears first.
					if(message.getUid() == NineShowApplication.currentUser.getUid()){
						declarer = new UserBase(message.getDstuid(),message.getDstusername());
						towhom = new UserBase(message.getUid(),message.getNickname());
					}else{
						declarer = new UserBase(message.getUid(),message.getNickname());
						towhom = new UserBase(message.getDstuid(),message.getDstusername());
					}
					showReportPopup(roomHelper.getContentView(), context, declarer, towhom);
				}else { //普通发信人
					String uid = String.valueOf(message.getUid());
					showUserMenu(uid, uname);
				}
			}
		}
	};

	/**
	 * There are four branches: whether the viewer is the room's anchor, and whether the tapped uid
	 * is that anchor. Both currentUser and getRoomInfo() must be non-null.
	 */
	public void showUserMenu(String uid, String nickname) {
		if(popupHelper == null)
			popupHelper = new MbOperationDialog();
		if (NineShowApplication.currentUser.getUid() == roomHelper
				.getRoomInfo().getArtistuid()) {
			if (!TextUtils.isEmpty(uid)
					&& uid.equals(roomHelper.getRoomInfo().getArtistuid() + "")) {
				LogUtil.debug("ChatAdapter", "主主fragment.getRoomInfo()="
						+ roomHelper.getRoomInfo() + ";fragment.getRoomId()="
						+ roomHelper.getRoomId() + ";uid=" + uid);
				popupHelper.show((Activity) context,
						1,
						4, roomHelper.getRoomInfo(),
						null, roomHelper.getRoomId(), uid, null, null,
						nickname, roomHelper, 0);
			} else {
				LogUtil.debug("ChatAdapter", "主普fragment.getRoomInfo()="
						+ roomHelper.getRoomInfo() + ";fragment.getRoomId()="
						+ roomHelper.getRoomId() + ";uid=" + uid);
				popupHelper.show((Activity) context,
						1,
						5, null,
						null, roomHelper.getRoomId(), uid, null,
						null, nickname, roomHelper, 0);
			}
		} else { // 普通用户
			// For a viewer who is not the anchor, the second argument depends on manager level. An
			// empty uid is passed when the anchor is tapped.
			if (!TextUtils.isEmpty(uid)
					&& uid.equals(roomHelper.getRoomInfo().getArtistuid() + "")) {
				LogUtil.debug("ChatAdapter", "普主fragment.getRoomInfo()="
						+ roomHelper.getRoomInfo() + ";fragment.getRoomId()="
						+ roomHelper.getRoomId() + ";uid=" + uid);
				popupHelper.show(
						(Activity) context,
						NineShowApplication.currentUser.getManagerLevel() > 0 ? 2
								: 3,
						4,
						roomHelper.getRoomInfo(), null, roomHelper.getRoomId(),
						"", null, null, nickname, roomHelper, 0);
			} else { // 普通用户
				LogUtil.debug("ChatAdapter", "普普fragment.getRoomInfo()="
						+ roomHelper.getRoomInfo() + ";fragment.getRoomId()="
						+ roomHelper.getRoomId() + ";uid=" + uid);
				popupHelper.show(
						(Activity) context,
						NineShowApplication.currentUser.getManagerLevel() > 0 ? 2
								: 3,
						5, null, null,
						roomHelper.getRoomId(), uid, null, null, nickname,
						roomHelper, 0);
			}
		}
	}
	/**
	 * This span links a whole announcement to a room, opening it through CommonUtil2.enterRoom
	 * with entry source 1.
	 */
	class RoomLinkSpan extends ClickableSpan {
		private String roomId;
		private String isPlay;
		private int  roomType;

		public RoomLinkSpan(String id,String play,int rtype) {
			roomId = id;
			isPlay = play;
			roomType = rtype;
		}

		/**
		 * The room timer is stopped before leaving for the linked room.
		 */
		@Override
		public void onClick(View v) {
			if (roomHelper != null){
				roomHelper.stopTimer();
			}
			// This room id always enters with room type 2, whatever the message carried. The field
			// is overwritten, so the change persists for later clicks on the same span.
			if ("99001".equals(roomId + "")){
				roomType = 2;
			}
			CommonUtil2.enterRoom(context,roomType,roomId+"",1,"");
		}

		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(context.getResources().getColor(R.color.live_chat_system_default));
			ds.setUnderlineText(true);
		}
	}

	/**
	 * Action 0 opens registration for a result on the room activity, 1 opens login, and 2 opens
	 * login when logged out and the home page otherwise.
	 */
	class ActionSpan extends ClickableSpan {

		private int action;

		public ActionSpan(int action) {
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			switch (action) {
			case 0:
				Intent intent = new Intent(context, RegisterActivity.class);
				intent.putExtra("isfromliveroom", true);
				roomHelper.getActivity2().startActivityForResult(intent, 0);
				break;
			case 1:
				CommonUtil2.openLoginPage(context);
				break;
			case 2:
				if (NineShowApplication.currentUser == null) {
					CommonUtil2.openLoginPage(context);
				} else {
					CommonUtil2.openHomePage(context);
				}
				break;
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(context.getResources().getColor(
					R.color.public_selece_textcolor));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Opens AdvertiseActivity with the URL in the "url" extra.
	 */
	class AdvertiseLinkSpan extends ClickableSpan {
		private String url;

		public AdvertiseLinkSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, AdvertiseActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(context.getResources().getColor(R.color.live_chat_system_default));
			ds.setUnderlineText(true);
		}
	}

	public SpannableStringBuilder buildColorBar(ChatMessage message) {
		String temp = "";
		// The colour-bar id is the text between the last "_" and the first ".gif". For example,
		// "..._12.gif" gives " [#colorbar12#] ". Without ".gif", or with ".gif" before the last
		// "_", substring throws.
		int bidx = message.getContent().lastIndexOf("_");
		int eidx = message.getContent().indexOf(".gif");
		temp = " [#colorbar" + message.getContent().substring(bidx + 1, eidx)
				+ "#] ";
		// The pattern matches the "[#...#]" token built above, so the id must contain only word
		// characters.
		return CommonUtil2.buildColorBarText(context, temp, "\\[#\\w+#\\]");
	}

	/**
	 * flag marks a message with a receiver, and only then is a second name coloured.
	 */
	public void appendNameSpans(String tempContent, ChatMessage message,
			SpannableStringBuilder span, boolean flag) {
		int pos = appendTagSpans(tempContent, message, span);
		int nameLen = formatNickname(message.getNickname()).length();
		// The sender colour extends one character past the nickname. For example, pos 8 with a
		// 3-character name colours 8–12.
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.public_selece_textcolor)), pos, nameLen+pos+1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		int nameLen2 = 0;
		if (flag) {
			nameLen2 = message.getDstusername().length();
			// The receiver colour starts 3 characters after the nickname and runs one character
			// past the receiver's name.
			span.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.public_selece_textcolor)),nameLen+pos + 1 + 2,
					nameLen + nameLen2+pos + 1 + 2 + 1,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	public void appendEnterRoomSpans(String tempContent, ChatMessage message,
			SpannableStringBuilder span, boolean flag) {

		int pos = appendTagSpans(tempContent, message, span);
		// nameLen is an end index that includes the entry-identity prefix, which precedes the
		// nickname in the template.
		int nameLen = pos;
		if (message.getNickname() != null){
			nameLen = pos + message.getIntoRoomIdentity().length()+message.getNickname().length();
		}
		if(!TextUtils.isEmpty(message.getIntoRoomIdentity())){

			span.setSpan(new ForegroundColorSpan(context.getResources()
										.getColor(R.color.mb_live_chat_user_name)), pos, pos+message.getIntoRoomIdentity().length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		}
		// The account id, already wrapped in 【】, starts one character after the name.
		if(formatAccountId(message).length()>0){
			span.setSpan(new ForegroundColorSpan(context.getResources()
							.getColor(R.color.mb_operation_manager_showinfo_red_font)), nameLen+1,
					formatAccountId(message).length()+nameLen+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// The car is drawn only when the car template was chosen, that is, when the car id is at
		// least 2000000.
		if (flag) {
			int nameLen2 = 1;
			File giftDirFile  = CommonUtil2.getGiftDir(context);
			File file = new File(giftDirFile,"/"+"car"+message.getCarId());
			if(file.exists()){
				Bitmap bm1;
				EmojiSpan emoji1 = carSpanCache.get(message.getCarId());
				if (emoji1 == null) {
					bm1 = ImageLoader.getInstance().loadImageSync("file://"+file.getAbsolutePath());
					emoji1 = new EmojiSpan(context,bm1,	1);
					// The car image replaces the car-name characters, which start 5 characters
					// after the account id. Example: nameLen 4 with "【123】" puts the car at 14.
					span.setSpan(emoji1, formatAccountId(message).length()+nameLen + nameLen2 + 4, nameLen+formatAccountId(message).length() + nameLen2 + 4
									+ message.getCarName().length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					carSpanCache.put(message.getCarId(), emoji1);
				} else {
					span.setSpan(emoji1, formatAccountId(message).length()+nameLen + nameLen2 + 4, nameLen+formatAccountId(message).length() + nameLen2 + 4
									+ message.getCarName().length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}else{
				// Without a downloaded car image the car name is shown in red and a gift-list
				// reload is requested.
				span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_nickname_red)),formatAccountId(message).length()+nameLen + nameLen2 + 4, nameLen+formatAccountId(message).length() + nameLen2 + 4
						+ message.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				downloadGiftList();
			}
		}
	}

	/**
	 * 添加前缀组件span
	 */
	public int appendTagSpans(String tempContent, ChatMessage message,
			SpannableStringBuilder span) {
		// The return value is the index just past the prefix tags plus one separator character,
		// and the callers start the nickname there. For example, if only "[level]" is present, pos
		// is 7 and 8 is returned. If no tag is present, 1 is returned.
		int pos = 0;
		int type = 0;
		// A mystery user gets a single mystery icon stretched over all present tags. The widths
		// are summed rather than located, and every tag after the first also counts its following
		// space.
		if ("神秘人".equals(message.getNickname())) { //神秘人
			if (tempContent.contains(levelTag)) { //神秘人 level
				pos += levelTag.length();
			}
			if (tempContent.contains(guardTag)) { //神秘人 守护
				pos += guardTag.length()+1;
			}
			if (tempContent.contains(vipTag)) { //神秘人 vip
				pos += vipTag.length()+1;
			}
			if (tempContent.contains(loveTag)) { //神秘人 爱心
				pos += loveTag.length()+1;
			}
			setLevelSpan(span, type = -1, message.getSrclevel(), 0, pos);
		} else { //正常
			if (tempContent.contains(levelTag)) {
				pos += levelTag.length();
				if (roomHelper.getRoomInfo() != null
						&& message.getUid() == roomHelper.getRoomInfo()
								.getArtistuid())
					type = 0;
				else
					type = 1;
				// A source level of -1 is filled in from the wealth value and written back into
				// the message, so later binds of the same row skip this conversion. Anchors use
				// the text-based conversion and everyone else uses the numeric one.
				if(message.getSrclevel()==-1){
					// With both level and wealth unknown, stripTags has already removed "[level]",
					// so the name starts at 1. This return also skips the guard, vip and love
					// icons.
					if(message.getSrcwealth()==-1)
						return 1;
					if(type==0){
						message.setSrclevel(CommonUtil2.getLevelByWealthText(message.getSrcwealth()+""));
					}else{
						message.setSrclevel(CommonUtil2.getLevelByWealth(message.getSrcwealth()));
					}
				}
				setLevelSpan(span, type, message.getSrclevel(), 0, pos);
			}
			int ppos;
			// Guard, vip and love tags are located by indexOf, so their icons land correctly
			// wherever they appear. The returned pos, however, is taken from the last of them
			// found in this order.
			if (tempContent.contains(guardTag)) {
				ppos = tempContent.indexOf(guardTag);
				pos = ppos + guardTag.length();
				setGuardSpan(span, message.getGuardId(), message.getGuardLevel(), ppos, pos);
			}
			if (tempContent.contains(vipTag)) {
				ppos = tempContent.indexOf(vipTag);
				pos = ppos + vipTag.length();
				setVipSpan(span, message.getVipId(), ppos, pos);
			}
			if (tempContent.contains(loveTag)) {
				ppos = tempContent.indexOf(loveTag);
				pos = ppos + loveTag.length();
				setResourceSpan(span, message.getLoveLevel(), ppos, pos);
			}
		}
		// The separator after the last tag is counted here.
		return ++pos;
	}

	/**
	 * This removes tag placeholders for icons that cannot be shown, so the offsets in
	 * appendTagSpans match the final text.
	 */
	public String stripTags(String tempContent, ChatMessage message) {
		// The level tag is dropped without a trailing space, unlike the others. This matches
		// appendTagSpans, which counts no space after "[level]".
		if (message.getSrclevel()==-1&&message.getSrcwealth()==-1) {
			tempContent =tempContent.replace(levelTag, "");
		} 
		if ((message.getGuardId() != 90001
				&& message.getGuardId() != 90002
				&& message.getGuardId() != 90003 && message.getGuardId() != 90004)) {
			// Only these four guard ids keep their tag. Any other id, including 0, removes
			// "[guard] " from the template so no icon slot is left behind.
			tempContent = tempContent.replace(guardTag + " ", "");
		}

		if (!(message.getVipId()==800001
				|| message.getVipId()==800002
				|| message.getVipId()==800003
				|| message.getVipId()==800004)) {
			tempContent = tempContent.replace(vipTag + " ", "");
		}
		// A love level of 0 removes the love tag. Any other level keeps it and gets an icon from
		// setResourceSpan.
		if (message.getLoveLevel() == 0) {
			tempContent = tempContent.replace(loveTag + " ", "");
		}
		return tempContent;
	}

	/**
	 * 设置爱心图标
	 */
	public void setResourceSpan(SpannableStringBuilder span, int loveLevel,
			int ppos, int pos) {

		// Love, vip and guard icons share resourceSpanCache keyed by resource id, so one decoded
		// bitmap serves every row showing that icon. With 10 entries, evicted icons are decoded
		// again on the next use.
		int resourceId = CommonUtil2.getResIdFromKey(loveLevel);

		// The same EmojiSpan instance is attached to many rows at once.
		EmojiSpan emoji = resourceSpanCache.get(resourceId);
		if (emoji == null) {
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
					resourceId);
			emoji = new EmojiSpan(context, bm);
			span.setSpan(emoji, ppos, pos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			resourceSpanCache.put(resourceId, emoji);
		} else {
			span.setSpan(emoji, ppos, pos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 设置VIP图标
	 */
	public void setVipSpan(SpannableStringBuilder span, long vip,
			int ppos, int pos) {
		int resourceId = CommonUtil2.getVipResId(vip);

		EmojiSpan emoji = resourceSpanCache.get(resourceId);
		if (emoji == null) {
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
					resourceId);
			emoji = new EmojiSpan(context, bm);
			span.setSpan(emoji, ppos, pos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			resourceSpanCache.put(resourceId, emoji);
		} else {
			span.setSpan(emoji, ppos, pos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 设置守护图标
	 */
	public void setGuardSpan(SpannableStringBuilder span, long guardId, int guardLevel,
			int ppos, int pos) {
		
		int resourceId = CommonUtil2.getGuardResId(guardId, guardLevel);

		EmojiSpan emoji = resourceSpanCache.get(resourceId);
		if (emoji == null) {
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
					resourceId);
			emoji = new EmojiSpan(context, bm);
			span.setSpan(emoji, ppos, pos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			resourceSpanCache.put(resourceId, emoji);
		} else {
			span.setSpan(emoji, ppos, pos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	public void setLevelSpan(SpannableStringBuilder span, int type, int level,
			int b, int e) {
		int levelResourceId = 0;
		// Type -1 is the mystery icon, 0 the anchor level and 1 the wealth level. Any other type
		// passes resource id 0 to EmojiSpan.
		if (type == -1) {
			levelResourceId = R.drawable.mystery_level_icon;
		} else if (type == 0)
			levelResourceId = CommonUtil2.getAnchorLevelResId(level); //主播
		else if (type == 1)
			levelResourceId = CommonUtil2.getWealthLevelResId(level); //财富
		span.setSpan(new EmojiSpan(context, levelResourceId,
				0), b, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	/**
	 * The row layout root is the TextView itself, so no child lookup is needed.
	 */
	class ViewHolder {
		TextView text;
		public NameClickListener clickListener = new NameClickListener();
	}


	/**
	 * Asks DownLoadService to reload the gift list, with isReload set to true. It is called
	 * whenever a gift or car image file is missing.
	 */
	private void downloadGiftList(){
		ComponentName serviceName = new ComponentName(context, DownLoadService.class);
		Intent serviceIntent = new Intent("com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist");
		serviceIntent.setComponent(serviceName);
		serviceIntent.putExtra("isReload",true);
		context.startService(serviceIntent);
	}
	/**
	 * Only ids of 1 to 7 characters are shown, wrapped in 【】. For example, "12345" becomes
	 * "【12345】". Anything longer or empty gives "", so no account span is drawn.
	 */
	private String formatAccountId(ChatMessage message) {
		return !TextUtils.isEmpty(message.getAccountid())
				&& message.getAccountid().length() >= 1
				&& message.getAccountid().length() <= 7 ? "【"
				+ message.getAccountid() + "】" : "";
	}
}
