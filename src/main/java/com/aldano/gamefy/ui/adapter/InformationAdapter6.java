/*
 * Feeds a RecyclerView list of Information items, choosing a row layout per item and filling it
 * with text, counts, tags, pictures or an inline video player. getItemViewType maps each item's
 * type and templateType to a view-type code, onCreateViewHolder inflates the matching layout, and
 * bindItem fills the holder for every kind except the zero-height hidden rows. A non-empty payload
 * bind goes through bindPartial, which changes only the comment count. Row and picture taps dim
 * the row's text and report to the base class listener, and the unlike popup reports back through
 * UnLikeCallback.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.FollowUserInfoBean;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.server.entry.Information;
import com.aldano.gamefy.server.entry.UnLike;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.popup.UnLikeInforPop;
import com.aldano.gamefy.ui.view.CircularImageView;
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

/**
 * Each of the three constructors computes the inline video height from the screen width, so every
 * row kind that reuses videoHeight shares one size.
 */
public class InformationAdapter6 extends BaseRecyclerAdapter {
    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and bindItem; codes 3 and 4
     * both give a zero-height row that bindItem leaves unfilled.
     */
    private final int TYPE_VIDEO = 0;
    private final int TYPE_PIC_TOP_BOTTOM = 1;
    private final int TYPE_PIC_ONE = 2;
    private final int TYPE_HIDDEN = 3;
    private final int TYPE_HIDDEN_ALT = 3;
    private final int TYPE_OTHER=4;
    private final int TYPE_GAME=5;
    /**
     * Selects the layout with the rv_image grid, which bindItem fills with two or three pictures.
     */
    private final int TYPE_PIC_OTHER=6;//图片模板
    private int screenWidth = 0;
    /**
     * Screen width less PhoneUtil.dipToPixel(40f); videoHeight keeps a 16:9 ratio of it. For
     * example, a 1080-pixel screen where that call returns 120 gives 960, and 960 * 9 / 16 = 540.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int statusHeight;
    private Context context;
    /**
     * Set only by the first constructor; when true every row shows its top line and hides its
     * bottom line.
     */
    private boolean compact=false;
    /**
     * Set only by the second constructor; when true each row shows the unlike icon and the pinned
     * tag is never shown.
     */
    private boolean showUnLike=false;
    /**
     * Receives the popup's onCancel result; it stays null until setUnLikeListener is called, and
     * forwarding is skipped while it is null.
     */
    private UnLikeCallback unLikeListener;

    /**
     * Handed to the video builder as the play tag, alongside the row position, for every video
     * row.
     */
    private String videoTag;
    /**
     * Nested follow-user lists stored by the first constructor; the second constructor leaves this
     * null.
     */
    ArrayList<ArrayList<FollowUserInfoBean.RecommendNotAttrUserInfoEntity>> followUsers;


