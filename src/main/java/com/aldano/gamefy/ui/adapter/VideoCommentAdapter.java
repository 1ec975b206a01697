/*
 * Binds Comment objects into RecyclerView rows showing avatar, nickname, content, post time,
 * praise state and an inline list of replies. Taps on the row, the source text, the reply button
 * or the popup's reply action send event 12297 with the comment, and a tap on a reply sends it
 * with that reply, recording it in selectedReply. Praise toggles call API_Comment and change the
 * Comment only after a 200 response, redrawing the row only if its praise image is still tagged
 * with that comment. When getReplyNum() exceeds 2, a trailing "more" row fetches further replies
 * and appends them to both the reply container and the comment's reply list.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_Comment;
import com.aldano.gamefy.server.entry.Comment;
import com.aldano.gamefy.ui.activity.JuBaoActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.PersonActionDetailActivity;
import com.aldano.gamefy.ui.popup.CommentActionPop;
import com.aldano.gamefy.ui.view.ExpandableTextView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCommentAdapter extends BaseRecyclerAdapter {

	/**
	 * Passed as the first argument of getReplyList in the "more" handler.
	 */
	private static final String TAG = "VideoCommentAdapter";
	private Context context;
	/**
	 * One field shared by every row: comment-level taps clear it and a reply tap sets it just
	 * before sending, so it holds the last reply tapped in any row, not one per row.
	 */
	private Comment.CommentReplyListEntity selectedReply;

	public VideoCommentAdapter(Context context, List<Comment> dataList) {
		super(dataList);
		this.context = context;
	}

	private boolean detailMode;

	public VideoCommentAdapter(Context context, List<Comment> dataList, boolean detailMode) {
		super(dataList);
		this.context = context;
		this.detailMode = detailMode;
	}

	@Override
	public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_comment, null);
		CommentViewHolder commentViewHolder = new CommentViewHolder(contentView);
		return commentViewHolder;
	}

	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
		// The data list must hold Comment objects, since each item is cast here before binding.
		bindComment((CommentViewHolder) holder, position, (Comment) data);
	}

	/**
	 * Holders are recycled, so every visibility, text, image and listener is set again on each
	 * bind; anything left unset would show the previous comment's state.
	 */
	public void bindComment(final CommentViewHolder holder, int position, final Comment comment) {
		if (comment == null) {
			// A null comment returns early and leaves the holder exactly as its previous bind left
			// it.
			return;
		}

		// The top layout is hidden for every row this adapter binds.
		holder.topLayout.setVisibility(View.GONE);
		// The divider is hidden only under the row at the last position of the data list, e.g.
		// position 4 of a 5-item list.
		if (position == getDataList().size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().loadImage(context, comment.getHeadpic(), R.drawable.ic_def_avatar_small, holder.avatarImage);
		holder.avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the avatar opens the person detail screen for the comment's uid.
				PersonActionDetailActivity.start(context, comment.getUid());
			}
		});
		holder.nameText.setText(comment.getNickname());
		holder.contentText.setText(comment.getContent());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedReply = null;
						// Clearing selectedReply first means the event carries a comment-level
						// target with no earlier reply still recorded.
						EventManager.ins().sendEvent(12297, 0, 0, comment);
					}
				});
		holder.sourceText.setOnLongClickListener(new View.OnLongClickListener() {
			 @Override
			 public boolean onLongClick(View v) {
			 	// The source text stays highlighted while the popup is open; the dismiss listener
			 	// below restores white.
			 	holder.sourceText.setBackgroundColor(Color.parseColor("#EFEFEF"));
			 	// The popup gets the source text's current text and is anchored to the content
			 	// view.
			 	CommentActionPop pop = new CommentActionPop(holder.sourceText.getText().toString(), context);
			 	pop.show(holder.contentText);
			 	pop.setOnActionClickListener(new CommentActionPop.ActionClickListener() {
					 @Override
					 public void onClick(int actionType) {
						 // 0: reply, 2: report
						 if (actionType == 0) {
							 selectedReply = null;
							 EventManager.ins().sendEvent(12297, 0, 0, comment);
						 } else if (actionType == 2) {
							 // Reporting requires login; a logged-out user is sent to the login
							 // screen instead. Action types other than 0 and 2 do nothing.
							 if (!UserManager.ins().isLogin()) {
								 LoginActivity.start(context);
							 } else {
								 JuBaoActivity.start(context, 2, comment.getGid());
							 }
						 }
					 }
				 });
			 	pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						holder.sourceText.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}
				});
			 	// Returning true consumes the long press, so the click listener does not also
			 	// fire when the finger lifts.
			 	return true;
			 }
		 });
		holder.sourceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedReply = null;
				EventManager.ins().sendEvent(12297, 0, 0, comment);
			}
		});
		// getCtime() is multiplied by 1000L, which widens the product to long so large values
		// cannot overflow int.
		holder.timeText.setText(TimeUtil.formatInformationPostTime(context, comment.getCtime() * 1000L));
		// The tag records which comment this image shows, so the praise callbacks can tell whether
		// the holder was rebound while the request was pending.
		holder.praiseImage.setTag(comment);
		if (comment.isPraise()) {
			holder.praiseImage.setImageResource(R.drawable.img_dianzan_ok);
		} else {
			holder.praiseImage.setImageResource(R.drawable.img_dianzan_no);
		}
		// A count of zero or below is shown as "0", e.g. -1 displays "0".
		if (comment.getGoodNum() > 0) {
			holder.praiseCountText.setText("" + comment.getGoodNum());
		} else {
			holder.praiseCountText.setText("0");
		}
		//点赞
		holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is required; the current isPraise() picks praise or cancel, and the model
				// flips only when the server answers 200.
				if (UserManager.ins().isLogin()) {
					if (comment.isPraise()) {
						//取消点赞
						cancelPraiseComment(holder.praiseImage, holder.praiseCountText, comment);
					} else {
						//赞
						praiseComment(holder.praiseImage, holder.praiseCountText, comment);
					}
				} else {
					LoginActivity.start(context);
				}
			}
		});
		//回复
		holder.replyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedReply = null;
				EventManager.ins().sendEvent(12297, 0, 0, comment);
			}
		});
		//重置reply空间
		holder.replyContainer.removeAllViews();
		// The container was emptied just above because a recycled holder still holds the previous
		// comment's reply views; replies show only for a non-null, non-empty list, and tempView is
		// shown in their place otherwise.
		if (comment.getCommentReplyList() != null && comment.getCommentReplyList().size() > 0) {
			int replyCount = comment.getCommentReplyList().size();
			holder.replyContainer.setVisibility(View.VISIBLE);
			holder.tempView.setVisibility(View.GONE);
			for (int replyIndex = 0; replyIndex < replyCount; replyIndex++) {
				View replyView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply, null);
				TextView replyTextView = replyView.findViewById(R.id.tv_reply);
				final Comment.CommentReplyListEntity entity = comment.getCommentReplyList().get(replyIndex);
				// E.g. nickname "Ann" and toNickname "Bob" give a name of 10 characters, with the
				// four-character separator starting at index 3.
				String name = entity.getNickname() + " 回复 " + entity.getToNickname();
				String content = ": " + entity.getContent();
				String wholeContent = name + content;
				SpannableString spannableString = new SpannableString(wholeContent);
				// In the example, indexes 0 to 3 ("Ann") and 7 to 10 ("Bob") get 15dp bold text
				// and the separator stays plain; an empty nickname puts the separator at 0, so
				// only the target name is styled.
				int replyIndexOf = name.indexOf(" 回复 ");
				if (replyIndexOf > 0) {
					spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(15, context)), 0, replyIndexOf, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, replyIndexOf, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(15, context)), replyIndexOf + 4, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new StyleSpan(Typeface.BOLD), replyIndexOf + 4, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else if (replyIndexOf == 0) {
					spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(15, context)), 4, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else if (replyIndexOf == -1) {
					spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(15, context)), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				replyTextView.setText(spannableString);
				replyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A reply tap records the reply and sends it, instead of the parent
						// comment, as the event payload.
						selectedReply = entity;
						EventManager.ins().sendEvent(12297, 0, 0, selectedReply);
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Every reply except the last gets a 10dp bottom margin, so gaps appear only
				// between replies.
				if (replyIndex != replyCount - 1) {
					params.bottomMargin = DensityUtil.dp2px(10, context);
				}
				holder.replyContainer.addView(replyView, params);
			}
			//更多回复
			if (comment.getReplyNum() > 2) {
				// Added after all replies, this row is the container's last child, which the
				// response handler relies on when removing it.
				final View morePlyView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply_more, null);
				holder.replyContainer.addView(morePlyView);
				morePlyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the comment id, the number of replies already held, and
						// getReplyNum(); the request is sent again on each tap of the row.
						API_Comment.ins().getReplyList(TAG, String.valueOf(comment.getCommentId()), comment.getCommentReplyList().size(), comment.getReplyNum(), new JsonResponseCallback() {
							@Override
							public boolean onJsonResponse(JSONObject response, int code, String errMsg, int requestId, boolean netError) {
								// On a non-200 code or a null response nothing changes, so the
								// "more" row stays and can be tapped again.
								// A response whose "more" row is no longer in this holder is dropped.
								if (code == 200 && response != null && morePlyView.getParent() == holder.replyContainer) {
									List<Comment.CommentReplyListEntity> commentReplyListEntities = new ArrayList<>();
									JSONArray jrr = response.optJSONArray("list");
									if (jrr != null && jrr.length() > 0) {
										for (int i = 0; i < jrr.length(); i++) {
											// Each list element is parsed into a reply by Gson; a
											// missing or empty "list" yields no replies, but the
											// "more" row is still removed.
											commentReplyListEntities.add((new Gson()).fromJson(jrr.optJSONObject(i).toString(), Comment.CommentReplyListEntity.class));
										}
									}

									// remove the "more replies" view before appending the loaded replies
									View moreReplyView = holder.replyContainer.getChildAt(holder.replyContainer.getChildCount() - 1);
									// The parent check above proved the "more" row is still in
									// this container, and as the last added child it is the one
									// taken here.
									holder.replyContainer.removeView(moreReplyView);
									for (int replyIndex = 0; replyIndex < commentReplyListEntities.size(); replyIndex++) {
										View replyView = LayoutInflater.from(context).inflate(R.layout.cell_comment_reply, null);
										TextView replyTextView = replyView.findViewById(R.id.tv_reply);
										final Comment.CommentReplyListEntity entity = commentReplyListEntities.get(replyIndex);
										String name, content;
										// A reply addressed to the comment's own author shows only
										// the replier's nickname, so the separator search below
										// returns -1 and the whole name is styled.
										if (TextUtils.equals(comment.getUid(), entity.getToUid())) {
											name = TextUtils.isEmpty(entity.getNickname()) ? "" : entity.getNickname();
											content = ": " + entity.getContent();
										} else {
											name = entity.getNickname() + " 回复 " + entity.getToNickname();
											content = ": " + entity.getContent();
										}
										String wholeContent = name + content;
										SpannableString spannableString = new SpannableString(wholeContent);
										int replyIndexOf = name.indexOf(" 回复 ");
										if (replyIndexOf > 0) {
											spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(15, context)), 0, replyIndexOf, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
											spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, replyIndexOf, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
											spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(15, context)), replyIndexOf + 4, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
											spannableString.setSpan(new StyleSpan(Typeface.BOLD), replyIndexOf + 4, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
										} else if (replyIndexOf == 0) {
											spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(15, context)), 4, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
											spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
										} else if (replyIndexOf == -1) {
											spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(15, context)), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
											spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
										}
										replyTextView.setText(spannableString);
										replyView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												selectedReply = entity;
                                                EventManager.ins().sendEvent(12297, 0, 0, selectedReply);
											}
										});
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										if (replyIndex != commentReplyListEntities.size() - 1) {
											params.bottomMargin = DensityUtil.dp2px(10, context);
										}
										// The first loaded reply gets a 10dp top margin because
										// the previously last reply was added without a bottom
										// margin.
										if (replyIndex == 0) {
											params.topMargin = DensityUtil.dp2px(10, context);
										}
										holder.replyContainer.addView(replyView, params);
									}
									// Appending to the model list means a later rebind draws these
									// replies in the first loop along with the original ones.
									comment.getCommentReplyList().addAll(commentReplyListEntities);
								}
								return false;
							}
						});
					}
				});
			}
		} else {
			holder.replyContainer.setVisibility(View.GONE);
			holder.tempView.setVisibility(View.VISIBLE);
		}
	}

	private int replyPreviewCount = 5;

	/**
	 * Looks up each child view once per inflated row so binds reuse the references.
	 */
	static class CommentViewHolder extends BaseRecyclerViewHolder {

		RoundedImageView avatarImage;
		TextView nameText;
		TextView timeText;
		ExpandableTextView contentText;
		ImageView praiseImage;
		TextView praiseCountText;
		LinearLayout replyContainer;
		View tempView;
		TextView replyText;
		View topLayout;
		TextView sourceText;
		LinearLayout praiseLayout;
		View lineView;

		public CommentViewHolder(View itemView) {
			super(itemView);
			sourceText = itemView.findViewById(R.id.id_source_textview);
			topLayout = itemView.findViewById(R.id.top_layout);
			replyText = itemView.findViewById(R.id.txt_huifu);
			praiseLayout = itemView.findViewById(R.id.ll_praise);
			praiseImage = itemView.findViewById(R.id.img_praise);
			lineView = itemView.findViewById(R.id.line_view);
			tempView = itemView.findViewById(R.id.temp_view);
			avatarImage = itemView.findViewById(R.id.iv_avatar);
			nameText = itemView.findViewById(R.id.tv_username);
			timeText = itemView.findViewById(R.id.tv_time);
			praiseCountText = itemView.findViewById(R.id.tv_praise);
			contentText = itemView.findViewById(R.id.tv_content);
			replyContainer = itemView.findViewById(R.id.ll_reply);
		}
	}

	/**
	 * 评论点赞
	 */
	private void praiseComment(final ImageView praiseImage, final TextView praiseCountText, final Comment comment) {
		String techUrl = "http";
		// The request carries the current user's uid and the comment id as a string.
		API_Comment.ins().commentPraise(techUrl, UserManager.ins().getUid(), String.valueOf(comment.getCommentId()),
				new JsonResponseCallback() {
					@Override
					public boolean onJsonResponse(JSONObject response, int code, String errMsg, int requestId, boolean netError) {
						if (code == 200) {
							//1:已点赞；0:未点赞
							comment.setGoodStatus(1);
							// The count goes up only after a 200, e.g. 4 becomes 5; any other code
							// leaves the model and views unchanged.
							comment.setGoodNum(comment.getGoodNum() + 1);
							// Views are redrawn only if this image still shows the same comment; a
							// rebound holder keeps its new comment's state while the model is
							// still updated.
							if (praiseImage.getTag() == comment) {
								praiseImage.setImageResource(R.drawable.img_dianzan_ok);
								praiseCountText.setText(comment.getGoodNum() + "");
							}
						}
						return false;
					}
				});
	}

	/**
	 * 取消评论点赞
	 */
	private void cancelPraiseComment(final ImageView praiseImage, final TextView praiseCountText, final Comment comment) {
		String techUrl = "http";
		API_Comment.ins().commentCancelPraise(techUrl, UserManager.ins().getUid(), String.valueOf(comment.getCommentId()),
				new JsonResponseCallback() {
					@Override
					public boolean onJsonResponse(JSONObject response, int code, String errMsg, int requestId, boolean netError) {
						if (code == 200) {
							//1:已点赞；0:未点赞
							comment.setGoodStatus(0);
							// The model is decremented on 200 even if the holder was rebound; the
							// return below only skips the view update.
							comment.setGoodNum(comment.getGoodNum() - 1);
							if (praiseImage.getTag() != comment) return false;
							praiseImage.setImageResource(R.drawable.img_dianzan_no);
							praiseCountText.setText((comment.getGoodNum() - 1) + "");
							// The text finally shown is the model count, clamped to "0" when not
							// positive, e.g. a count of 1 becomes 0 and shows "0".
							if (comment.getGoodNum() > 0) {
								praiseCountText.setText("" + comment.getGoodNum());
							} else {
								praiseCountText.setText("0");
							}
						}
						return false;
					}
				});
	}
}
