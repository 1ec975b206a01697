/*
 * Scrolls gift and noble banners from right to left across this strip, one after another, taking
 * items from two queues held by LiveManager. showGift and showNoble queue an item and post
 * processQueue. processQueue serves the noble queue first and starts a banner either at once, when
 * nothing is on screen, or when the oldest banner has passed its notify fraction. addGiftView and
 * addNobleView build each banner and animate it across. At the notify fraction they set needNext
 * and call processQueue again, and when a scroll ends they remove the oldest view. activeViews,
 * giftItems and nobleItems hold what is on screen, oldest first, and every listener reads them
 * from the head.
 */
package com.aldano.gamefy.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.GiftMessage;
import com.aldano.gamefy.chat.NobleMessage;
import com.aldano.gamefy.logic.LiveManager;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.dialog.UserCardDialog;
import com.aldano.gamefy.utils.GiftIconLoader;
import com.aldano.gamefy.utils.NobleResUtil;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.SimpleAnimationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class GiftMarqueeView extends FrameLayout {

    /**
     * Chooses the portrait or landscape layout for banners built after it changes; set by
     * setOrientation.
     */
    private boolean portrait = true;
    /**
     * Scroll time in ms for the next banner. processQueue sets 20000 before a noble banner and
     * 10000 before a gift, and the add methods read it when they build the animator.
     */
    private int duration = 10000;

    /**
     * Used only to post processQueue after an item is queued.
     */
    private WeakHandler handler = new WeakHandler();

    /**
     * 当前播放的view
     */
    private LinkedBlockingQueue<View> activeViews = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<View> pendingViews = new LinkedBlockingQueue<>();

    /**
     * Gift items whose banners are on screen, oldest first. Index 0 is the item whose needNext and
     * notify fraction decide when the next banner may start.
     */
    private List<GiftMessage.Item> giftItems = new ArrayList<>();
    /**
     * Noble items whose banners are on screen, oldest first, read from index 0 in the same way as
     * giftItems.
     */
    private List<NobleMessage.Item> nobleItems = new ArrayList<>();

    /**
     * Cleared by pause. While false, showGift and showNoble hide the view and drop the item
     * without queuing it.
     */
    private boolean enabled = true;

    //当前直播间roomId，用于跳转
    private String roomId;

    public GiftMarqueeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * true gives the marquee background colour and the portrait layouts; false gives a transparent
     * background and the landscape layouts. Banners already scrolling keep the layout they were
     * built with.
     */
    public void setOrientation(boolean orientation) {
        portrait = orientation;
        if(orientation) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.live_marquee_bg_color));
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void pause() {
        enabled = false;
    }

    public void resume() {
        enabled = true;
    }

    public void showGift(GiftMessage.Item item) {
        // Items that arrive while paused, or while gift effects are off in LiveManager, are never
        // queued, so they do not show later either.
        if(!enabled || (!LiveManager.ins().isShowGiftEffect())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The queue is held by LiveManager rather than by this view, and processQueue polls it
        // only while this view is attached.
        LiveManager.ins().getMarqueeAnimQueue().add(item);
        // processQueue runs later through the handler, not inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        });
    }

    /**
     * Same flow as showGift, but for the noble queue, which processQueue serves first.
     */
    public void showNoble(NobleMessage.Item item) {
        if(!enabled || (!LiveManager.ins().isShowGiftEffect())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        LiveManager.ins().getNobleMarqueeQueue().add(item);
        handler.post(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        });
    }

    /**
     * With nothing on screen, starts the head of the queue at once. Otherwise it waits until the
     * oldest active item has set needNext. That flag is cleared here, so each item releases
     * exactly one follow-up. A view no longer in a window takes nothing, leaving the shared queues
     * to the screen that shows them now.
     */
    public synchronized void processQueue() {
        if(!isAttachedToWindow()) return;
        // While any noble item waits, no gift item is taken, even when gift banners are already
        // scrolling.
        if(LiveManager.ins().getNobleMarqueeQueue().size() > 0) {
            // A noble banner takes 20 s to cross the same distance a gift crosses in 10 s, so it
            // moves at half the speed.
            duration = 20000;
            if(activeViews.size() == 0) {
                NobleMessage.Item nobleItem = LiveManager.ins().getNobleMarqueeQueue().poll();
                nobleItems.add(nobleItem);
                addNobleView(nobleItem);
            } else {
                // When only gift banners are on screen, a waiting noble item follows the oldest
                // gift's halfway mark.
                if(nobleItems.size() == 0 && giftItems.size() > 0) {
                    GiftMessage.Item temp = giftItems.get(0);
                    if(temp.isNeedNext()) {
                        temp.setNeedNext(false);
                        NobleMessage.Item nobleItem = LiveManager.ins().getNobleMarqueeQueue().poll();
                        nobleItems.add(nobleItem);
                        addNobleView(nobleItem);
                    }
                } else if(nobleItems.size() > 0) {
                    NobleMessage.Item temp = nobleItems.get(0);
                    if(temp.isNeedNext()) {
                        temp.setNeedNext(false);
                        NobleMessage.Item nobleItem = LiveManager.ins().getNobleMarqueeQueue().poll();
                        nobleItems.add(nobleItem);
                        addNobleView(nobleItem);
                    }
                }
            }
        } else if(LiveManager.ins().getMarqueeAnimQueue().size() > 0) {
            duration = 10000;
            if(activeViews.size() == 0) {
                GiftMessage.Item giftItem = LiveManager.ins().getMarqueeAnimQueue().poll();
                giftItems.add(giftItem);
                addGiftView(giftItem);
            } else {
                // A gift waits only on the oldest gift banner. While only noble banners scroll,
                // giftItems is empty, so nothing starts here.
                if(giftItems.size() > 0) {
                    GiftMessage.Item temp = giftItems.get(0);
                    if(temp.isNeedNext()) {
                        temp.setNeedNext(false);
                        GiftMessage.Item giftItem = LiveManager.ins().getMarqueeAnimQueue().poll();
                        giftItems.add(giftItem);
                        addGiftView(giftItem);
                    }
                }
            }
        }
    }

    private void addGiftView(GiftMessage.Item item) {
        // Percent of the scroll at which this item lets the next banner start. At 50, the next
        // gift enters when this one is halfway across.
        item.setNotifyFraction(50);
        View giftView;
        if(portrait) {
            // Inflated without a parent, so addView below supplies default frame params, which are
            // then resized.
            giftView = LayoutInflater.from(getContext()).inflate(R.layout.view_gift_marquee_item, null);
        } else {
            giftView = LayoutInflater.from(getContext()).inflate(R.layout.view_gift_marquee_land_item, null);
        }
        // Starts one screen width to the right, off screen. The animator then moves it to one
        // screen width to the left, a travel of twice the screen width.
        giftView.setTranslationX(GamefyApp.getScreenWidth());
        ImageView ivGift = (ImageView) giftView.findViewById(R.id.iv_gift);
        TextView tvUsername = (TextView) giftView.findViewById(R.id.tv_username);
        TextView tvAnchor = (TextView) giftView.findViewById(R.id.tv_anchor);
        TextView tvGift = (TextView) giftView.findViewById(R.id.tv_gift);
        TextView tvRoom = (TextView) giftView.findViewById(R.id.tv_room);
        // For example, count 3 and gift name X give the text "3个X！".
        String giftName = item.getGiftnum() + "个" + item.getGiftname() + "！";
        ivGift.setImageDrawable(GiftIconLoader.getInstance().loadGiftIcon(getContext(), item.getGiftid()));
        tvUsername.setText(item.getUname());
        if(!TextUtils.isEmpty(item.getAnchorname())) {
            tvAnchor.setText(item.getAnchorname());
        } else {
            // Falls back to a fixed label when the item carries no anchor name.
            tvAnchor.setText("主播");
        }
        tvGift.setText(giftName);
        // The banner width comes from this sentence, measured at 13sp scaled by the display's
        // scaledDensity, plus 75dp. For example, a 300px sentence on a density-3 screen gives 300
        // + 225 = 525px.
        String showString = tvUsername.getText() + GamefyApp.getResString(R.string.gift_give_out1) + tvAnchor.getText() + tvGift.getText() + tvRoom.getText();
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(13 *getContext().getResources().getDisplayMetrics().scaledDensity);
        int width = (int) (textPaint.measureText(showString) + PhoneUtil.dip2px(getContext(), 75));
        // Tapping the sender's name opens a user card for the sender in the item's room.
        tvUsername.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserCardDialog(getContext(), item.getUid(), item.getRoomid()).show();
            }
        });
        //跳转至其他直播间
        tvRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps only when both room ids are known and differ, so a banner for the current
                // room does nothing. The current LiveActivity exits its room, the new room is
                // started, and the old activity finishes with no transition animation.
                if(!TextUtils.isEmpty(item.getRoomid()) && !TextUtils.isEmpty(roomId) && !TextUtils.equals(roomId, item.getRoomid())) {
                    if(getContext() instanceof LiveActivity)
                        ((LiveActivity) getContext()).exitRoom();
                    Live live = new Live();
                    live.setRoomid(item.getRoomid());
                    LiveActivity.start(getContext(), live);
                    if(getContext() instanceof LiveActivity) {
                        ((LiveActivity) getContext()).overridePendingTransition(0, 0);
                        ((LiveActivity) getContext()).finish();
                    }
                }
            }
        });
        // Width and gravity are set on the params that addView created, after the view has been
        // added.
        addView(giftView);
        LayoutParams layoutParams = (LayoutParams) giftView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Kept in start order, like giftItems, so the end listener can take the head of each as a
        // pair.
        activeViews.add(giftView);
        ObjectAnimator giftAnim = ObjectAnimator.ofFloat(giftView, "translationX", -GamefyApp.getScreenWidth());
        giftAnim.setInterpolator(new LinearInterpolator());
        giftAnim.setDuration(duration);
        // The listeners are added right after start(); the end and the updates that matter arrive
        // on later frames.
        giftAnim.start();
        giftAnim.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removes the oldest gift item and the oldest view, not necessarily this banner's
                // own. With equal durations, banners end in the order they started, so the two
                // match.
                if(activeViews.size() > 0) {
                    giftItems.remove(0);
                    removeView(activeViews.poll());
                }
                // The strip hides once no gift or noble banner is on screen; a later show call
                // sets it visible again.
                if(nobleItems.size() == 0 && giftItems.size() == 0) {
                    setVisibility(GONE);
                }
            }
        });

        giftAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Fraction as a whole percent, truncated; for example, 0.507 gives 50.
                int fraction = (int) (valueAnimator.getAnimatedFraction() * 100);
                // Reads the oldest gift item, not this banner's. With two 10 s gifts, the second
                // starts when the first is at 50%. When the first ends and is removed, the second
                // becomes oldest and is already at 50%, so its next frame releases the following
                // item.
                GiftMessage.Item temp = giftItems.get(0);
                if(temp.getNotifyFraction() != -1 && fraction >= temp.getNotifyFraction()) {
                    // -1 marks the trigger as spent, so later frames of this banner skip it.
                    temp.setNotifyFraction(-1);
                    temp.setNeedNext(true);
                    processQueue();
                }
            }
        });
    }

    private void addNobleView(NobleMessage.Item item) {
        // Noble banners release the next item at 70% of their scroll, later than a gift's 50%.
        item.setNotifyFraction(70);
        View nobleView;
        if(portrait) {
            nobleView = LayoutInflater.from(getContext()).inflate(R.layout.view_marquee_noble_item, null);
        } else {
            nobleView = LayoutInflater.from(getContext()).inflate(R.layout.view_marquee_noble_land_item, null);
        }
        nobleView.setTranslationX(GamefyApp.getScreenWidth());
        ImageView ivNoble = (ImageView) nobleView.findViewById(R.id.iv_noble);
        TextView tvUsername = (TextView) nobleView.findViewById(R.id.tv_username);
        TextView tvAnchor = (TextView) nobleView.findViewById(R.id.tv_anchor);
        TextView tvNoble = (TextView) nobleView.findViewById(R.id.tv_noble);
        TextView tvRoom = (TextView) nobleView.findViewById(R.id.tv_room);
        ivNoble.setImageResource(NobleResUtil.getNobleSmallIconRes(item.getNoble()));
        tvUsername.setText(item.getUsername());
        if(!TextUtils.isEmpty(item.getAnchorname())) {
            tvAnchor.setText(item.getAnchorname());
        } else {
            tvAnchor.setText("主播");
        }
        tvNoble.setText(item.getNoblename());
        // The width is measured from a fixed sentence built around the user and anchor names, at
        // 13sp plus 40dp.
        String showString = tvUsername.getText() + "在" + tvAnchor.getText() + "的直播间开通了天子，大家快去围观！";
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(13 *getContext().getResources().getDisplayMetrics().scaledDensity);
        int width = (int) (textPaint.measureText(showString) + PhoneUtil.dip2px(getContext(), 40));
        // Only the room label gets a click listener on noble banners; the user name has none here.
        tvRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same room-jump rules as on the gift banner.
                if(!TextUtils.isEmpty(item.getRoomid()) && !TextUtils.isEmpty(roomId) && !TextUtils.equals(roomId, item.getRoomid())) {
                    if(getContext() instanceof LiveActivity)
                        ((LiveActivity) getContext()).exitRoom();
                    Live live = new Live();
                    live.setRoomid(item.getRoomid());
                    LiveActivity.start(getContext(), live);
                    if(getContext() instanceof LiveActivity) {
                        ((LiveActivity) getContext()).overridePendingTransition(0, 0);
                        ((LiveActivity) getContext()).finish();
                    }
                }
            }
        });
        addView(nobleView);
        LayoutParams layoutParams = (LayoutParams) nobleView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        activeViews.add(nobleView);
        ObjectAnimator giftAnim = ObjectAnimator.ofFloat(nobleView, "translationX", -GamefyApp.getScreenWidth());
        giftAnim.setInterpolator(new LinearInterpolator());
        giftAnim.setDuration(duration);
        giftAnim.start();
        giftAnim.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(activeViews.size() > 0) {
                    // Removes the oldest noble item and the oldest view.
                    nobleItems.remove(0);
                    removeView(activeViews.poll());
                }
                // Hides when no noble banner remains and the gift queue is empty. This checks the
                // waiting gift queue, not giftItems.
                if(nobleItems.size() == 0 && LiveManager.ins().getMarqueeAnimQueue().size() == 0) {
                    setVisibility(GONE);
                }
                // Once the noble queue is drained, this asks processQueue to start a waiting gift,
                // because otherwise a gift starts only on an empty screen or at a gift banner's
                // mark.
                if (LiveManager.ins().getNobleMarqueeQueue().size() == 0)
                    processQueue();
            }
        });
        giftAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int fraction = (int) (valueAnimator.getAnimatedFraction() * 100);
                NobleMessage.Item temp = nobleItems.get(0);
                if(temp.getNotifyFraction() != -1 && fraction >= temp.getNotifyFraction()) {
                    temp.setNotifyFraction(-1);
                    temp.setNeedNext(true);
                    processQueue();
                }
            }
        });
    }

}
