/*
 * Binds a list of Dynamic feed items to recycled list rows and wires up the rows' clicks and
 * praise requests. getView fills a ViewHolder kept in each row's tag, then picks a layout by item
 * type: 0 or 1 show text and a photo grid from createPhotoGrid, 4 parses the content as a JSON
 * system message, and other types show plain text with face spans. Up to three comments are drawn
 * by bindComment, which turns the manage-level placeholders of formatted string resources into
 * icon spans or strips them. Most row clicks open SubPageActivity with a fragment class and a
 * bundle, recording the item in clickedDynamic. A praise click sends a GET request whose callback
 * updates the item and, while they still show it, the row's views.
 */
package com.ixvavel.sixninexiu.adapter;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;
import com.ixvavel.sixninexiu.bean.DynamicPhotoInfo;
import com.ixvavel.sixninexiu.bean.DynamicSystemMsg;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.TimeFormatUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.DynamicDetailFragment;
import com.ixvavel.sixninexiu.fragment.UserInfoFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.AutoSplitGraidView;
import com.ixvavel.sixninexiu.view.EmojiSpan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 动态列表
 */
@SuppressLint("NewApi")
public class DynamicListAdapter extends BaseAdapter {

	/**
	 * Used for inflating, resources and starting activities; the login prompt and photo browser
	 * paths cast it to Activity, so those clicks need an Activity context.
	 */
	private Context context;
	/**
	 * Held by reference as passed in; getCount reports 0 when it is null, which keeps the list
	 * from calling getItem or getView on it.
	 */
	private List<Dynamic> dynamics;
	private List<DynamicCommentSimple> comments;
	/**
	 * When true, tapping the author area opens the author's user info page instead of the item
	 * detail.
	 */
	private boolean roomMode;
	private ImageLoader imageLoader;
	/**
	 * In dp; converted with dip2px when sizing a single-photo grid.
	 */
	private int maxImageHeight = 200;// 图片自动排版时最大高度
	private DisplayImageOptions imageOptions;
	private EmojiHelper textFormatter;
	/**
	 * Scratch builder overwritten on each bind of a text item; it carries nothing from one row to
	 * the next.
	 */
	private SpannableStringBuilder contentSpan;
	/**
	 * Placeholders found by indexOf in the text formatted from the comment string resources; the
	 * commenter tag is 13 characters and the reply-target tag 15, and both lengths are cached
	 * below for span offsets.
	 */
	private String manageLevelTag = "[managelevel]";
	private String toManageLevelTag = "[tomanagelevel]";
	private int manageLevelTagLength = manageLevelTag.length();
	private int toManageLevelTagLength = toManageLevelTag.length();
	private Dynamic currentDynamic;
	/**
	 * Set by the detail-opening clicks just before the activity starts, and read back through
	 * getClickedDynamic.
	 */
	private Dynamic clickedDynamic;
	private Bundle extras = new Bundle();
	/**
	 * Assigned only when pageType is not 1; the cast in the constructor throws ClassCastException
	 * if a different fragment is passed.
	 */
	private UserInfoFragment roomFragment;
	private int pageType = 1;

