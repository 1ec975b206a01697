/*
 * Binds and refreshes the anchor header of a live room, which has two layouts: one for room type 8
 * and one for every other type. initViews must run first, because it looks up the views and
 * chooses which layout is visible. The update methods then write the name, heat value, fan count,
 * follow button, PK record and love-fans icon into the layout that the room type selects. Every
 * click registered here is forwarded to the owning room fragment. The love-fans icon and its hint
 * are driven by a frame animation and by in and out view animations, whose listeners change
 * visibility when an animation starts or ends.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

public class AnchorInfoPanel implements View.OnClickListener {

    private ImageView pkPunishmentIcon;
    private TextView pkRecordText;
    private View liveInfoButton;
    private View rootView;
    private Context context;
    private CircularImageView anchorAvatar;
    private MBLiveRoomFragment roomHolder;

    /**
     * Only stores references; no view is looked up until initViews runs.
     */
    public AnchorInfoPanel(MBLiveRoomFragment roomHolder, Context context, View root) {
        this.roomHolder = roomHolder;
        this.context = context;
        rootView = root;
    }

    public void initViews() {
        liveInfoLayout = (FrameLayout) rootView.findViewById(R.id.fl_liveinfo);
        soundsAnchorInfo = rootView.findViewById(R.id.fl_souds_anchor_info);

        soundTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sound_type);
        anchorInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_liveroom_anchor_info);
        soundsAnchorInfo.setOnClickListener(this);
        anchorAvatar = (CircularImageView) rootView.findViewById(R.id.iv_anchor_avatar);
        pkPunishmentIcon = (ImageView) rootView.findViewById(R.id.iv_pk_punishment);
        pkRecordText = (TextView) rootView.findViewById(R.id.tv_pk_record);
        anchorAvatar.setOnClickListener(this);
        pkPunishmentIcon.setOnClickListener(this);

        coinLayout = (LinearLayout) rootView.findViewById(R.id.ll_liveroom_coin);

        coinLayout.setOnClickListener(this);
        coinText = (TextView)rootView.findViewById(R.id.tv_anchor_coin);
        liveInfoButton = rootView.findViewById(R.id.ll_liveroom_liveinfo);
        liveInfoButton.setOnClickListener(this);
        fansText = (TextView)rootView.findViewById(R.id.tv_anchor_fans);
        nameText = (TextView)rootView.findViewById(R.id.tv_anchor_name);

        rightButtonLayout = (FrameLayout) rootView.findViewById(R.id.fl_right_button);
        addAttentionText = (TextView)rootView.findViewById(R.id.tv_add_attention);
        loveFansIcon = (ImageView)rootView.findViewById(R.id.iv_lovefans);
        loveFansHint = (LinearLayout)rootView.findViewById(R.id.ll_lovefans_hint);
        soundsAttentionText = (TextView) rootView.findViewById(R.id.iv_sounds_attention);
        liveAnchorNameText = (TextView) rootView.findViewById(R.id.tv_liveroom_anchor_name);
        fansCountText = (TextView) rootView.findViewById(R.id.tv_fans_count);
        fansValueText = (TextView) rootView.findViewById(R.id.tv_fans_value);
        liveAnchorNameText.setOnClickListener(this);
        soundsAttentionText.setOnClickListener(this);
        addAttentionText.setOnClickListener(this);
        loveFansIcon.setOnClickListener(this);
        loveFansHint.setOnClickListener(this);

        // Room type 8 shows the anchor-info block and hides the coin counter. Rid 666 and rid 999
        // each get their own background, compared as strings, and any other rid keeps the layout
        // default.
        if (roomHolder.getRoomInfo().getRoomType() == 8) {
            soundsAnchorInfo.setVisibility(View.VISIBLE);
            liveInfoLayout.setVisibility(View.GONE);
            anchorInfoLayout.setVisibility(View.VISIBLE);
            coinLayout.setVisibility(View.GONE);
            if ("666".equals("" + roomHolder.getRoomInfo().getRid())) {
                soundTypeLayout.setBackgroundResource(R.drawable.mb_live_sounds_anchor_bg);
            } else if ("999".equals("" + roomHolder.getRoomInfo().getRid())) {
                soundTypeLayout.setBackgroundResource(R.drawable.mb_live_xuanwu_anchor_bg);
            }
        } else {
            liveInfoLayout.setVisibility(View.VISIBLE);
            soundsAnchorInfo.setVisibility(View.GONE);
            anchorInfoLayout.setVisibility(View.GONE);
            coinLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every listener registered in initViews ends here, and the fragment tells the views apart
        // itself.
        roomHolder.onClick(v);
    }

    /**
     * roomType picks the target text: fansCountText for type 8, fansText for any other type. The
     * null checks turn a call made before initViews into a no-op.
     */
    public void setFansCount(int count, int roomType) {
        if (roomType == 8) {
            if (fansCountText != null) {
                fansCountText.setText(NineShowApplication.appContext.getResources().getString(R.string.mb_liveroom_anchorinfo, "" + count));
            }
        } else {
            if (fansText != null) {
                fansText.setText(NineShowApplication.appContext.getResources().getString(R.string.mb_liveroom_anchorinfo, "" + count));
            }
        }
    }

    /**
     * 更新pk信息
     *
     * @param room
     */
    public void updatePkInfo(RoomInfo room) {
        // When getBlackHouse() is 0, the punishment icon and the record are hidden, and the win
        // count is shown only when it is 3 or more. A count below 10 gets a leading space, so "5"
        // becomes " 5", while "12" is shown as it is. succnum must parse as an integer, or
        // Integer.valueOf throws NumberFormatException.
        if (room.getBlackHouse() == 0) {
            pkPunishmentIcon.setVisibility(View.GONE);
            pkRecordText.setVisibility(View.GONE);
            if (room.getBhouse() != null && !TextUtils.isEmpty(room.getBhouse().getSuccnum())
                    && Integer.valueOf(room.getBhouse().getSuccnum()) >= 3) {
                pkRecordText.setVisibility(View.VISIBLE);
                if (Integer.valueOf(room.getBhouse().getSuccnum()) >= 10) {
                    pkRecordText.setText(room.getBhouse().getSuccnum());
                } else {
                    pkRecordText.setText(" " + room.getBhouse().getSuccnum());
                }
            }
        } else {
            pkPunishmentIcon.setVisibility(View.VISIBLE);
        }
        // The name, heat value, fan count and follow state are refreshed on every PK update as
        // well.
        updateAnchorInfo(room);
    }

    /**
     * 更新关注状态
     *
     * @param roomInfo
     */
    public void updateFollowState(final RoomInfo roomInfo) {
        // A null roomInfo does nothing. The cast requires context to be an Activity, and the work
        // is posted to its UI thread, so this method may be called from any thread.
        if (roomInfo != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (roomInfo.getRoomType() == 8) {
                        soundsAttentionText.setVisibility(roomHolder.getRoomInfo().isfollow() ? View.GONE : View.VISIBLE);
                        // The visibility that ends up shown comes from the voice mic's isFollow: 0
                        // shows the follow button and any other value hides it.
                        if (roomInfo.getVoiceMicInfo().getIsFollow() == 0) {
                            soundsAttentionText.setVisibility(View.VISIBLE);
                        } else {
                            soundsAttentionText.setVisibility(View.GONE);
                        }
                    } else {
                        if (roomInfo.isfollow()) {
                            addAttentionText.setVisibility(View.GONE);
                        } else {
                            addAttentionText.setVisibility(View.VISIBLE);
                        }
                        soundsAttentionText.setVisibility(View.VISIBLE);
                    }

                    // Signed rooms show the right-hand button area together with the love-fans
                    // icon; unsigned rooms hide both.
                    if (roomInfo.getSigned() == 1) {
                        rightButtonLayout.setVisibility(View.VISIBLE);
                        loveFansIcon.setVisibility(View.VISIBLE);
                    } else {
                        loveFansIcon.setVisibility(View.GONE);
                        rightButtonLayout.setVisibility(View.GONE);
                    }

                    // The fragment's own RoomInfo is marked as followed on every run, whichever
                    // branches were taken above.
                    roomHolder.getRoomInfo().setIsfollow(true);
                }
            });
        }
    }

    public void startLoveFansAnim() {
        if (loveFansIcon != null) {
            // Setting the animation resource and reading the drawable back yields the
            // AnimationDrawable to start. The reference is kept so that stopLoveFansAnim can stop
            // it later.
            loveFansIcon.setImageResource(R.drawable.lovefans_anim);
            loveFansDrawable = (AnimationDrawable) loveFansIcon.getDrawable();
            loveFansDrawable.start();
        }
    }

    /**
     * 显示粉丝等级信息浮窗
     *
     * @param isShown
     * @return
     */
    public boolean showLoveFansHint(boolean isShown) {
        // Returns true only when an in-animation was started, which needs the hint view to exist
        // and isShown to be false. A new animation is loaded on each call, and the hint becomes
        // visible when the animation starts, not when it is requested.
        boolean isHintDisplay = false;
        if (loveFansHint != null && !isShown) {
            loveFansInAnim = AnimationUtils.loadAnimation(NineShowApplication.appContext, R.anim.lovefans_in);
            loveFansInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    loveFansHint.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            loveFansHint.startAnimation(loveFansInAnim);
            isHintDisplay = true;
        }
        return isHintDisplay;
    }

    /**
     * 隐藏粉丝等级信息浮窗
     *
     * @param activity
     * @param isShown
     */
    public void hideLoveFansHint(final Activity activity, boolean isShown) {
        // Acts only when isShown is false. When the out-animation ends, the hint is hidden and the
        // icon's frame animation restarts. That step is skipped if the activity is null or
        // finishing, so the views of a closing screen are left alone.
        if (!isShown) {
            loveFansOutAnim = AnimationUtils.loadAnimation(NineShowApplication.appContext, R.anim.lovefans_out);
            loveFansOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (activity != null && !activity.isFinishing()) {
                        loveFansHint.setVisibility(View.GONE);
                        loveFansIcon.setImageResource(R.drawable.lovefans_anim);
                        loveFansDrawable = (AnimationDrawable) loveFansIcon.getDrawable();
                        loveFansDrawable.start();
                    }
                }
            });
            loveFansHint.startAnimation(loveFansOutAnim);
        }
    }

    /**
     * 关闭粉丝特效
     */
    public void stopLoveFansAnim() {
        // Only a running animation is stopped, and the icon is first switched back to the static
        // image.
        if (loveFansDrawable != null && loveFansDrawable.isRunning()) {
            loveFansIcon.setImageResource(R.drawable.mblive_lovefans_icon);
            loveFansDrawable.stop();
        }
    }

    /**
     * 设置主播的热度值
     *
     * @param coin
     */
    public void setCoin(final long coin) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread of the Activity that context must be. Type 8 writes the
                // value to fansValueText and other types write it to coinText; for example, 1200
                // is shown as "1200".
                if (roomHolder.getRoomInfo().getRoomType() == 8) {
                    fansValueText.setText(new StringBuffer().append(coin).toString());
                } else {
                    coinText.setText(new StringBuffer().append(coin).toString());
                }
            }
        });

    }

    /**
     * 刷新主播信息
     */
    public void updateAnchorInfo(RoomInfo roomInfo) {
        // Type 8 reads the anchor name and follow flag from the voice mic info, while other types
        // use the room's own nickname, avatar and isfollow. In both cases the fan count comes from
        // the user count in the fragment's RoomInfo, not from the argument.
        if (roomInfo.getRoomType() == 8) {
            String nickname = roomInfo.getVoiceMicInfo().getMicNickname();
            // An empty nickname or "0" shows the placeholder text, and the follow button is
            // hidden.
            if (TextUtils.isEmpty(nickname) || nickname.equals("0")) {
                liveAnchorNameText.setText("暂无主播");
                soundsAttentionText.setVisibility(View.GONE);
            } else {
                liveAnchorNameText.setText(roomInfo.getVoiceMicInfo().getMicNickname());
                soundsAttentionText.setVisibility(roomInfo.getVoiceMicInfo().getIsFollow() == 1 ? View.GONE : View.VISIBLE);
            }
            fansCountText.setText(context.getResources().getString(R.string.mb_liveroom_anchorinfo, "" + roomHolder.getRoomInfo().getUsercount()));
            fansValueText.setText("" + roomInfo.getHotprice());
        } else {
            nameText.setText(roomInfo.getNickname());
            coinText.setText("" + roomInfo.getHotprice());
            fansText.setText(context.getResources().getString(R.string.mb_liveroom_anchorinfo, "" + roomHolder.getRoomInfo().getUsercount()));
            addAttentionText.setVisibility(roomInfo.isfollow() ? View.GONE : View.VISIBLE);
            NineShowApplication.displayImage(anchorAvatar, roomInfo.getHeadimage());
            // The love-fans icon needs both a follow and signed equal to 1.
            loveFansIcon.setVisibility(roomInfo.isfollow() && roomInfo.getSigned() == 1? View.VISIBLE : View.GONE);
            // The right-hand area is hidden only when both of its children are gone. Followed and
            // signed shows the icon, so the area stays visible; followed but unsigned hides both
            // children, so the area is hidden too.
            if (addAttentionText.getVisibility() == View.GONE && loveFansIcon.getVisibility() == View.GONE) {
                rightButtonLayout.setVisibility(View.GONE);
            } else {
                rightButtonLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * These views are bound in initViews and stay null until then. The animation fields are filled
     * by the love-fans methods.
     */
    private LinearLayout coinLayout;
    private TextView coinText;
    private TextView fansText;
    private TextView nameText;
    private TextView addAttentionText;
    private ImageView loveFansIcon;
    private LinearLayout loveFansHint;
    private Animation loveFansInAnim;
    private Animation loveFansOutAnim;
    private AnimationDrawable loveFansDrawable;
    private FrameLayout rightButtonLayout;
    private TextView soundsAttentionText;
    private TextView liveAnchorNameText;
    private TextView fansCountText;
    private TextView fansValueText;
    private FrameLayout liveInfoLayout;
    private View soundsAnchorInfo;
    private LinearLayout anchorInfoLayout;
    private RelativeLayout soundTypeLayout;

}
