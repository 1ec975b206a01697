/*
 * Binds a RecyclerView feed of Information items, choosing one of several cell layouts per row
 * from each item's type and template type. getItemViewType maps each item to a view-type code,
 * onCreateViewHolder inflates the matching layout into an InformationViewHolder, and bindItem
 * fills in text, labels, dividers, pictures, an inline video player or a nested image grid.
 * Partial updates carry a Bundle payload, so only the comment count is redrawn. A row click
 * records the item's id in the application's clicked set and dims the text at once, and later
 * binds read that same set to keep the row dimmed.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.GameVideoApplication;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.UnLike;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.popup.UnLikeInforPop;
import com.aldano.gamefy.ui.view.JustifyTextView;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.aldano.gamefy.ui.widget.video.EmptyVideoCallBack;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class InformationAdapter5 extends BaseRecyclerAdapter {


    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and bindItem;
     * viewTypeHidden and viewTypeGameCell both get a bare View and are skipped by bindItem.
     */
    private final int viewTypeVideo = 0;// 视频样式
    private final int viewTypePicTopBottom = 1;//上下布局样式
    private final int viewTypePicOne = 2;
    private final int viewTypeHidden = 3;
    private final int viewTypeSpacer = 3;
    private final int viewTypeGameCell = 4;
    private final int viewTypeGameList = 5;
    private final int viewTypeOtherPic = 6;
    private Context context;
    private String videoTag;
    /**
     * Pixel sizes worked out once in the constructors from the screen width, so every bind reuses
     * the same numbers.
     */
    private int screenWidth = 0;
    private int itemWidth = 0;
    private int statusBarHeight;
    /**
     * Height for the video and large-picture areas, kept at 16:9 of itemWidth. Example: on a
     * 1080-pixel-wide screen where 40dp comes to 120 pixels, itemWidth is 960 and itemHeight is
     * 960 * 9 / 16 = 540.
     */
    private int itemHeight = 0;
    /**
     * When true, rows show the top divider and never the bottom one; set only by the four-argument
     * constructor that takes it.
     */
    private boolean showOwnerActions = false;
    /**
     * When true, every bound row shows the dislike button and the pinned label is suppressed; set
     * only by the constructor that takes it.
     */
    private boolean showUnLikeButton = false;
    /**
     * Handed to each video holder in bindItem; it must be set before the rows bind for video rows
     * to receive it.
     */
    private VideoActionListener videoListener;
    private UnLikeListener unLikeListener;


    /**
     * Receives the dislike reason chosen in the popup; it may stay null, and then the choice is
     * dropped.
     */
    public void setUnLikeListener(UnLikeListener unLikeListener) {
        this.unLikeListener = unLikeListener;
    }

    /**
     * Builds a feed that may show owner-style dividers; the dislike button stays off. Both full
     * constructors fill the same size fields in the same way.
     */
    public InformationAdapter5(Context context, List<Information> datas, boolean showOwnerActions, String videoTag) {
        super(datas);
        this.videoTag = videoTag;
        this.showOwnerActions = showOwnerActions;
        this.context = context;
        statusBarHeight = PhoneUtil.getStatusHeight(context);
        screenWidth = GamefyApp.getScreenWidth();
        itemWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40.0F, context);
        itemHeight = itemWidth * 9 / 16;
    }

    /***
     * @param showUnLikeButton 是否展示X按钮
     */
    public InformationAdapter5(Context context, boolean showUnLikeButton, List<Information> datas, String videoTag) {
        // Builds a feed that may show the dislike button; the owner-style dividers stay off.
        super(datas);
        this.videoTag = videoTag;
        this.showUnLikeButton = showUnLikeButton;
        this.context = context;
        statusBarHeight = PhoneUtil.getStatusHeight(context);
        screenWidth = GamefyApp.getScreenWidth();
        itemWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40.0F, context);
        itemHeight = itemWidth * 9 / 16;
    }


    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        // The base adapter hands over the item as an Object; it is cast back to Information, so
        // the list given to the constructor must hold only Information.
        InformationViewHolder viewHolder = (InformationViewHolder) holder;
        bindItem(viewHolder, position, (Information) data);
    }

    /**
     * Swaps in a new list through the base class; view types and bound positions are read from
     * this list afterwards.
     */
    public void updateData(List<Information> data) {
        setmDataList(data);
    }


    /**
     * Shortcut for a plain feed, with both the owner dividers and the dislike button off.
     */
    public InformationAdapter5(Context context, List<Information> datas, String videoTag) {
        this(context, datas, false, videoTag);
    }

    @Override
    public InformationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts are inflated with a null parent, so their root layout params are lost; bindItem
        // puts MATCH_PARENT/WRAP_CONTENT params back on every bind.
        if (viewType == viewTypeVideo) {
            return new InformationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_information_vedio, null));
        } else if (viewType == viewTypePicTopBottom) {

            return new InformationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_information_infor_pic_top_bottom, null));
        } else if (viewType == viewTypePicOne) {
            return new InformationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_information_infor_pic_one, null));
        } else if (viewType == viewTypeHidden || viewType == viewTypeGameCell) {
            // Hidden and game-cell rows get an empty View, so every field in their holder is null;
            // bindItem leaves these two types alone for that reason.
            return new InformationViewHolder(new View(parent.getContext()));
        } else if (viewType == viewTypeGameList) {
            return new InformationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_information_game, null));
        } else if (viewType == viewTypeOtherPic) {
            return new InformationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_information_info_pic_other, null));
        }
        // Any code not listed above yields no holder here, which includes whatever the base
        // class's getItemViewType returns.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions beyond the list, and a null list, fall back to the base class's type.
        if (getDataList() != null && getDataList().size() > position) {
            // Type 1 is always a video. Types 2 and 6 pick their layout from the template type,
            // with template 4 also giving a video and any unknown template giving the
            // single-picture cell. Type 3 is hidden, 4 is the game cell, 5 is the game list and 0
            // is a single picture. Example: type 6 with template 3 gives viewTypeOtherPic.
            if (((Information) getDataList().get(position)).getType() == 1) {
                return viewTypeVideo;
            } else if (((Information) getDataList().get(position)).getType() == 2 ||
                    ((Information) getDataList().get(position)).getType() == 6) {
                if (((Information) getDataList().get(position)).getTemplateType() == 1) {
                    return viewTypePicOne;
                } else if (((Information) getDataList().get(position)).getTemplateType() == 2) {
                    return viewTypePicTopBottom;
                } else if (((Information) getDataList().get(position)).getTemplateType() == 3) {
                    return viewTypeOtherPic;
                } else if (((Information) getDataList().get(position)).getTemplateType() == 4) {
                    return viewTypeVideo;
                }
                return viewTypePicOne;

            } else if (((Information) getDataList().get(position)).getType() == 3) {
                return viewTypeHidden;
            } else if (((Information) getDataList().get(position)).getType() == 4) {
                return viewTypeGameCell;
            } else if (((Information) getDataList().get(position)).getType() == 5) {
                return viewTypeGameList;
            } else if (((Information) getDataList().get(position)).getType() == 0) {
                return viewTypePicOne;
            }
            return super.getItemViewType(position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Payload binds from RecyclerView come in here and take the same path as the base-class
        // overload below.
        InformationViewHolder viewHolder = (InformationViewHolder) holder;
        bindPayloads(viewHolder, position, payloads);
    }

    /**
     * An empty payload list means a full rebind and goes to the base class. Otherwise only the
     * first payload is read, as a Bundle. Its "num" key must hold an Integer and redraws only the
     * comment count, for example 12 becomes "12评论". Keys it does not know are ignored.
     */
    public void bindPayloads(@NonNull InformationViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // A payload that is not a Bundle fails this cast, so callers of notifyItemChanged must
            // pass a Bundle.
            Bundle params = (Bundle) payloads.get(0);
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                switch (key) {
                    case "num":
                        holder.commentCountView.setText(((Integer) params.get(key)).intValue() + "评论");
                        break;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position, @NonNull List payloads) {
        // The base adapter's own payload entry point, routed to the same handler so that both
        // overloads behave alike.
        InformationViewHolder viewHolder = (InformationViewHolder) holder;
        bindPayloads(viewHolder, position, payloads);
    }

    /**
     * Fills one row from its item. Null items and the two blank types bind nothing and get no
     * click listener. Every other type first gets shared text, colours, labels, dividers, the
     * dislike button, time and counts, then its type-specific content, and last the whole-row
     * click handler.
     */
    public void bindItem(InformationViewHolder holder, int position, Information informationBean) {
        if (informationBean != null && getItemViewType(position) != viewTypeHidden && getItemViewType(position) != viewTypeGameCell) {
            // Items already opened are drawn with 0x80 alpha, about 50% opacity in the #AARRGGBB
            // form. Recycled holders need both branches, because a holder may carry the dimmed
            // colours of an earlier row.
            if (GameVideoApplication.instance.checkClicked((int) informationBean.getObjId())) {
                holder.titleView.setTextColor(Color.parseColor("#80333333"));
                holder.nicknameView.setTextColor(Color.parseColor("#808D97A1"));
                holder.timeView.setTextColor(Color.parseColor("#808D97A1"));
                holder.commentCountView.setTextColor(Color.parseColor("#808D97A1"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#333333"));
                holder.nicknameView.setTextColor(Color.parseColor("#8D97A1"));
                holder.timeView.setTextColor(Color.parseColor("#8D97A1"));
                holder.commentCountView.setTextColor(Color.parseColor("#8D97A1"));
            }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; they stand in for the params dropped by
            // inflating with a null parent.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, -2);
            holder.itemView.setLayoutParams(params);
            holder.titleView.setText(informationBean.getTitle());
            holder.nicknameView.setText(informationBean.getNickname());

            if (informationBean.getGoodStatus() == 1) {
            }
            // In the owner view each row draws a top divider. Otherwise rows draw a bottom
            // divider, except the last row, so there is no trailing line under the feed.
            if (showOwnerActions) {
                holder.bottomLine.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.VISIBLE);
            } else {
                if (position == getDataList().size() - 1) {
                    holder.bottomLine.setVisibility(View.GONE);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
                holder.topLine.setVisibility(View.GONE);
            }
            // With the dislike button on, or for an unpinned item, the label appears only for type
            // 6, as a blue "广告" tag, and the comment count is hidden for that row. Only a pinned
            // item (topStatus 1) in a feed without the dislike button gets the red "置顶" tag.
            if (showUnLikeButton || informationBean.getTopStatus() != 1) {
                holder.adLabel.setVisibility(View.GONE);
                if (informationBean.getType() == 6) {
                    holder.commentCountView.setVisibility(View.GONE);
                    holder.adLabel.setVisibility(View.VISIBLE);
                    holder.adLabel.setBackgroundResource(R.drawable.bg_ad);
                    holder.adLabel.setTextColor(context.getResources().getColor(R.color.c0091f9));
                    holder.adLabel.setText("广告");
                } else {
                    holder.adLabel.setVisibility(View.GONE);
                    holder.commentCountView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.adLabel.setVisibility(View.VISIBLE);
                holder.adLabel.setBackgroundResource(R.drawable.bg_zhiding);
                holder.adLabel.setTextColor(context.getResources().getColor(R.color.select_red));
                holder.adLabel.setText("置顶");
                holder.commentCountView.setVisibility(View.VISIBLE);
            }
            // Unpinned rows send a logged-out user to login, and a logged-in user gets the reason
            // popup. Pinned rows in a dislike feed open the popup only when the user is logged in,
            // and do nothing otherwise.
            if (showUnLikeButton && informationBean.getTopStatus() != 1) {
                holder.unLikeButton.setVisibility(View.VISIBLE);
                holder.unLikeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserManager.ins().isLogin()) {
                            LoginActivity.start(context);
                        } else {
                            UnLikeInforPop pop = new UnLikeInforPop(context);
                            // The popup is given the bind-time position and item and hands them
                            // back in onCancel, along with the chosen reason.
                            pop.setTarget(position, informationBean);
                            pop.setOnUnLikeListener(new UnLikeInforPop.OnUnLikeListener() {
                                @Override
                                public void onCancel(int position, Information infoLable, UnLike unLike) {
                                    // This path closes the popup before passing the reason to
                                    // unLikeListener.
                                    pop.dismiss();
                                    if (unLikeListener != null)
                                        unLikeListener.onUnLike(position, infoLable, unLike);
                                }
                            });
                            pop.show(holder.unLikeButton);
                        }

                    }
                });
            } else if (showUnLikeButton) {
                holder.unLikeButton.setVisibility(View.VISIBLE);
                holder.unLikeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (UserManager.ins().isLogin()) {

                            UnLikeInforPop pop = new UnLikeInforPop(context);
                            pop.setTarget(position, informationBean);
                            pop.setOnUnLikeListener(new UnLikeInforPop.OnUnLikeListener() {
                                @Override
                                public void onCancel(int position, Information infoLable, UnLike unLike) {
                                    // Passes the reason to unLikeListener; nothing in this branch
                                    // dismisses the popup.
                                    if (unLikeListener != null)
                                        unLikeListener.onUnLike(position, infoLable, unLike);
                                }
                            });
                            pop.show(holder.unLikeButton);
                        }
                    }
                });
            } else {
                // The button is hidden whenever the feature is off, so recycled holders do not
                // keep a button from an earlier feed row.
                holder.unLikeButton.setVisibility(View.GONE);
            }
            // ctime is in seconds and 0 means no time, so the time view is hidden. Multiplying by
            // 1000L gives milliseconds in long arithmetic. Example: 1,500,000,000 s becomes
            // 1,500,000,000,000 ms.
            if (informationBean.getCtime() == 0) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(TimeUtil.formatInformationPostTimeForInfo(context, informationBean.getCtime() * 1000L));
            }
            // Negative counts show as "0评论" but stay visible, since only an exact 0 hides the
            // view. Visibility is never set back to VISIBLE here; the label block above has
            // already done that.
            if (holder.commentCountView != null) {
                //评论数
                holder.commentCountView.setText(String.valueOf(informationBean.getCommentNum() < 0 ? 0 : informationBean.getCommentNum()) + "评论");
                if (informationBean.getCommentNum() == 0) {
                    holder.commentCountView.setVisibility(View.GONE);
                }
            }
            if (holder.goodCountView != null) {
                //赞数
                holder.goodCountView.setText(String.valueOf(informationBean.getGoodNum() < 0 ? 0 : informationBean.getGoodNum()));
            }

            // Sets up the inline player. Lazy setup delays loading until play. The tag plus
            // position tell GSYVideoManager which feed row owns the current playback, so scrolling
            // can find it. Files are cached under the app cache directory while they play.
            if (getItemViewType(position) == viewTypeVideo) {
                if (videoListener != null)
                    holder.setVideoListener(videoListener);
                holder.videoView.setInformation(informationBean);
                // The video view's parent in the video layout must be a LinearLayout, or this cast
                // throws; the changed params take effect at the next layout pass.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.videoView.getLayoutParams();
                layoutParams.width = -1;
                layoutParams.height = itemHeight;
                // A missing URL becomes an empty string, so the builder never receives null.
                String ur = TextUtils.isEmpty(informationBean.getPlayUrl()) ? "" : informationBean.getPlayUrl();
                new GSYVideoOptionBuilder()
                        .setIsTouchWiget(false)
                        .setUrl(ur)
                        .setVideoTitle(informationBean.getTitle())
                        .setSetUpLazy(true)
                        .setCachePath(new File(GamefyApp.cacheDir))
                        .setCacheWithPlay(true)
                        .setRotateViewAuto(true)
                        .setPlayTag(videoTag)
                        .setLockLand(true)
                        .setShowFullAnimation(false)
                        .setNeedLockFull(false)
                        .setPlayPosition(position)
                        .setEnlargeImageRes(R.drawable.ic_video_tofullscreen)
                        .setShrinkImageRes(R.drawable.ic_video_toembedd)
                        .setVideoAllCallBack(new EmptyVideoCallBack() {
                            @Override
                            public void onClickStartIcon(String url, Object... objects) {
                                super.onClickStartIcon(url, objects);
                            }

                            @Override
                            public void onPrepared(String url, Object... objects) {
                                super.onPrepared(url, objects);
                                // The 100 ms delay lets the player finish preparing. After that, a
                                // view that is muted switches the shared GSYVideoManager to muted,
                                // so the mute state carries over to the global player.
                                holder.itemView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (holder.videoView.isMuted() == true) {
                                            GSYVideoManager.instance().setNeedMute(true);
                                        }
                                    }
                                }, 100);
                            }

                            @Override
                            public void onClickBlank(String url, Object... objects) {
                                super.onClickBlank(url, objects);
                            }

                            @Override
                            public void onClickStartThumb(String url, Object... objects) {
                                super.onClickStartThumb(url, objects);
                            }
                        })
                        .build(holder.videoView);
                // Tapping the cover starts playback directly instead of opening the row.
                holder.videoView.getCoverImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.videoView.startPlayLogic();
                    }
                });
                // A non-empty horizontal picture is loaded with a query asking for width 480 and
                // height 242. Otherwise headpic1 is used as it is, with no query added.
                String imgPath = TextUtils.isEmpty(informationBean.getHarPic()) ? informationBean.getHeadpic1() : informationBean.getHarPic() + "?imageView2/1/w/480/h/242";
                holder.videoView.loadCover(imgPath);
                holder.videoView.hideVoiceButton();

            } else if (getItemViewType(position) == viewTypePicTopBottom) {//上下布局
                // The contentWrap parent in this layout must be a LinearLayout; its height is set
                // to the shared 16:9 itemHeight.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWrap.getLayoutParams();
                layoutParams.width = -1;
                layoutParams.height = itemHeight;
                // The picture URL is stored as a view tag keyed by R.id.iv_pic, so a recycled
                // holder already showing the same URL skips the reload and keeps its image. The
                // label is hidden only when a new image loads.
                if (holder.picView.getTag(R.id.iv_pic) == null ||
                        !TextUtils.equals(informationBean.getHeadpic1(), (String) holder.picView.getTag(R.id.iv_pic))) {
                    holder.picView.setTag(R.id.iv_pic, informationBean.getHeadpic1());
                    holder.labelView.setVisibility(View.GONE);
                    // Here the width is divided by 351 before multiplying. Example: w = 1080 gives
                    // 1080 / 351 = 3 and h = 546; on mobile data that is 432 x 218, otherwise 720
                    // x 364.
                    int w = GamefyApp.getScreenWidth();
                    int h = (w / 351) * 182;
                    int imageW = 0;
                    int imageH = 0;
                    // On mobile data the requested image is scaled to 0.4 of the computed size; on
                    // any other network it is scaled to two thirds.
                    if (NetUtils.isMobile(context)) {
                        imageW = (int) (w * 0.4);
                        imageH = (int) (h * 0.4);
                    } else
                    {
                        imageW = (int) (w * 0.6666666666666666);
                        imageH = (int) (h * 0.6666666666666666);
                    }
                    ImageLoader.getInstance().loadImage(context, informationBean.getHeadpic1() + "?imageView2/1/w/" + imageW + "/h/" + imageH,
                            R.drawable.ic_def_game,holder.picView,14);
                }
            } else if (getItemViewType(position) == viewTypePicOne) {
                if (holder.picView.getTag(R.id.iv_pic) == null ||
                        !TextUtils.equals(informationBean.getHeadpic1(), (String) holder.picView.getTag(R.id.iv_pic))) {
                    holder.picView.setTag(R.id.iv_pic, informationBean.getHeadpic1());
                    holder.labelView.setVisibility(View.GONE);
                    int w = GamefyApp.getScreenWidth()/3;
                    // Same 351:182 ratio on a third of the screen width, multiplied before dividing.
                    // For a 1080 screen: w = 360, h = 360 * 182 / 351 = 186. On mobile data that
                    // gives 144 x 74, otherwise 240 x 124.
                    int h = w * 182 / 351;
                    int imageW = 0;
                    int imageH = 0;
                    if (NetUtils.isMobile(context)) {
                        imageW = (int) (w * 0.4);
                        imageH = (int) (h * 0.4);
                    } else
                    {
                        imageW = (int) (w * 0.6666666666666666);
                        imageH = (int) (h * 0.6666666666666666);
                    }
                    ImageLoader.getInstance().loadImage(context, informationBean.getHeadpic1() + "?imageView2/1/w/" + imageW + "/h/" + imageH,
                            R.drawable.ic_def_game,holder.picView,14);
                }
            } else if (getItemViewType(position) == viewTypeHidden) {
            } else if (getItemViewType(position) == viewTypeGameCell) {
            } else if (getItemViewType(position) == viewTypeGameList) {
                // An empty or null description hides the text line, so a recycled holder does not
                // show an earlier game's text.
                if (TextUtils.isEmpty(informationBean.getVdesc())) {
                    holder.gameDescView.setVisibility(View.GONE);
                } else {
                    holder.gameDescView.setVisibility(View.VISIBLE);
                    holder.gameDescView.setText(informationBean.getVdesc());
                }
                holder.contentWrap.setVisibility(View.VISIBLE);
                holder.videoView.setVisibility(View.GONE);
                // In the game layout the contentWrap parent must be a FrameLayout, unlike the
                // top-bottom layout; a wrong cast here throws.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.contentWrap.getLayoutParams();
                layoutParams.width = -1;
                layoutParams.height = itemHeight;
                if (holder.picView.getTag(R.id.iv_pic) == null ||
                        !TextUtils.equals(informationBean.getHeadpic1(), (String) holder.picView.getTag(R.id.iv_pic))) {
                    holder.picView.setTag(R.id.iv_pic, informationBean.getHeadpic1());
                    holder.labelView.setVisibility(View.GONE);
                    int w = GamefyApp.getScreenWidth();
                    // The same order of divide-then-multiply and the same network scaling as the
                    // top-bottom cell, with the same URL-tag reuse check.
                    int h = (w / 351) * 182;
                    int imageW = 0;
                    int imageH = 0;
                    if (NetUtils.isMobile(context)) {
                        imageW = (int) (w * 0.4);
                        imageH = (int) (h * 0.4);
                    } else
                    {
                        imageW = (int) (w * 0.6666666666666666);
                        imageH = (int) (h * 0.6666666666666666);
                    }
                    ImageLoader.getInstance().loadImage(context, informationBean.getHeadpic1() + "?imageView2/1/w/" + imageW + "/h/" + imageH,
                            R.drawable.ic_def_game,holder.picView,14);
                }

            } else if (getItemViewType(position) == viewTypeOtherPic) {//其他
                // Builds two or three images. headpic1 and headpic2 are always added, even when
                // empty, and headpic3 only when it is non-empty.
                ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                ImageInfo imageInfo1 = new ImageInfo();
                imageInfo1.setBigImageUrl(informationBean.getHeadpic1());
                imageInfos.add(imageInfo1);
                ImageInfo imageInfo2 = new ImageInfo();
                imageInfo2.setBigImageUrl(informationBean.getHeadpic2());
                imageInfos.add(imageInfo2);
                if (!TextUtils.isEmpty(informationBean.getHeadpic3())) {
                    ImageInfo imageInfo3 = new ImageInfo();
                    imageInfo3.setBigImageUrl(informationBean.getHeadpic3());
                    imageInfos.add(imageInfo3);

                }
                // A new grid adapter is made on every bind, and the column count equals the number
                // of images, so all of them sit in one row of 2 or 3 cells.
                ListImageAdapter listImageAdapter = new ListImageAdapter(context, imageInfos);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, imageInfos.size());
                holder.imageList.setLayoutManager(gridLayoutManager);
                holder.imageList.setAdapter(listImageAdapter);
                listImageAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int imageIndex, long imageId) {
                        GameVideoApplication.instance.addClickedId((int) informationBean.getObjId());
                        holder.titleView.setTextColor(Color.parseColor("#80333333"));
                        holder.nicknameView.setTextColor(Color.parseColor("#808D97A1"));
                        holder.timeView.setTextColor(Color.parseColor("#808D97A1"));
                        holder.commentCountView.setTextColor(Color.parseColor("#808D97A1"));
                        if (mListener != null) {
                            mListener.onItemClick(view, position, getItemId(position));
                        }
                    }
                });
            }

            // Every bound row gets a click handler. It saves the id in the application's clicked
            // set, so checkClicked dims the row on later binds, and it dims the text right away,
            // because no rebind happens on click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameVideoApplication.instance.addClickedId((int) informationBean.getObjId());
                    holder.titleView.setTextColor(Color.parseColor("#80333333"));
                    holder.nicknameView.setTextColor(Color.parseColor("#808D97A1"));
                    holder.timeView.setTextColor(Color.parseColor("#808D97A1"));
                    holder.commentCountView.setTextColor(Color.parseColor("#808D97A1"));
                    if (mListener != null) {
                        mListener.onItemClick(v, position, getItemId(position));
                    }
                }
            });
        }
    }

    /**
     * Store this before the list binds; rows that are already bound keep the listener they were
     * given.
     */
    public void setVideoListener(VideoActionListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Holds the views of every cell layout under the same field names. A field stays null when its
     * layout lacks that id, and all fields are null for the blank View used by the hidden and
     * game-cell types.
     */
    class InformationViewHolder extends BaseRecyclerViewHolder {
        TextView gameDescView;
        JustifyTextView titleView;
        TextView nicknameView;
        TextView commentCountView;
        TextView goodCountView;
        NoAudioNoneVideoView videoView;
        View contentWrap;
        ImageView picView;
        TextView labelView;
        TextView timeView;
        ImageView unLikeButton;
        View topLine;
        TextView adLabel;
        RecyclerView imageList;
        View rightImage;
        View bottomLine;
        /**
         * Copied from the adapter's listener during bindItem; it is stored only, not invoked.
         */
        VideoActionListener videoListener;

        /**
         * Looks up each view once per holder, so that binds reuse the references instead of
         * searching the tree each time.
         */
        public InformationViewHolder(View itemView) {
            super(itemView);
            commentCountView = (TextView) itemView.findViewById(R.id.txt_comment2);
            topLine = itemView.findViewById(R.id.line_top);
            unLikeButton = (ImageView) itemView.findViewById(R.id.txt_x);
            adLabel = (TextView) itemView.findViewById(R.id.txt_ad);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            imageList = (RecyclerView) itemView.findViewById(R.id.rv_image);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);
            picView = (ImageView) itemView.findViewById(R.id.iv_pic);
            contentWrap = itemView.findViewById(R.id.contentWrap);
            rightImage = itemView.findViewById(R.id.img_right);
            titleView = (JustifyTextView) itemView.findViewById(R.id.txt_top);
            videoView = (NoAudioNoneVideoView) itemView.findViewById(R.id.video_view);
            nicknameView = (TextView) itemView.findViewById(R.id.txt_left);
            gameDescView = (TextView) itemView.findViewById(R.id.txt_game_des);
            bottomLine = itemView.findViewById(R.id.line);
        }

        public void setVideoListener(VideoActionListener videoListener) {
            this.videoListener = videoListener;
        }
    }


    /**
     * Callback type for video rows; the adapter stores it and hands it to each video holder.
     */
    public interface VideoActionListener {
        void onVideoAction(NoAudioNoneVideoView view, Information informationBean);
    }

    /**
     * Reports a dislike chosen in the popup, with the bind-time row position, the item and the
     * selected reason.
     */
    public interface UnLikeListener {
        void onUnLike(int position, Information information, UnLike unLike);
    }
}