	/**
	 * With pageType 1 the fragment argument is ignored and may be null; with any other value it
	 * must be a UserInfoFragment.
	 */
	public DynamicListAdapter(Context context, List<Dynamic> dynamics, EmojiHelper textFormatter, boolean roomMode,
			Fragment userInfoFragment, int pageType) {
		super();
		this.dynamics = dynamics;
		this.context = context;
		this.textFormatter = textFormatter;
		this.roomMode = roomMode;
		this.pageType = pageType;
		if (pageType != 1) {
			this.roomFragment = (UserInfoFragment) userInfoFragment;
		}
		imageLoader = NineShowApplication.getImageLoader();
		// Shared display options: RGB_565 uses 2 bytes per pixel, one placeholder covers loading,
		// failure and empty URLs, decoded images stay in the memory cache, and large images are
		// downsampled by an integer factor.
		imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override
	public int getCount() {
		return dynamics != null ? dynamics.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Throws if the position is out of range.
		return dynamics.get(position);
	}

	/**
	 * Returns the item last opened through a detail click, or null before any such click.
	 */
	public Dynamic getClickedDynamic() {
		return clickedDynamic;
	}

	public List<DynamicCommentSimple> getComments() {
		return comments;
	}

	/**
	 * The position doubles as the id, so ids shift when items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rebinds every part of the row on each call, because a recycled convertView still carries the
	 * views, tags and listeners of the item it showed before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Dynamic dynamic = dynamics.get(position);
		final ViewHolder holder;
		// A new row inflates the layout without a parent and caches all child lookups in a
		// ViewHolder stored as the row's tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.dynamic_list_item, null);
			holder.anchorInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_anchor_info);
			holder.headPortrait = (CircularImageView) convertView.findViewById(R.id.ahthor_head_portrait);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_anthor_name);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.anthor_level);
			holder.sendTimeView = (TextView) convertView.findViewById(R.id.tv_dynamic_sendTime);
			holder.systemIconContainer = (FrameLayout) convertView.findViewById(R.id.fl_system_icon);
			holder.anchorIcon = (CircularImageView) convertView.findViewById(R.id.iv_dynamic_anchor_icon);
			holder.systemTag = (ImageView) convertView.findViewById(R.id.iv_system_tag);
			holder.textAndImageLayout = (LinearLayout) convertView.findViewById(R.id.ll_dynamic_textAndImage);

			holder.textAndImageTextLayout = (LinearLayout) convertView.findViewById(R.id.ll_dynamic_textAndImage_text);
			holder.textAndImageText = (TextView) convertView.findViewById(R.id.tv_dynamic_textAndImage_text);

			holder.moreView = (TextView) convertView.findViewById(R.id.tv_textAndImage_more);
			holder.imageContainer = (FrameLayout) convertView.findViewById(R.id.fl_textAndImage_image);

			holder.textLayout = (RelativeLayout) convertView.findViewById(R.id.rl_dynamic_text);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_dynamic_text);

			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_dynamic_comment);
			holder.comment1 = (TextView) convertView.findViewById(R.id.dynamic_comment_01);
			holder.comment2 = (TextView) convertView.findViewById(R.id.dynamic_comment_02);
			holder.comment3 = (TextView) convertView.findViewById(R.id.dynamic_comment_03);
			holder.commentMore = (TextView) convertView.findViewById(R.id.dynamic_comment_more);

			holder.loveNum = (TextView) convertView.findViewById(R.id.love_num);
			holder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
			holder.loveLayout = (LinearLayout) convertView.findViewById(R.id.ll_freshnews_love);
			holder.loveIcon = (ImageView) convertView.findViewById(R.id.love_iv);
			holder.commentButton = (LinearLayout) convertView.findViewById(R.id.ll_freshnews_comment);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (dynamic.getInfo() != null) {
			// The head image URL stored in the tag marks what this recycled view already shows.
			// Only the image is reloaded when that URL changes; the name and level icon are always rewritten.
			if (holder.headPortrait.getTag() == null
					|| !holder.headPortrait.getTag().equals(dynamic.getInfo().getHeadimage())) {
				imageLoader.displayImage(dynamic.getInfo().getHeadimage(), holder.headPortrait, imageOptions);
				holder.headPortrait.setTag(dynamic.getInfo().getHeadimage());
			}
			holder.nameView.setText(dynamic.getInfo().getNickname());
			holder.levelIcon.setImageDrawable(context.getResources().getDrawable(
					CommonUtil2.getLevelIconResId(dynamic.getInfo().getCreditLevel())));
		} else {
			// An empty URI shows the empty-URI placeholder; clearing the tag makes the next item
			// with a head image load it rather than match a stale URL.
			imageLoader.displayImage("", holder.headPortrait, imageOptions);
			holder.headPortrait.setTag(null);
			holder.nameView.setText("");
		}

		holder.sendTimeView.setText(TimeFormatUtils.formatTime(dynamic.getAddtime()));
		// Types 0 and 1 share the text-and-image layout; the plain text layout is hidden so a
		// recycled row does not show both.
		if (dynamic.getType() == 0 || dynamic.getType() == 1) {// 图文
			holder.textLayout.setVisibility(View.GONE);
			holder.textAndImageLayout.setVisibility(View.VISIBLE);

			// The listener is replaced on each bind so it captures this row's current item, not
			// the one the view held before.
			holder.textAndImageText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
					Bundle bundle = new Bundle();
					bundle.putLong("id", dynamic.getDynamicid());
					clickedDynamic = dynamic;
					bundle.putInt("type", dynamic.getType());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

			// 文本内容
			if (!TextUtils.isEmpty(dynamic.getContent())) {
				holder.textAndImageTextLayout.setVisibility(View.VISIBLE);
				// Face codes in the content become image spans through the helper passed to the
				// constructor.
				contentSpan = new SpannableStringBuilder(dynamic.getContent());
				holder.textAndImageText.setText(textFormatter.spanLiveFaces(contentSpan));
				holder.moreView.setVisibility(View.GONE);
				holder.moreView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SubPageActivity.class);
						intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
						Bundle bundle = new Bundle();
						bundle.putLong("id", dynamic.getDynamicid());
						bundle.putInt("type", dynamic.getType());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			} else {
				holder.textAndImageTextLayout.setVisibility(View.GONE);
			}

			if (dynamic.getPhoto() != null && dynamic.getPhoto().size() > 0) {
				// 图片
				holder.imageContainer.setVisibility(View.VISIBLE);
				LayoutParams params = holder.imageContainer.getLayoutParams();
				// The grid spans the screen width less 20dp of margin.
				params.width = NineShowApplication.getScreenWidth(context) - CommonUtil2.dip2px(context, 20.0F);
				// One photo: a landscape thumbnail is scaled to maxImageHeight in proportion,
				// while portrait or square ones get the full 200dp. E.g. a 400x200 thumbnail gives
				// 200*200/400 = 100dp; integer division truncates, so 300x199 gives 132dp.
				if (dynamic.getPhoto().size() == 1) {
					int imageWidth = dynamic.getPhoto().get(0).getThumbw();
					int imageHeight = dynamic.getPhoto().get(0).getThumbh();
					if (imageWidth > imageHeight) {
						params.height = CommonUtil2.dip2px(context, ((maxImageHeight * imageHeight) / imageWidth));
					} else {
						params.height = CommonUtil2.dip2px(context, maxImageHeight);
					}
				} else if (dynamic.getPhoto().size() > 1 && dynamic.getPhoto().size() <= 3) {
					// Two or three photos take a third of the screen height less 20dp, four to six
					// take two thirds, more than six the whole; e.g. a 1920px screen where 20dp is
					// 60px gives 620px for up to three photos and 1240px for up to six.
					params.height = (NineShowApplication.getScreenHeight(context) - CommonUtil2.dip2px(context, 20.0F)) / 3;
				} else if (dynamic.getPhoto().size() > 3 && dynamic.getPhoto().size() <= 6) {
					params.height = (NineShowApplication.getScreenHeight(context) - CommonUtil2.dip2px(context, 20.0F)) * 2 / 3;
				} else if (dynamic.getPhoto().size() > 6) {
					params.height = NineShowApplication.getScreenHeight(context) - CommonUtil2.dip2px(context, 20.0F);
				}
				holder.imageContainer.setLayoutParams(params);
				// The recycled container may still hold the previous item's grid; without clearing
				// it, grids would pile up in the row.
				holder.imageContainer.removeAllViews();
				AutoSplitGraidView autoSplitGraidView = createPhotoGrid(dynamic.getPhoto());
				holder.imageContainer.addView(autoSplitGraidView);

			} else {
				holder.imageContainer.setVisibility(View.GONE);
			}

		} else if (dynamic.getType() == 4) {// 系统消息
			// Type 4 stores a JSON system message in its content instead of plain text.
			holder.textAndImageLayout.setVisibility(View.GONE);
			holder.textLayout.setVisibility(View.VISIBLE);

			// json解析
			SpannableStringBuilder contentBuilder = null;
			// A malformed JSON body is logged and leaves systemMsg null, which blanks the text and
			// hides the icon below.
			Gson gson = new GsonBuilder().create();
			DynamicSystemMsg systemMsg = null;
			try {
				systemMsg = gson.fromJson(dynamic.getContent(), DynamicSystemMsg.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (systemMsg != null) {
				if (systemMsg.getType() == 1) {// 用户升级
					holder.systemIconContainer.setVisibility(View.VISIBLE);
					// As with the head portrait, only the icon is reloaded when the cached head
					// URL differs.
					if (holder.anchorIcon.getTag() == null
							|| !holder.anchorIcon.getTag().equals(dynamic.getInfo().getHeadimage())) {
						imageLoader.displayImage(dynamic.getInfo().getHeadimage(), holder.anchorIcon, imageOptions);
						holder.anchorIcon.setTag(dynamic.getInfo().getHeadimage());
					}
					holder.systemTag.setImageResource(R.drawable.system_msg_leveup);
					// The level number gets a leading space and an icon span is laid from its
					// first occurrence to the end of the text. E.g. level 12 in "up to 12 now"
					// becomes "up to  12 now", and the span starts at index 7, past the inserted
					// space.
					String levelStr = "" + systemMsg.getLevel();
					String replacedLevelStr = " " + levelStr;
					String contentStr = systemMsg.getContent().replace(levelStr, replacedLevelStr);

					int pos = contentStr.indexOf(levelStr);
					contentBuilder = new SpannableStringBuilder(contentStr);
					int drawableResId = CommonUtil2.getLevelIconResId(systemMsg.getLevel());
					contentBuilder.setSpan(
							new EmojiSpan(context, drawableResId, 0), pos,
							contentStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.contentText.setText(contentBuilder);
				} else if (systemMsg.getType() == 2) {// 用户开通守护
					holder.systemIconContainer.setVisibility(View.VISIBLE);
					if (holder.anchorIcon.getTag() == null
							|| !holder.anchorIcon.getTag().equals(dynamic.getInfo().getHeadimage())) {
						imageLoader.displayImage(dynamic.getInfo().getHeadimage(), holder.anchorIcon, imageOptions);
						holder.anchorIcon.setTag(dynamic.getInfo().getHeadimage());
					}
					holder.systemTag.setImageResource(R.drawable.system_msg_guard);
					holder.contentText.setText(systemMsg.getContent());
				} else {
					// Other system message types show their text with no icon.
					holder.systemIconContainer.setVisibility(View.GONE);
					holder.contentText.setText(systemMsg.getContent());
				}
			} else {
				holder.systemIconContainer.setVisibility(View.GONE);
				holder.contentText.setText("");
			}
			// System messages open the detail page with type 0 in the bundle.
			holder.textLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
					Bundle bundle = new Bundle();
					bundle.putLong("id", dynamic.getDynamicid());
					clickedDynamic = dynamic;
					bundle.putInt("type", 0);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

		} else {// 文本

			// Any other type is plain text; the image and system-icon parts are hidden so a
			// recycled row shows neither.
			holder.textAndImageLayout.setVisibility(View.GONE);

			holder.textLayout.setVisibility(View.VISIBLE);
			// Removes a listener a system-message item may have left on this recycled layout, so
			// plain text rows do not open the detail page.
			holder.textLayout.setOnClickListener(null);
			holder.systemIconContainer.setVisibility(View.GONE);
			contentSpan = new SpannableStringBuilder(dynamic.getContent());
			holder.contentText.setText(textFormatter.spanLiveFaces(contentSpan));
		}

		// 评论
		if (dynamic != null && dynamic.getComment() != null && dynamic.getComment().size() > 0) {
			// Up to three comments fill the three fixed views and the unused ones are hidden;
			// beyond three, commentMore also appears as a link to the detail page.
			holder.commentLayout.setVisibility(View.VISIBLE);
			if (dynamic.getComment().size() == 1) {
				holder.comment1.setVisibility(View.VISIBLE);
				holder.comment2.setVisibility(View.GONE);
				holder.comment3.setVisibility(View.GONE);
				holder.commentMore.setVisibility(View.GONE);
				// 显示评论内容
				bindComment(dynamic.getComment().get(0), holder.comment1);
			} else if (dynamic.getComment().size() == 2) {
				holder.comment1.setVisibility(View.VISIBLE);
				holder.comment2.setVisibility(View.VISIBLE);
				holder.comment3.setVisibility(View.GONE);
				holder.commentMore.setVisibility(View.GONE);
				// 显示评论内容
				bindComment(dynamic.getComment().get(0), holder.comment1);
				bindComment(dynamic.getComment().get(1), holder.comment2);
			} else if (dynamic.getComment().size() == 3) {
				holder.comment1.setVisibility(View.VISIBLE);
				holder.comment2.setVisibility(View.VISIBLE);
				holder.comment3.setVisibility(View.VISIBLE);
				holder.commentMore.setVisibility(View.GONE);
				// 显示评论内容
				bindComment(dynamic.getComment().get(0), holder.comment1);
				bindComment(dynamic.getComment().get(1), holder.comment2);
				bindComment(dynamic.getComment().get(2), holder.comment3);
			} else if (dynamic.getComment().size() > 3) {// 超过有3个评论
				holder.comment1.setVisibility(View.VISIBLE);
				holder.comment2.setVisibility(View.VISIBLE);
				holder.comment3.setVisibility(View.VISIBLE);
				// 显示评论内容
				bindComment(dynamic.getComment().get(0), holder.comment1);
				bindComment(dynamic.getComment().get(1), holder.comment2);
				bindComment(dynamic.getComment().get(2), holder.comment3);

				holder.commentMore.setVisibility(View.VISIBLE);
			}
		} else {
			// Without comments the whole block is hidden, commentMore included.
			holder.commentLayout.setVisibility(View.GONE);
		}
		// Setting a listener makes each comment view clickable, so a tap on a comment is consumed
		// there and triggers nothing.
		holder.comment1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		holder.comment2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		holder.comment3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		if (dynamic.getIspraise() == 1) {

			// setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT < 16) {
				holder.loveIcon.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.freshnews_praise__icon_select));
			} else {
				holder.loveIcon.setBackground(context.getResources()
						.getDrawable(R.drawable.freshnews_praise__icon_select));
			}

		} else {
			if (android.os.Build.VERSION.SDK_INT < 16) {
				holder.loveIcon.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.freshnews_praise__icon_unselect));
			} else {
				holder.loveIcon.setBackground(context.getResources().getDrawable(
						R.drawable.freshnews_praise__icon_unselect));
			}
		}
		// A count of zero or less shows a text label instead of a number; the comment count below
		// follows the same rule.
		if (dynamic.getUpnum() > 0) {
			holder.loveNum.setText("" + dynamic.getUpnum());
		} else {
			holder.loveNum.setText("喜欢");
		}

		if (dynamic.getReplynum() > 0) {
			holder.commentNum.setText("" + dynamic.getReplynum());
		} else {
			holder.commentNum.setText("评论");
		}
		holder.commentMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
				Bundle bundle = new Bundle();
				bundle.putLong("id", dynamic.getDynamicid());
				clickedDynamic = dynamic;
				bundle.putInt("type", 0);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		// The listener captures the holder bound at this moment; the praise result updates its
		// views only if they still show this item.
		final ViewHolder praiseHolder = holder;
		// The tag records which item this row shows now; handleSuccess compares it by identity
		// before touching the views.
		holder.loveNum.setTag(dynamic);
		holder.loveLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps inside the debounce window are ignored.
				if (!CommonUtil2.isFastDoubleClick()) {
					// Logged-out users get the login prompt and no request is sent; context must
					// be an Activity here.
					if (!NineShowApplication.accountManager.isLoggedIn()) {// 未登录
						CommonUtil2.showLoginDialog((Activity) context, NineShowApplication.appContext
								.getString(R.string.login_dynam));
						return;
					}
					// Only unpraised items send a request; tapping an already praised item does
					// nothing.
					if (dynamic.getIspraise() == 0) {
						// 喜欢
						praise(dynamic, praiseHolder.loveNum, praiseHolder.loveIcon);
					}
				}
			}
		});

		holder.commentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
				Bundle bundle = new Bundle();
				bundle.putLong("id", dynamic.getDynamicid());
				clickedDynamic = dynamic;
				bundle.putInt("type", 0);
				// toPage 1 is added only on this launch; the other detail launches in this adapter
				// leave it out.
				bundle.putInt("toPage", 1);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		holder.anchorInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In room mode the author tap opens UserInfoFragment for the author's uid with
				// roomType 1; otherwise it opens the item detail. Without author info the tap does
				// nothing.
				if (roomMode && dynamic.getInfo() != null) {
					Intent intent = new Intent(context, SubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", UserInfoFragment.class);
					Bundle bundle = new Bundle();
					bundle.putInt("roomType", 1);
					bundle.putString("uid", dynamic.getInfo().getUid());
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					if (dynamic.getInfo() != null) {
						Intent intent = new Intent(context, SubPageActivity.class);
						intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
						Bundle bundle = new Bundle();
						bundle.putLong("id", dynamic.getDynamicid());
						clickedDynamic = dynamic;
						bundle.putInt("type", 0);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * A comment whose touid is empty or parses to 0 is a direct comment, anything else is a reply;
	 * a non-numeric touid makes Integer.parseInt throw NumberFormatException.
	 */
	private void bindComment(DynamicCommentSimple dynamicComment, TextView commentView) {
		String content = "";
		String nickname = "";
		if (!TextUtils.isEmpty(dynamicComment.getNickname())) {
			nickname = dynamicComment.getNickname();
		}
		SpannableStringBuilder commentSpan = null;
		if (TextUtils.isEmpty(dynamicComment.getTouid()) || Integer.parseInt(dynamicComment.getTouid()) == 0) {// 直接评论
			content = context.getString(R.string.dynamic_comment_01, nickname, dynamicComment.getContent());
			commentSpan = new SpannableStringBuilder(content);
			// The colored prefix ends after the commenter's tag (13 characters when kept as an
			// icon, 0 when stripped), the nickname and 3 more format characters. E.g. nickname Ann
			// with an icon colors characters 0 to 19; without one, 0 to 6.
			int start = applyManageLevelSpan(content, dynamicComment, commentSpan);
			if (!TextUtils.isEmpty(dynamicComment.getNickname())) {
				start = start + dynamicComment.getNickname().length() + 3;
			} else {
				start = start + 3;
			}
			commentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2)), 0,
					start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			commentView.setText(textFormatter.spanLiveFaces(commentSpan));
		} else { // 回复评论
			content = context.getString(R.string.dynamic_comment_02, nickname, dynamicComment.getTonickname(),
					dynamicComment.getContent());
			commentSpan = new SpannableStringBuilder(content);
			// The reply-target name starts after the commenter's tag offset, the nickname and the
			// 5 separator characters; e.g. nickname Ann with an icon puts it at 21.
			int start = applyManageLevelSpan(content, dynamicComment, commentSpan);
			if (!TextUtils.isEmpty(dynamicComment.getNickname())) {
				start = start + dynamicComment.getNickname().length() + 5;// 5 为昵称与被回复人昵称之间的字符数
				commentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2)),
						0, dynamicComment.getNickname().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				start = start + 5;
			}
			// Must run after applyManageLevelSpan, because it finds its tag in the unedited string
			// and corrects for the commenter tag having been stripped.
			applyToManageLevelSpan(content, dynamicComment, commentSpan);
			commentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2)),
					0, nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// The target name is colored from start for its own length; e.g. target Bob at 21
			// covers 21 to 24.
			if (!TextUtils.isEmpty(dynamicComment.getTonickname())) {
				commentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_title_2)),
						start, start + dynamicComment.getTonickname().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			commentView.setText(textFormatter.spanLiveFaces(commentSpan));
		}
	}

	/**
	 * 显示评论人的管理等级（守护或者主播）
	 */
	public int applyManageLevelSpan(String originContent, DynamicCommentSimple dynamicComment,
			SpannableStringBuilder commentSpan) {
		// The tag is found in the unedited string; bindComment calls this before any other edit,
		// so that index matches commentSpan. Level 0 strips the tag and returns 0; otherwise the
		// tag text stays but is drawn as a level icon and 13 is returned, the width it keeps in
		// the text.
		int level = -1;
		int manageLevelTagOriginPosition = originContent.indexOf(manageLevelTag);
		int start = manageLevelTagOriginPosition;
		int end = start + manageLevelTagLength;
		if (getManageLevel(dynamicComment) == 0) {
			level = 0;
			commentSpan.replace(start, end, "");
		} else {
			int drawableResId = CommonUtil2.getManageLevelIconResId(getManageLevel(dynamicComment));
			commentSpan.setSpan(new EmojiSpan(context, drawableResId, 0), start, end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			level = manageLevelTagLength;
		}
		return level;
	}

	/**
	 * 显示被评论人的管理等级（守护或者主播）
	 */
	public int applyToManageLevelSpan(String originContent, DynamicCommentSimple dynamicComment,
			SpannableStringBuilder commentSpan) {
		int level = -1;
		// The tag index comes from the unedited string, so it moves left by 13 when the commenter
		// tag was stripped; e.g. a tag at 30 becomes 17. Returns 0 when the tag is stripped and 16
		// when it is drawn as an icon.
		int toManageLevelTagOriginPosition = originContent.indexOf(toManageLevelTag);
		int toManageLevelTagCurrentPosition = toManageLevelTagOriginPosition;
		if (getManageLevel(dynamicComment) == 0) {
			toManageLevelTagCurrentPosition = toManageLevelTagCurrentPosition - manageLevelTagLength;
		}
		int start = toManageLevelTagCurrentPosition;
		int end = start + toManageLevelTagLength;
		if (getToManageLevel(dynamicComment) == 0) {
			level = 0;
			commentSpan.replace(start, end, "");
		} else {
			int drawableResId = CommonUtil2.getManageLevelIconResId(getToManageLevel(dynamicComment));
			commentSpan.setSpan(new EmojiSpan(context, drawableResId, 0), start, end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			level = toManageLevelTagLength + 1;
		}
		return level;
	}

	/**
	 * 评论人是否是守护或主播
	 */
	private int getManageLevel(DynamicCommentSimple dynamicComment) {
		// Returns 1 for a guard (a nonzero guardgid wins even when isowner is 1), 2 for the owner
		// and 0 otherwise; 0 means the tag is stripped with no icon.
		int level = 0;
		if (dynamicComment.getGuardgid() != 0 || dynamicComment.getIsowner() == 1) {
			if (dynamicComment.getGuardgid() != 0) {
				level = 1;
			} else if (dynamicComment.getIsowner() == 1) {
				level = 2;
			}
		}
		return level;
	}

	/**
	 * 被评论人是否是守护或主播
	 */
	private int getToManageLevel(DynamicCommentSimple dynamicComment) {
		// Same rule as getManageLevel, applied to the reply target's fields.
		int level = 0;
		if (dynamicComment.getToguardgid() != 0 || dynamicComment.getToisowner() == 1) {
			if (dynamicComment.getToguardgid() != 0) {
				level = 1;
			} else if (dynamicComment.getToisowner() == 1) {
				level = 2;
			}
		}
		return level;
	}

	/**
	 * 显示图片
	 */
	private AutoSplitGraidView createPhotoGrid(List<DynamicPhotoInfo> photos) {
		// A single photo passes its thumbnail size to the grid; each photo then gets a
		// center-cropped ImageView loaded from its thumbnail URL and a listener carrying its
		// index.
		AutoSplitGraidView autoSplitGraidView = new AutoSplitGraidView(context);
		if (photos.size() == 1) {
			DynamicPhotoInfo photo = photos.get(0);
			autoSplitGraidView.setSize(photo.getThumbw(), photo.getThumbh());
		}
		autoSplitGraidView.setGraidCount(photos.size());
		for (int i = 0; i < photos.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageLoader.displayImage(photos.get(i).getPhotothumburl(), imageView, imageOptions);
			imageView.setOnClickListener(new PhotoClickListener(photos, i));
			autoSplitGraidView.addView(imageView);
		}
		return autoSplitGraidView;
	}

	/**
	 * 动态点赞
	 */
	public void praise(final Dynamic dynamic, final TextView loveNum, final ImageView loveIcon) {

		// A new client is created per request; the token is added only when a current user object
		// exists, and the request goes without it otherwise.
		AsyncHttpClient client = new NSHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("subid", dynamic.getDynamicid());
		if (NineShowApplication.currentUser != null) {
			params.put("token", NineShowApplication.currentUser.getToken());
		}
		// The handler is created on the calling UI thread and loopj posts its callbacks to that
		// thread's looper, which lets handleSuccess update views directly.
		client.get("https://api.dynamic-feed.example/dynamic/praise/addPraise", params,
				new BaseJsonHttpResponseHandler<CommentResult>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					CommentResult response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, response);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult response) {
				handleSuccess(statusCode, headers, rawJsonResponse, response);
			}

			@Override
			protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseCommentResult(rawJsonData, isFailure);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			protected CommentResult parseCommentResult(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new GsonBuilder().create();
				CommentResult commentResult = null;
				try {
					commentResult = gson.fromJson(rawJsonData, CommentResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return commentResult;
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult response) {

				// Success is judged by the code field in the JSON body, not the HTTP status. The
				// count and icon are updated in place on the item, and on the captured views when
				// they still show this item, without notifyDataSetChanged.
				if (response != null && 200 == response.getCode()) {
					dynamic.setIspraise(1);// 已赞
					dynamic.setUpnum(dynamic.getUpnum() + 1);// 已赞数+1
					if (loveNum.getTag() == dynamic) {
						loveNum.setText("" + dynamic.getUpnum());
						loveIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.freshnews_praise__icon_select));
						Animation anim = AnimationUtils.loadAnimation(context, R.anim.praise_scale_shake);
						loveIcon.startAnimation(anim);
					}
				} else if (response != null) {
					// A non-200 code shows the code and message in a toast; a null response shows
					// nothing.
					ToastUtil.show(context, "code == " + response.getCode() + " message == " + response.getMessage());
				}
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					CommentResult response) {
				// Any transport or HTTP error shows the same network timeout message, whatever the
				// status code.
				ToastUtil.show(context, "网络连接超时，请重试");
			}
		});
	}


	/**
	 * One per inflated row, stored as the row's tag so views are looked up only once per row.
	 */
	class ViewHolder {
		public LinearLayout anchorInfoLayout;
		public CircularImageView headPortrait;
		public TextView nameView;
		public ImageView levelIcon;
		public TextView sendTimeView;
		public LinearLayout textAndImageLayout;
		public LinearLayout textAndImageTextLayout;
		public TextView textAndImageText;
		public TextView moreView;
		public FrameLayout imageContainer;
		public RelativeLayout textLayout;
		public TextView contentText;

		public LinearLayout commentLayout;
		public TextView comment1;
		public TextView comment2;
		public TextView comment3;
		public TextView commentMore;
		public TextView loveNum;
		public TextView commentNum;
		public LinearLayout loveLayout;
		public LinearLayout commentButton;
		public ImageView loveIcon;
		public FrameLayout systemIconContainer;
		public CircularImageView anchorIcon;
		public ImageView systemTag;
	}

	/**
	 * 点击查看大图点击事件
	 */
	class PhotoClickListener implements OnClickListener {
		/**
		 * Keeps the whole photo list and the tapped index so the browser can open at that photo.
		 */
		public int position;
		public List<DynamicPhotoInfo> photos;

		public PhotoClickListener(List<DynamicPhotoInfo> photos, int position) {
			this.position = position;
			this.photos = photos;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context, AlbumBrowerActivity.class);
			intent.putExtra("curPosition", position);
			intent.putExtra("dynamicType", 1);
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < photos.size(); i++) {
				// Every "_s." in each thumbnail URL is replaced with "_b." before the URL is
				// passed to the browser.
				String photo = photos.get(i).getPhotothumburl().replace("_s.", "_b.");
				if (!photo.contains("_s.")) {
					list.add(photo);
				}
			}
			intent.putStringArrayListExtra("photoList", list);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
		}
	}
}