    /**
     * RecyclerView's payload overload, routed to bindPartial so a payload bind can skip the full
     * bindItem work.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List list) {
            bindPartial((InformationAdapter6 .InformationViewHolder) holder,position,list);
    }
    /**
     * Full bind from the base adapter; the casts require the list to hold Information and the
     * holder to come from onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object object) {
        InformationViewHolder infoViewHolder = (InformationViewHolder) holder;
        Information info = (Information) object;
        bindItem(infoViewHolder, position, info);
    }
    /**
     * Base-class payload overload, routed to the same bindPartial as the RecyclerView overload.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position, @NonNull List payloads) {
        bindPartial((InformationViewHolder) holder,position,payloads);

    }
    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setUnLikeListener(UnLikeCallback listener){
        this.unLikeListener=listener;
    }

    /**
     * Keeps compact and followUsers; showUnLike stays false, so rows built through this form never
     * show the unlike icon.
     */
    public InformationAdapter6(Context context, List<Information> list, ArrayList<ArrayList<FollowUserInfoBean.RecommendNotAttrUserInfoEntity>> followUsers,boolean compact, String videoTag) {
        super(list);
        this.videoTag = videoTag;
        this.compact = compact;
        this.followUsers = followUsers;
        this.context = context;
        statusHeight = PhoneUtil.getStatusHeight(context);
        screenWidth = GamefyApp.getScreenWidth();
        videoWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40f, context);
        videoHeight = videoWidth * 9 / 16;
    }

    /**
     * Unlike form: showUnLike comes from the caller, compact stays false and followUsers stays
     * null. The size fields are computed the same way as in the first constructor.
     */
    public InformationAdapter6(Context context,boolean showUnLike, List<Information> list, String videoTag) {
        super(list);
        this.videoTag = videoTag;
        this.showUnLike=showUnLike;
        this.context = context;
        statusHeight = PhoneUtil.getStatusHeight(context);
        screenWidth = GamefyApp.getScreenWidth();
        videoWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40f, context);
        videoHeight = videoWidth * 9 / 16;
    }
    /**
     * Swaps the backing list in the base class through setmDataList; view types are recomputed
     * from the new items on the next bind.
     */
    public void refreshData(List<Information> list){
        setmDataList(list);
    }
    /**
     * Shortcut for the first constructor with compact set to false.
     */
    public InformationAdapter6(Context context, List<Information> list, ArrayList<ArrayList<FollowUserInfoBean.RecommendNotAttrUserInfoEntity>> followUsers, String videoTag) {
        this(context, list, followUsers,false,videoTag);
    }

    @Override
    public InformationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Layouts are inflated with a null parent, so their root layout_ attributes are dropped.
        // bindItem gives every itemView MATCH_PARENT / WRAP_CONTENT params for that reason, but
        // for the hidden and other rows, which keep a height of 0.
        if (viewType == TYPE_VIDEO) {
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cell_information_vedio_follow, null));
        } else if (viewType == TYPE_PIC_TOP_BOTTOM) {
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cell_information_infor_pic_top_bottom, null));
        } else if (viewType == TYPE_PIC_ONE) {
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cell_information_infor_pic_one_follow, null));
        }  else if (viewType == TYPE_HIDDEN || viewType == TYPE_OTHER) {
            View hiddenView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_information_infor_pic_one_follow, null);
            hiddenView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
            return new InformationViewHolder(hiddenView);
        }  else if (viewType == TYPE_GAME) {
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_information_game,null));
        }else if(viewType==TYPE_PIC_OTHER){
            return new InformationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_information_info_pic_other,null));
        }
        return null;

    }


    /**
     * Maps type 1 to video. Types 2 and 6 go by templateType: 1, 3 and unknown values give the
     * one-picture row, 2 gives top-bottom and 4 gives video. Type 3 maps to the hidden row, 4 to
     * the other row, 5 to the game row and 0 to the one-picture row, and any other type falls back
     * to the base class. Example: type 6 with templateType 2 gives TYPE_PIC_TOP_BOTTOM, and
     * bindItem then shows the ad tag because the type is 6.
     */
    @Override
    public int getItemViewType(int position) {
        if (getDataList() != null && getDataList().size() >= position) {
            if (((Information) getDataList().get(position)).getType() == 1) {
                return TYPE_VIDEO;
            } else if (((Information) getDataList().get(position)).getType() == 2||((Information) getDataList().get(position)).getType()==6) {
                if(((Information) getDataList().get(position)).getTemplateType()==1){

                    return TYPE_PIC_ONE;
                }else if(((Information) getDataList().get(position)).getTemplateType()==2){
                    return TYPE_PIC_TOP_BOTTOM;
                }else if(((Information) getDataList().get(position)).getTemplateType()==3){


                    return TYPE_PIC_ONE;
                }

                else if(((Information) getDataList().get(position)).getTemplateType()==4){
                    return TYPE_VIDEO;

                }
                else {

                    return TYPE_PIC_ONE;
                }
            } else if (((Information) getDataList().get(position)).getType() == 3) {
                return TYPE_HIDDEN;
            } else if (((Information) getDataList().get(position)).getType() == 4) {
                return TYPE_OTHER;
            } else if (((Information) getDataList().get(position)).getType() == 5) {
                return TYPE_GAME;
            } else if(((Information) getDataList().get(position)).getType()==0){
                return TYPE_PIC_ONE;
            }else  {
                return super.getItemViewType(position);
            }
        } else {
            return super.getItemViewType(position);
        }
    }

   /**
    * An empty payload list falls through to the base class's full bind. Otherwise only the first
    * payload is read, as a Bundle, and only its "num" key is acted on: num = 12 sets the comment
    * count text to 12 and leaves the picture, video and tags untouched. Other keys and later
    * payloads are ignored, and a payload that is not a Bundle fails the cast.
    */
   public void bindPartial(@NonNull InformationViewHolder holder, int position, @NonNull List<Object> mPayload){
       if(mPayload.isEmpty()){
           super.onBindViewHolder(holder, position, mPayload);
       }else {
           Bundle bundle=(Bundle) mPayload.get(0);
           Set<String>keys=bundle.keySet();
           for(String key:keys){
               switch (key){
                   case "num":
                       // The stored value must be an Integer; any other type fails the cast.
                       holder.commentCount.setText("" + ((Integer) bundle.get(key)).intValue());
                       break;
               }
           }
       }
   }

    /**
     * Fills the shared parts first (avatar, counts, title, nickname, divider lines, pinned or ad
     * tag, unlike icon, time), then the block for the row's view type, then restores the default
     * text colors and installs the row click handler. The view type is recomputed from the data
     * list here, so position must index the same list that produced the holder's type.
     */
    public void bindItem(InformationViewHolder holder, final int position, Information information) {
        // A null item, a hidden row or an other row gets no binding at all, which keeps the zero
        // height set in onCreateViewHolder.
        if (information != null && getItemViewType(position) != TYPE_HIDDEN && getItemViewType(position) != TYPE_OTHER) {
            if (holder.shareText != null) {
            }
            // Views a layout lacks come back null from findViewById, so these parts are guarded.
            // titleText, nicknameText, timeText, both lines, adTag and unLikeIcon are used
            // unguarded and must exist in every filled layout.
            if (holder.avatar != null){
                ImageLoader.getInstance().loadCircle(context, information.getHeadpic(), holder.avatar);
            }
            if (holder.likeCount!=null){
                holder.likeCount.setText(""+information.getGoodNum());
            }
            if (holder.videoView!=null){
                // Sizes the player to the full screen width at a 211:375 ratio, for example 1080 *
                // 211 / 375 = 607 pixels. For video rows the block further down replaces both
                // values with MATCH_PARENT and videoHeight.
                holder.videoView.getLayoutParams().width=GamefyApp.getScreenWidth();
                holder.videoView.getLayoutParams().height=GamefyApp.getScreenWidth()*211/375;
            }
            // A fresh params object is set on each bind, so the full-width, wrap-height size holds
            // even if the holder last carried other params.
            RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

            holder.itemView.setLayoutParams(p);


            holder.titleText.setText(information.getTitle());
            holder.nicknameText.setText(information.getNickname());
            if (information.getGoodStatus() == 1) {


            } else {

            }

            // Outside compact mode the bottom line shows on every row but the last, and the top
            // line is hidden.
            if(compact){
                holder.bottomLine.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.VISIBLE);
            }else {
                if(position==getDataList().size()-1){
                    holder.bottomLine.setVisibility(View.GONE);
                }else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
                holder.topLine.setVisibility(View.GONE);

            }



            //确定置顶或者广告
            if(!showUnLike&&information.getTopStatus()==1){
                // A pinned item (topStatus 1) gets the tag styled with bg_zhiding and select_red,
                // but only while the unlike icon is off. Otherwise type 6 items get the bg_ad tag
                // and lose their comment count, and all other items show the count with no tag.
                // Visibility is set on every path because holders are reused.
                holder.adTag.setVisibility(View.VISIBLE);
                holder.commentCount.setVisibility(View.VISIBLE);
                holder.adTag.setBackgroundResource(R.drawable.bg_zhiding);
                holder.adTag.setTextColor(context.getResources().getColor(R.color.select_red));
                holder.adTag.setText("置顶");
            }else {
                // Hidden first so a recycled holder never keeps the tag from its last item; type 6
                // turns it back on.
                holder.adTag.setVisibility(View.GONE);
                if(information.getType()==6){
                    holder.commentCount.setVisibility(View.GONE);
                    holder.adTag.setVisibility(View.VISIBLE);
                    holder.adTag.setBackgroundResource(R.drawable.bg_ad);
                    holder.adTag.setTextColor(context.getResources().getColor(R.color.c0091f9));
                    holder.adTag.setText("广告");
                }else {
                    holder.adTag.setVisibility(View.GONE);
                    holder.commentCount.setVisibility(View.VISIBLE);


                }


            }

            // For non-pinned items with showUnLike on, a tap starts LoginActivity when no user is
            // logged in, or else opens UnLikeInforPop anchored on the icon. On cancel the popup is
            // dismissed before the result is forwarded to unLikeListener.
            if(information.getTopStatus()!=1&&showUnLike){
                holder.unLikeIcon.setVisibility(View.VISIBLE);
                holder.unLikeIcon.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if(!UserManager.ins().isLogin()){
                            LoginActivity.start(context);
                        }else {
                          final UnLikeInforPop pop=new UnLikeInforPop(context);
                            // The popup is given the position captured when this row was bound,
                            // and it passes that position back in onCancel.
                            pop.setTarget(position,information);
                            pop.setOnUnLikeListener(new UnLikeInforPop.OnUnLikeListener(){
                                @Override
                                public void onCancel(int position, Information data, UnLike unLike) {
                                    pop.dismiss();
                                    if(InformationAdapter6.this.unLikeListener!=null){
                                        InformationAdapter6.this.unLikeListener.onCancel(position, data, unLike);

                                    }
                                }
                            });
                            pop.show(holder.unLikeIcon);
                        }

                    }
                });
            }else if(showUnLike) {
                // Pinned items with showUnLike on also show the icon. Here a tap does nothing
                // while logged out, and onCancel forwards the result without the adapter
                // dismissing the popup.
                holder.unLikeIcon.setVisibility(View.VISIBLE);
                holder.unLikeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(UserManager.ins().isLogin()){
                            UnLikeInforPop pop=new UnLikeInforPop(context);
                            pop.setTarget(position,information);
                            pop.setOnUnLikeListener(new UnLikeInforPop.OnUnLikeListener(){
                                @Override
                                public void onCancel(int position,Information data,UnLike unLike) {
                                    if(InformationAdapter6.this.unLikeListener!=null){
                                        InformationAdapter6.this.unLikeListener.onCancel(position, data, unLike);

                                    }
                                }
                            });
                            pop.show(holder.unLikeIcon);
                        }
                    }
                });

            }else {
                // Hidden whenever showUnLike is off, whatever the item's topStatus.
                holder.unLikeIcon.setVisibility(View.GONE);
            }
            //时间
            if(information.getCtime()==0){
                // A ctime of 0 counts as no time and hides the field.
                holder.timeText.setVisibility(View.GONE);
            }else {
                holder.timeText.setVisibility(View.VISIBLE);
                // ctime is treated as seconds and multiplied by 1000L in long arithmetic, so
                // 1,700,000,000 becomes 1,700,000,000,000 milliseconds without overflowing int.
                holder.timeText.setText(TimeUtil.formatGameInforPostTime(context,information.getCtime() * 1000L));
            }
            //评论
            if (holder.commentCount != null) {
                // Negative counts are shown as 0, so -1 displays as 0. This overwrites any value
                // an earlier payload bind put here.
                holder.commentCount.setText(information.getCommentNum() < 0 ? 0 + "" : information.getCommentNum() + "");
            }



            if (holder.likeCountLabel != null) {
                holder.likeCountLabel.setText(information.getGoodNum() < 0 ? 0 + "" : information.getGoodNum() + "");

            }




            // Video rows bind the item to the player view and force it to full width at
            // videoHeight. The player is set up with touch gestures off, caching under
            // GamefyApp.cacheDir while playing, setRotateViewAuto and setLockLand on, no looping,
            // and custom enlarge and shrink icons. The row position and videoTag go in as the play
            // position and play tag.
            if (getItemViewType(position) == TYPE_VIDEO) {
                // The listener reaches the holder only when one is set; otherwise the holder keeps
                // its earlier value or null.
                if (videoStartListener != null) {
                    holder.setVideoListener(videoStartListener);
                }
                holder.videoView.setInformation(information);
                 // The cast requires video_view's parent in the video layout to be a LinearLayout.
                 LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) holder.videoView.getLayoutParams();
                layoutParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height=videoHeight;
                String videoUrl = TextUtils.isEmpty(information.getPlayUrl()) ? "" : information.getPlayUrl();
                new GSYVideoOptionBuilder().setIsTouchWiget(false)
                        .setUrl(videoUrl)
                        .setVideoTitle(information.getTitle())
                        .setCacheWithPlay(true)
                        .setCachePath(new File(GamefyApp.cacheDir))
                        .setRotateViewAuto(true)
                        .setLockLand(true)
                        .setPlayTag(videoTag)
                        .setShowFullAnimation(true)
                        .setNeedLockFull(false)
                        .setLooping(false)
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
                                // After prepare, waits 100 ms on the row's view and then, if the
                                // view reports itself muted, tells the shared GSYVideoManager to
                                // mute. This path only turns mute on, never off.
                                holder.itemView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (holder.videoView.isMuted()) {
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
                // Tapping the cover starts playback directly through startPlayLogic.
                holder.videoView.getCoverImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.videoView.startPlayLogic();
                    }
                });
                // The cover uses harPic with a 480 x 242 sizing suffix when harPic is non-empty,
                // and otherwise headpic1 with no suffix.
                holder.videoView.loadCover(TextUtils.isEmpty(information.getHarPic()) ? information.getHeadpic1() : information.getHarPic() + "?imageView2/1/w/480/h/242");
                holder.videoView.hideVoiceButton();
            }
            //单张图片模板
            else if (getItemViewType(position) == TYPE_PIC_TOP_BOTTOM) {
                // Top-bottom rows size contentWrap like the player, full width at videoHeight; the
                // cast needs contentWrap's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWrap.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = videoHeight;



                // The iv_pic tag holds the URL last loaded into this ImageView, so rebinding a
                // holder to the same picture skips a reload. A null headpic1 leaves the tag null,
                // so such an item reloads on every bind.
                if (holder.picImage.getTag(R.id.iv_pic) == null || !TextUtils.equals(information.getHeadpic1(), (String)holder.picImage.getTag(R.id.iv_pic))) {
                    holder.picImage.setTag(R.id.iv_pic, information.getHeadpic1());

                    holder.labelText.setVisibility(View.GONE);


                    int targetWidth1 = GamefyApp.getScreenWidth();
                    // Integer division runs first: for a 1080 width, 1080 / 150 = 7 and 7 * 92 =
                    // 644. Mobile data then asks for 432 x 257 (0.4 of each side) and other
                    // networks for 720 x 429 (two thirds).
                    int targetHeight1 = (targetWidth1 / 150) * 92;
                    int targetWidth2;
                    int targetHeight2;
                    if (NetUtils.isMobile(context)) {
                        targetWidth2 = (int) (targetWidth1 * 0.4);
                        targetHeight2 = (int) (targetHeight1 * 0.4);

                    } else {
                        targetWidth2 = (int) (targetWidth1 * (2d / 3));
                        targetHeight2 = (int) (targetHeight1 * (2d / 3));

                    }
                    // The computed size is appended to headpic1 as an imageView2 query, with
                    // ic_def_game as the placeholder. The tag was set before this load, so a later
                    // bind with the same URL does not request it again, whatever the outcome of
                    // this load.
                    ImageLoader.getInstance().loadImage(context, information.getHeadpic1() + "?imageView2/1/w/" + targetWidth2 + "/h/" + targetHeight2, R.drawable.ic_def_game, holder.picImage, 14);

                }


            }
            //单张图片模板
            else if (getItemViewType(position) == TYPE_PIC_ONE) {



                // Same URL-tag check as the top-bottom row, but the size is based on a third of
                // the screen width.
                if (holder.picImage.getTag(R.id.iv_pic) == null|| !TextUtils.equals(information.getHeadpic1(), (String)holder.picImage.getTag(R.id.iv_pic))) {
                    holder.picImage.setTag(R.id.iv_pic, information.getHeadpic1());

                    holder.labelText.setVisibility(View.GONE);
                    // Example: 1080 / 3 = 360, and 360 * 182 / 351 = 186, so the height is 186.
                    // Mobile data then asks for 144 x 74, other networks for 240 x 124.
                    int targetWidth1 = GamefyApp.getScreenWidth()/3;
                    int targetHeight1 = targetWidth1*182/351;
                    int targetWidth2;
                    int targetHeight2;
                    if (NetUtils.isMobile(context)) {
                        targetWidth2 = (int) (targetWidth1 * 0.4);
                        targetHeight2 = (int) (targetHeight1 * 0.4);

                    } else {
                        targetWidth2 = (int) (targetWidth1 * (2d / 3));
                        targetHeight2 = (int) (targetHeight1 * (2d / 3));

                    }
                    ImageLoader.getInstance().loadImage(context, information.getHeadpic1() + "?imageView2/1/w/" + targetWidth2 + "/h/" + targetHeight2, R.drawable.ic_def_game, holder.picImage, 14);


                }


            } else if (getItemViewType(position) == TYPE_HIDDEN) {


            }
            //游戏模板
            else if(getItemViewType(position)==TYPE_GAME){
                // Game rows show vdesc only when it is non-empty, and they hide the player in
                // favour of contentWrap.
                if(TextUtils.isEmpty(information.getVdesc())){
                    holder.gameDesc.setVisibility(View.GONE);
                }else {
                    holder.gameDesc.setVisibility(View.VISIBLE);
                    holder.gameDesc.setText(information.getVdesc());
                }
                holder.contentWrap.setVisibility(View.VISIBLE);
                holder.videoView.setVisibility(View.GONE);
                // Here contentWrap's parent must be a FrameLayout, unlike the LinearLayout parent
                // the top-bottom layout needs.
                android.widget.FrameLayout.LayoutParams layoutParams= (android.widget.FrameLayout.LayoutParams) holder.contentWrap.getLayoutParams();
                layoutParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height=videoHeight;


                if (holder.picImage.getTag(R.id.iv_pic) == null||!TextUtils.equals(information.getHeadpic1(), (String)holder.picImage.getTag(R.id.iv_pic))) {
                    holder.picImage.setTag(R.id.iv_pic, information.getHeadpic1());

                    holder.labelText.setVisibility(View.GONE);
                    int targetWidth1 = GamefyApp.getScreenWidth();
                    // For a 1080 width, 1080 / 351 = 3 and 3 * 182 = 546. Mobile data then asks
                    // for 432 x 218 and other networks for 720 x 364.
                    int targetHeight1 = (targetWidth1 / 351) * 182;
                    int targetWidth2;
                    int targetHeight2;
                    if (NetUtils.isMobile(context)) {
                        targetWidth2 = (int) (targetWidth1 * 0.4);
                        targetHeight2 = (int) (targetHeight1 * 0.4);

                    } else {
                        targetWidth2 = (int) (targetWidth1 * (2d / 3));
                        targetHeight2 = (int) (targetHeight1 * (2d / 3));

                    }
                    ImageLoader.getInstance().loadImage(context, information.getHeadpic1() + "?imageView2/1/w/" + targetWidth2 + "/h/" + targetHeight2, R.drawable.ic_def_game, holder.picImage, 14);
                }
            }
            //图片模板其他情况
            else if(getItemViewType(position)==TYPE_PIC_OTHER){
                // Builds the grid from headpic1 and headpic2, and adds headpic3 only when it is
                // non-empty, so the list has two or three entries. A new adapter and layout
                // manager are set on every bind.
                ArrayList<ImageInfo> list=new ArrayList<>();
                ImageInfo info=new ImageInfo();
                info.setBigImageUrl(information.getHeadpic1());
                list.add(info);
                ImageInfo info2=new ImageInfo();
                info2.setBigImageUrl(information.getHeadpic2());
                list.add(info2);
                if(!TextUtils.isEmpty(information.getHeadpic3())){

                    ImageInfo info3=new ImageInfo();
                    info3.setBigImageUrl(information.getHeadpic3());
                    list.add(info3);

                }
                ListImageAdapter adapter=new ListImageAdapter(context,list);
                // The span count equals the picture count, so all the pictures sit in one row of
                // equal cells.
                GridLayoutManager manager=new GridLayoutManager(context,list.size());
                holder.imageRecycler.setLayoutManager(manager);
                holder.imageRecycler.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener(){
                    @Override
                    public void onItemClick(View view, int imageIndex, long id) {
                        // A picture tap marks the row as read with the same dimmed colors a row
                        // tap uses.
                        holder.titleText.setTextColor(Color.parseColor("#80333333"));
                        holder.nicknameText.setTextColor(Color.parseColor("#808D97A1"));
                        holder.timeText.setTextColor(Color.parseColor("#808D97A1"));
                        holder.commentCount.setTextColor(Color.parseColor("#808D97A1"));



                        // report the clicked item's adapter position, not the image index
                        if (mListener != null) {
                            mListener.onItemClick(view, position, getItemId(position));
                        }

                    }
                });
            }
            // Restores the colors captured when the holder was built, so a recycled holder does
            // not keep the dimmed colors from a row tapped earlier.
            holder.titleText.setTextColor(holder.titleColors);
            holder.nicknameText.setTextColor(holder.nicknameColors);
            holder.timeText.setTextColor(holder.timeColors);
            holder.commentCount.setTextColor(holder.commentColors);
            // A row tap switches the four texts to colors with an 80 alpha byte, then reports the
            // bind-time position to the base class listener if one is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.titleText.setTextColor(Color.parseColor("#80333333"));
                    holder.nicknameText.setTextColor(Color.parseColor("#808D97A1"));
                    holder.timeText.setTextColor(Color.parseColor("#808D97A1"));
                    holder.commentCount.setTextColor(Color.parseColor("#808D97A1"));

                    if (mListener != null) {
                        mListener.onItemClick(v, position, getItemId(position));
                    }
                }
            });
        }


    }

    /**
     * Set through setVideoStartListener and copied to each video row's holder on bind; rows bound
     * before it is set keep whatever their holder had.
     */
    private VideoStartListener videoStartListener;

    public void setVideoStartListener(VideoStartListener videoStartListener) {
        this.videoStartListener = videoStartListener;
    }

    /**
     * Looks up every view id once. A view the inflated layout lacks stays null, which is why
     * bindItem guards some of them.
     */
    class InformationViewHolder extends BaseRecyclerViewHolder {
        VideoStartListener videoListener;
        CircularImageView avatar;
        TextView commentCount;// 评论
        TextView shareText;// 分享
        TextView likeCount;// 点赞
        View topLine;
        TextView nicknameText;
        ImageView unLikeIcon;//"X"

        JustifyTextView titleText;
        TextView adTag;//"广告"标签
        TextView timeText;//资讯时间日期
        TextView likeCountLabel;//点赞数量角标
        View bottomLine;//单项之间的分隔线
        NoAudioNoneVideoView videoView;
        ImageView picImage;
        RecyclerView imageRecycler;
        TextView gameDesc;
         View rightImage;

        TextView labelText;
        View contentWrap;
        ColorStateList titleColors;
        ColorStateList nicknameColors;
        ColorStateList timeColors;
        ColorStateList commentColors;
        /**
         * Copies the default text colors of the title, nickname, time and comment views, so these
         * four ids must exist in every layout, including the one used for hidden rows.
         */
        public InformationViewHolder(View view) {
            super(view);

            avatar = (CircularImageView) view.findViewById(R.id.icon);
            commentCount = (TextView) view.findViewById(R.id.txt_comment2);
            shareText = (TextView) view.findViewById(R.id.txt_share);
            likeCount = (TextView) view.findViewById(R.id.txt_zan);
            topLine=view.findViewById(R.id.line_top);
            unLikeIcon=view.findViewById(R.id.txt_x);
            adTag=view.findViewById(R.id.txt_ad);
            timeText=view.findViewById(R.id.txt_time);
            imageRecycler=view.findViewById(R.id.rv_image);

            labelText=view.findViewById(R.id.tv_label);
            picImage=view.findViewById(R.id.iv_pic);
            contentWrap=  view.findViewById(R.id.contentWrap);
            rightImage= view.findViewById(R.id.img_right);
            titleText= (JustifyTextView) view.findViewById(R.id.txt_top);
            videoView = (NoAudioNoneVideoView) view.findViewById(R.id.video_view);
            nicknameText=view.findViewById(R.id.txt_left);
            gameDesc=view.findViewById(R.id.txt_game_des);
            bottomLine=view.findViewById(R.id.line);
            titleColors=titleText.getTextColors();
            nicknameColors=nicknameText.getTextColors();
            timeColors=timeText.getTextColors();
            commentColors=commentCount.getTextColors();

        }

        /**
         * Stores the listener on the holder; bindItem calls this only for video rows.
         */
        public void setVideoListener(VideoStartListener listener) {
            this.videoListener = listener;
        }
    }

    /**
     * Takes a player view and its item; an implementation reaches video-row holders through
     * setVideoStartListener.
     */
    public interface VideoStartListener {
        void onVideoStart(NoAudioNoneVideoView videoView, Information information);
    }

    /**
     * Receives the position, item and UnLike choice that UnLikeInforPop reports through its
     * onCancel.
     */
    public interface UnLikeCallback{
        void onCancel(int position, Information data, UnLike unLike);
    }
}
