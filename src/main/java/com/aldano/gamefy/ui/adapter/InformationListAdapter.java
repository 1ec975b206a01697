/*
 * Binds a feed of Information entries to RecyclerView rows. It picks a row layout by view type and
 * fills the title, author, counts, labels, close button and the media for that type.
 * getItemViewType feeds both onCreateViewHolder, which picks the layout to inflate, and bindItem,
 * which picks the media branch, so the two must agree on the TYPE_ constants. The constructors fix
 * the 16:9 media height and the isSelfOnly or isUnLikeEnabled mode. Callers register
 * UnLikeListener, VideoClickListener and the inherited item-click listener, which bindItem wires
 * into each row's click handlers, and clicked ids are shared through GameVideoApplication so
 * titles stay dimmed across rebinds.
 */
package com.aldano.gamefy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.aldano.gamefy.ui.activity.PicPreviewActivity;
import com.aldano.gamefy.ui.popup.UnLikeInforPop;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.aldano.gamefy.ui.widget.video.NoAudioNoneVideoView;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InformationListAdapter extends BaseRecyclerAdapter<Information, InformationListAdapter.InformationViewHolder> {

    /**
     * Receives unlike reasons chosen in UnLikeInforPop. It may stay null, and each forwarding site
     * checks for that.
     */
    private UnLikeListener listener;

    @Override
    public void onBindViewHolder(InformationViewHolder holder, int position, Information itemData) {
        bindItem(holder, position, itemData);
    }

    public void setUnLikeListener(UnLikeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the backing list through the base class setter. The divider logic in bindItem reads
     * getDataList().size(), so it follows whatever list is set here.
     */
    public void setData(List<Information> dataList) {
        setmDataList(dataList);
    }

    /**
     * Called when a video row's cover is tapped, after bindItem has stored the current playback
     * position on the Information.
     */
    public interface VideoClickListener {
        public void onVideoClick(NoAudioNoneVideoView videoView, Information information);
    }

    /**
     * Gets the position captured when the row was bound, the item, and the reason picked in the
     * popup.
     */
    public interface UnLikeListener {
        public void onUnLike(int position, Information info, UnLike unLike);
    }

    /**
     * View type ids returned by getItemViewType and matched with == in onCreateViewHolder and
     * bindItem, so each value selects one layout and one bind branch.
     */
    private final int TYPE_VIDEO = 0;
    private final int TYPE_PIC_TOP_BOTTOM = 1;
    private final int TYPE_PIC_ONE = 2;
    private final int TYPE_PIC_MORE = 3;
    private final int TYPE_PIC_MORE_ALT = 3;
    private final int TYPE_UNUSED = 4;
    private final int TYPE_GAME = 5;
    private final int TYPE_OTHER = 6;

    /**
     * Used to load images, read resources and start PicPreviewActivity. The preview clicks cast it
     * to Activity, so it must be one for those taps.
     */
    private Context context;
    private int screenWidth = 0;
    private int itemWidth = 0;
    /**
     * The 16:9 height for itemWidth, applied to the video view and the picture containers.
     */
    private int imageHeight = 0;
    /**
     * Subtracted from window Y coordinates so PicPreviewActivity gets positions measured from
     * below the status bar.
     */
    private int statusBarHeight;

    /**
     * Passed to the video player as its play tag.
     */
    private String source;

    /**
     * isSelfOnly switches the divider to the top line. isUnLikeEnabled shows the close button and
     * suppresses the pinned label.
     */
    private boolean isSelfOnly = false;
    private boolean isUnLikeEnabled = false;

    /**
     * Delegates with isSelfOnly false and leaves unlike disabled.
     */
    public InformationListAdapter(Context context, List<Information> data, String source) {
        this(context, data, false, source);

    }

    /**
     * Sets isUnLikeEnabled rather than isSelfOnly. Here the boolean comes before the list, so the
     * argument order is what selects this constructor over the isSelfOnly one.
     */
    public InformationListAdapter(Context context, boolean moreAble, List<Information> data, String source) {
        super(data);
        this.source = source;
        this.isUnLikeEnabled = moreAble;
        this.context = context;
        statusBarHeight = PhoneUtil.getStatusHeight(context);
        screenWidth = GamefyApp.getScreenWidth();
        itemWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40, context);
        // For example, a screen width of 1080 with a margin of 120 gives itemWidth 960 and
        // imageHeight 960*9/16 = 540.
        imageHeight = itemWidth * 9 / 16;
    }

    public InformationListAdapter(Context context, List<Information> data, boolean isSelfOnly, String source) {
        super(data);
        this.source = source;
        this.isSelfOnly = isSelfOnly;
        this.context = context;
        statusBarHeight = PhoneUtil.getStatusHeight(context);
        screenWidth = GamefyApp.getScreenWidth();
        itemWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40, context);
        imageHeight = itemWidth * 9 / 16;
    }

    @Override
    public InformationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_VIDEO) {
            // Inflating with a null parent gives the row root no RecyclerView layout params, so
            // bindItem sets full-width, content-height params on every bind.
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_information_vedio, null));
        } else if (viewType == TYPE_PIC_TOP_BOTTOM) {
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_information_infor_pic_top_bottom, null));
        } else if (viewType == TYPE_PIC_ONE) {
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_information_infor_pic_one, null));
        } else if (viewType == TYPE_PIC_MORE) {
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_information_infor_pic_more, null));
        } else if (viewType == TYPE_GAME) {
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_information_game, null));
        } else if (viewType == TYPE_OTHER) {
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_information_info_pic_other, null));
        } else {
            return null;
        }
    }

    // every item is currently shown with the single-picture layout
    @Override
    public int getItemViewType(int position) {
        return TYPE_PIC_ONE;
    }

    /**
     * Fills a row in a fixed order: read-state colour, text, dividers, labels, close button, time,
     * counts, the branch for the view type, and finally the row click handler. Visible states are
     * set in both directions because holders are recycled and keep whatever the previous item
     * left.
     */
    public void bindItem(final InformationViewHolder holder, final int position, final Information information) {
        if (information == null) {
            return;
        }
        Log.e("topstatus", String.valueOf(information.getTopStatus() == 1));
        // Titles of items already opened, which the row click below records, are drawn in #5E6D7C.
        // The id is narrowed to int both here and where it is recorded, so the two sides match.
        if (GameVideoApplication.instance.checkClicked((int) information.getObjId())) {
            holder.titleText.setTextColor(Color.parseColor("#5E6D7C"));
        } else {
            holder.titleText.setTextColor(Color.parseColor("#333333"));
        }
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        holder.titleText.setText(information.getTitle());
        holder.nicknameText.setText(information.getNickname());

        // Views absent from the inflated layout are null in the holder, hence the checks before
        // praiseIcon, avatar and the count texts.
        if (holder.praiseIcon != null) {
            if (information.getGoodStatus() == 1) {
                holder.praiseIcon.setImageResource(R.drawable.img_dianzan_ok);
            } else {
                holder.praiseIcon.setImageResource(R.drawable.img_dianzan_no);
            }
        }

        if (holder.avatar != null) {
            ImageLoader.ins().loadImage(context, information.getHeadpic(), R.drawable.ic_def_avatar_small, holder.avatar);
        }
        // Self-only lists show the top divider on every row. Other lists show the bottom divider
        // on all rows but the last one, judged against the current data list size.
        if (isSelfOnly) {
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

        // Pinned items get the red pinned label only when unlike is off. Otherwise an item of type
        // 6 gets the ad label with the second comment count hidden, and every other item hides the
        // label. This type is the Information's own type, not the view type.
        if (!isUnLikeEnabled && information.getTopStatus() == 1) {
            holder.adLabel.setVisibility(View.VISIBLE);
            holder.adLabel.setBackgroundResource(R.drawable.bg_zhiding);
            holder.adLabel.setTextColor(context.getResources().getColor(R.color.select_red));
            holder.adLabel.setText("置顶");
            holder.commentCount2Text.setVisibility(View.VISIBLE);
        } else {
            holder.adLabel.setVisibility(View.GONE);
            if (information.getType() == 6) {
                holder.commentCount2Text.setVisibility(View.GONE);
                holder.adLabel.setVisibility(View.VISIBLE);
                holder.adLabel.setBackgroundResource(R.drawable.bg_ad);
                holder.adLabel.setTextColor(context.getResources().getColor(R.color.c0091f9));
                holder.adLabel.setText("广告");
            } else {
                holder.adLabel.setVisibility(View.GONE);
                holder.commentCount2Text.setVisibility(View.VISIBLE);

            }
        }


        // With unlike enabled, the close button shows for pinned and unpinned rows alike, and both
        // listeners act the same way. A tap while logged out does nothing, and a tap while logged
        // in opens UnLikeInforPop anchored at the button.
        if (information.getTopStatus() != 1 && isUnLikeEnabled) {
            holder.closeButton.setVisibility(View.VISIBLE);
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserManager.ins().isLogin()) {
                        UnLikeInforPop unLikeInforPop = new UnLikeInforPop(context);
                        // The popup carries the position and item captured at bind time and hands
                        // them back in onCancel, which is passed on to listener when one is set.
                        unLikeInforPop.setTarget(position, information);
                        unLikeInforPop.setOnUnLikeListener(new UnLikeInforPop.OnUnLikeListener() {
                            @Override
                            public void onCancel(int position, Information information, UnLike reason) {
                                if (listener != null) {
                                    listener.onUnLike(position, information, reason);
                                }
                            }
                        });
                        unLikeInforPop.show(holder.closeButton);
                    }
                }
            });
        } else if (isUnLikeEnabled) {
            holder.closeButton.setVisibility(View.VISIBLE);
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserManager.ins().isLogin()) {
                        UnLikeInforPop unLikeInforPop = new UnLikeInforPop(context);
                        unLikeInforPop.setTarget(position, information);
                        unLikeInforPop.setOnUnLikeListener(new UnLikeInforPop.OnUnLikeListener() {
                            @Override
                            public void onCancel(int position, Information information, UnLike reason) {
                                if (listener != null) {
                                    listener.onUnLike(position, information, reason);
                                }
                            }
                        });
                        unLikeInforPop.show(holder.closeButton);
                    }
                }
            });
        } else {
            holder.closeButton.setVisibility(View.GONE);
        }
        // A ctime of 0 hides the timestamp. Otherwise seconds are scaled to milliseconds with a
        // long literal, so a value such as 1,600,000,000 becomes 1,600,000,000,000 without int
        // overflow even if the getter returns int.
        if (information.getCtime() == 0) {
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(TimeUtil.formatInformationPostTime(context, information.getCtime() * 1000L));
        }
        if (holder.commentText != null) {
            // Negative counts are shown as 0 here and in the two counts below.
            holder.commentText.setText(String.valueOf(information.getCommentNum() < 0 ? 0 : information.getCommentNum()));
        }
        if (holder.commentCount2Text != null) {
            // The second comment count adds a text suffix; the ad case above hides this view.
            holder.commentCount2Text.setText(String.valueOf(information.getCommentNum() < 0 ? 0 : information.getCommentNum()) + "评论");
        }
        if (holder.likeText != null) {
            holder.likeText.setText(String.valueOf(information.getGoodNum() < 0 ? 0 : information.getGoodNum()));
        }

        // getItemViewType is called again for each branch. It returns the same value for a given
        // position, so exactly one branch runs.
        if (getItemViewType(position) == TYPE_VIDEO) {
            if (videoClickListener != null) {
                holder.setVideoListener(videoClickListener);
            }
            holder.videoView.setInformation(information);
            // The cast assumes the video view sits in a LinearLayout. The params object is changed
            // in place to full width and the 16:9 height.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.videoView.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = imageHeight;

            // A null or empty play URL becomes an empty string before it reaches the builder.
            String url = TextUtils.isEmpty(information.getPlayUrl()) ? "" : information.getPlayUrl();
            // The builder applies its settings to holder.videoView at build. The source string and
            // the row position go to the player as play tag and play position, and the cache
            // directory is GamefyApp.cacheDir.
            new GSYVideoOptionBuilder().setIsTouchWiget(true).setUrl(url).setVideoTitle(information.getTitle()).setCacheWithPlay(true)
                    .setCachePath(new File(GamefyApp.cacheDir)).setRotateViewAuto(true).setLockLand(true).setPlayTag(source).setShowFullAnimation(true)
                    .setNeedLockFull(false).setLooping(false).setPlayPosition(position).setEnlargeImageRes(R.drawable.ic_video_tofullscreen).setShrinkImageRes(R.drawable
                    .ic_video_toembedd).setVideoAllCallBack(new GSYSampleCallBack() {
                @Override
                public void onClickStartIcon(String url, Object... objects) {
                    super.onClickStartIcon(url, objects);


                }

                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    // mute shortly after the player is ready
                    holder.itemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Mute is set on the shared GSYVideoManager instance, not on this
                            // row's view, so it applies to whatever that manager is playing.
                            GSYVideoManager.instance().setNeedMute(true);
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

            }).build(holder.videoView);

            // Tapping the cover stores the current playback position on the Information before
            // calling videoClickListener, so the receiver can resume from there. Without a
            // listener the tap does nothing.
            holder.videoView.getCoverImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoClickListener != null) {
                        information.setPosition(holder.videoView.getCurrentPositionWhenPlaying());
                        videoClickListener.onVideoClick(holder.videoView, information);
                    }
                }
            });
            // The cover uses harPic and falls back to headpic1 when harPic is null or empty.
            holder.videoView.loadCover(TextUtils.isEmpty(information.getHarPic()) ? information.getHeadpic1() : information.getHarPic());
            holder.videoView.hideVoiceButton();

        } else if (getItemViewType(position) == TYPE_PIC_TOP_BOTTOM) {
            // This branch and the multi-picture one size contentWrap through LinearLayout params,
            // while the game branch casts to FrameLayout params. Each layout's container parent
            // must match the cast.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.contentWrap.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = imageHeight;

            // The URL tag on pic skips a reload when the same image is already bound.
            // TextUtils.equals copes with a null URL, and labelText is hidden only when a new load
            // starts.
            if (holder.pic.getTag(R.id.iv_pic) == null ||
                    (holder.pic.getTag(R.id.iv_pic) != null && !TextUtils.equals(information.getHeadpic1(), (String) holder.pic.getTag(R.id.iv_pic)))) {
                holder.pic.setTag(R.id.iv_pic, information.getHeadpic1());
                holder.labelText.setVisibility(View.GONE);
                ImageLoader.ins().loadImage(context, information.getHeadpic1(), R.drawable.ic_def_game, holder.pic);
            }
        } else if (getItemViewType(position) == TYPE_PIC_ONE) {
            // Same tag check as the top-bottom branch, without resizing the container.
            if (holder.pic.getTag(R.id.iv_pic) == null ||
                    (holder.pic.getTag(R.id.iv_pic) != null && !TextUtils.equals(information.getHeadpic1(), (String) holder.pic.getTag(R.id.iv_pic)))) {
                holder.pic.setTag(R.id.iv_pic, information.getHeadpic1());
                holder.labelText.setVisibility(View.GONE);
                ImageLoader.ins().loadImage(context, information.getHeadpic1(), R.drawable.ic_def_game, holder.pic);
            }
        } else if (getItemViewType(position) == TYPE_PIC_MORE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.contentWrap.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = imageHeight;

            // Builds the preview list from up to three non-empty headpic URLs, each with its
            // view's size and window position read at bind time. Before the views are laid out,
            // those reads give 0. The click listeners capture this list and pass it to
            // PicPreviewActivity with a fixed CURRENT_ITEM of 0, 1 or 2.
            final List<ImageInfo> list = new ArrayList<>();
            if (!TextUtils.isEmpty(information.getHeadpic1())) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setBigImageUrl(information.getHeadpic1());

                imageInfo.imageViewWidth = holder.pic1.getWidth();
                imageInfo.imageViewHeight = holder.pic1.getHeight();

                int locations[] = new int[2];
                holder.pic1.getLocationInWindow(locations);

                imageInfo.imageViewX = locations[0];
                // Window Y minus the status bar height; for example, a Y of 500 with a status bar
                // of 75 gives 425.
                imageInfo.imageViewY = locations[1] - statusBarHeight;
                list.add(imageInfo);
                // The load and the click listener are set only when the tag differs. A rebind with
                // the same URL therefore keeps the listener, and the list it captured, from the
                // bind that loaded the image.
                if (holder.pic1.getTag(R.id.iv_pic1) == null ||
                        (holder.pic1.getTag(R.id.iv_pic1) != null && !TextUtils.equals((String) holder.pic1.getTag(R.id.iv_pic1), information.getHeadpic1()))) {
                    holder.pic1.setTag(R.id.iv_pic1, information.getHeadpic1());

                    ImageLoader.ins().loadImage(context, information.getHeadpic1(), R.drawable.ic_def_game, holder.pic1);
                    holder.pic1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the preview with the whole list and this picture's index.
                            // overridePendingTransition(0, 0) turns off the default activity
                            // transition and needs context to be an Activity.
                            Intent intent = new Intent(context, PicPreviewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("IMAGE_INFO", (Serializable) list);
                            bundle.putInt("CURRENT_ITEM", 0);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    });
                }
            }
            if (!TextUtils.isEmpty(information.getHeadpic2())) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setBigImageUrl(information.getHeadpic2());

                imageInfo.imageViewWidth = holder.pic2.getWidth();
                imageInfo.imageViewHeight = holder.pic2.getHeight();

                int locations[] = new int[2];
                holder.pic2.getLocationInWindow(locations);

                imageInfo.imageViewX = locations[0];
                imageInfo.imageViewY = locations[1] - statusBarHeight;
                list.add(imageInfo);
                if (holder.pic2.getTag(R.id.iv_pic2) == null ||
                        (holder.pic2.getTag(R.id.iv_pic2) != null && !TextUtils.equals((String) holder.pic2.getTag(R.id.iv_pic2), information.getHeadpic2()))) {
                    holder.pic2.setTag(R.id.iv_pic2, information.getHeadpic2());

                    ImageLoader.ins().loadImage(context, information.getHeadpic2(), R.drawable.ic_def_game, holder.pic2);
                    holder.pic2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PicPreviewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("IMAGE_INFO", (Serializable) list);
                            bundle.putInt("CURRENT_ITEM", 1);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    });
                }
            }
            if (!TextUtils.isEmpty(information.getHeadpic3())) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setBigImageUrl(information.getHeadpic3());

                imageInfo.imageViewWidth = holder.pic3.getWidth();
                imageInfo.imageViewHeight = holder.pic3.getHeight();

                int locations[] = new int[2];
                holder.pic3.getLocationInWindow(locations);

                imageInfo.imageViewX = locations[0];
                imageInfo.imageViewY = locations[1] - statusBarHeight;
                list.add(imageInfo);
                if (holder.pic3.getTag(R.id.iv_pic3) == null ||
                        (holder.pic3.getTag(R.id.iv_pic3) != null && !TextUtils.equals((String) holder.pic3.getTag(R.id.iv_pic3), information.getHeadpic3()))) {
                    holder.pic3.setTag(R.id.iv_pic3, information.getHeadpic3());

                    ImageLoader.ins().loadImage(context, information.getHeadpic3(), R.drawable.ic_def_game, holder.pic3);
                    holder.pic3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PicPreviewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("IMAGE_INFO", (Serializable) list);
                            bundle.putInt("CURRENT_ITEM", 2);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    });
                }
            }

        } else if (getItemViewType(position) == TYPE_GAME) {
            // An empty description hides descText; otherwise the text is shown.
            if (TextUtils.isEmpty(information.getVdesc())) {
                holder.descText.setVisibility(View.GONE);
            } else {
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(information.getVdesc());
            }
            // Game rows show the picture container and hide the video view. Here contentWrap must
            // sit in a FrameLayout for the params cast.
            holder.contentWrap.setVisibility(View.VISIBLE);
            holder.videoView.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.contentWrap.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = imageHeight;

            if (holder.pic.getTag(R.id.iv_pic) == null ||
                    (holder.pic.getTag(R.id.iv_pic) != null && !TextUtils.equals((String) holder.pic.getTag(R.id.iv_pic), information.getHeadpic1()))) {
                holder.pic.setTag(R.id.iv_pic, information.getHeadpic1());
                holder.labelText.setVisibility(View.GONE);
                ImageLoader.ins().loadImage(context, information.getHeadpic1(), R.drawable.ic_def_game, holder.pic);
            }
        } else if (getItemViewType(position) == TYPE_OTHER) {
            // Always holds two entries, from headpic1 and headpic2, even if either is empty. They
            // are shown in a fresh two-column grid with a new ListImageAdapter on every bind.
            final List<ImageInfo> list = new ArrayList<>();
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setBigImageUrl(information.getHeadpic1());
            list.add(imageInfo);

            ImageInfo imageInfo1 = new ImageInfo();
            imageInfo1.setBigImageUrl(information.getHeadpic2());
            list.add(imageInfo1);
            final ListImageAdapter adapter = new ListImageAdapter(context, list);
            GridLayoutManager manager = new GridLayoutManager(context, 2);
            holder.imageList.setLayoutManager(manager);
            holder.imageList.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                // Inside this callback, position is the grid index from the inner adapter and
                // shadows the row position. Every entry gets the tapped cell's size and location,
                // so the preview starts from that cell's bounds whichever image it shows.
                @Override
                public void onItemClick(View view, int position, long itemid) {
                    for (int i = 0; i < list.size(); i++) {
                        ImageInfo info = list.get(i);

                        info.imageViewWidth = view.getWidth();
                        info.imageViewHeight = view.getHeight();

                        int locations[] = new int[2];
                        view.getLocationInWindow(locations);

                        info.imageViewX = locations[0];
                        info.imageViewY = locations[1] - statusBarHeight;
                    }
                    Intent intent = new Intent(context, PicPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IMAGE_INFO", (Serializable) list);
                    bundle.putInt("CURRENT_ITEM", position);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            });
        }
        // A row tap records the id as clicked and dims the title at once, without waiting for a
        // rebind. It then forwards to mListener from BaseRecyclerAdapter with the bind-time
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameVideoApplication.instance.addClickedId((int) information.getObjId());
                holder.titleText.setTextColor(Color.parseColor("#5E6D7C"));
                if (mListener != null) {
                    mListener.onItemClick(v, position, getItemId(position));
                }
            }
        });
    }


    /**
     * Holds every view id that any row layout may contain. Ids absent from the inflated layout
     * leave their field null.
     */
    class InformationViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView pic1;

        View topLine;
        VideoClickListener videoListener;
        View contentWrap;

        TextView labelText;
        ImageView pic;
        NoAudioNoneVideoView videoView;

        ImageView pic2;
        ImageView pic3;
        TextView timeText;
        ImageView closeButton;
        RecyclerView imageList;
        TextView adLabel;

        ImageView praiseIcon;

        TextView titleText;
        View rightIcon;

        TextView nicknameText;
        ImageView avatar;


        TextView commentText;
        TextView commentCount2Text;
        TextView likeText;

        View bottomLine;

        TextView descText;

        public InformationViewHolder(View itemView) {
            super(itemView);

            praiseIcon = (ImageView) itemView.findViewById(R.id.img_praise);
            topLine = itemView.findViewById(R.id.line_top);
            commentCount2Text = (TextView) itemView.findViewById(R.id.txt_comment2);
            pic1 = (ImageView) itemView.findViewById(R.id.iv_pic1);
            closeButton = (ImageView) itemView.findViewById(R.id.txt_x);
            adLabel = (TextView) itemView.findViewById(R.id.txt_ad);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            imageList = (RecyclerView) itemView.findViewById(R.id.rv_image);
            contentWrap = itemView.findViewById(R.id.contentWrap);
            labelText = (TextView) itemView.findViewById(R.id.tv_label);
            pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            videoView = (NoAudioNoneVideoView) itemView.findViewById(R.id.video_view);
            pic2 = (ImageView) itemView.findViewById(R.id.iv_pic2);
            pic3 = (ImageView) itemView.findViewById(R.id.iv_pic3);
            rightIcon = itemView.findViewById(R.id.img_right);
            titleText = (TextView) itemView.findViewById(R.id.txt_top);
            nicknameText = (TextView) itemView.findViewById(R.id.txt_left);
            commentText = (TextView) itemView.findViewById(R.id.txt_comment);
            likeText = (TextView) itemView.findViewById(R.id.txt_like);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            descText = (TextView) itemView.findViewById(R.id.txt_game_des);
            bottomLine = itemView.findViewById(R.id.line);
        }

        /**
         * Stores the listener on the holder; bindItem calls this only when videoClickListener is
         * set.
         */
        public void setVideoListener(VideoClickListener videoListener) {
            this.videoListener = videoListener;
        }
    }

    /**
     * bindItem reads this field both when binding a video row and when its cover is tapped, so
     * setting it before rows bind covers both uses.
     */
    public void setVideoClickListener(VideoClickListener videoListener) {
        this.videoClickListener = videoListener;
    }

    private VideoClickListener videoClickListener;
}
