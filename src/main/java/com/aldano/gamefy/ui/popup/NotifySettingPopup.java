/*
 * Lets the user toggle three message categories (danmu, gift and system) in a small popup. Each
 * change is reported to an OnMessageShieldListener as a type code with the new visibility. Initial
 * states are read from GameLiveManager when the popup is built and held in three booleans. Each
 * row click flips its boolean, restyles its label and calls messageShield with type 0 for danmu, 1
 * for gift or 2 for system. The popup does not write the flags back to GameLiveManager itself; it
 * only passes the new value to the listener.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.GameLiveManager;
import com.aldano.library.util.PhoneUtil;

public class NotifySettingPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private OnMessageShieldListener listener;

    private LinearLayout danmuItem;
    private LinearLayout giftItem;
    private LinearLayout systemItem;

    private TextView danmuText;
    private TextView giftText;
    private TextView systemText;

    /**
     * Local copies of the GameLiveManager flags, taken once in the constructor. Later changes in
     * the manager are not picked up by a popup that already exists.
     */
    private boolean showDanmu;
    private boolean showGift;
    private boolean showSystem;


    public NotifySettingPopup(Context context) {
        super();

        this.context = context;

        showDanmu = GameLiveManager.ins().isShowDanmu();
        showGift = GameLiveManager.ins().isShowGift();
        showSystem = GameLiveManager.ins().isShowSystem();

        // Fixed width of 100dp converted to pixels; the height follows the content.
        setWidth(PhoneUtil.dipToPixel(100, context));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.BottomMenuAnimationStyle);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = LayoutInflater.from(context).inflate(R.layout.pop_live_notify, null);
        setContentView(view);

        danmuItem = view.findViewById(R.id.ll_danmu);
        giftItem = view.findViewById(R.id.ll_gift);
        systemItem = view.findViewById(R.id.ll_system);

        danmuText = view.findViewById(R.id.tv_danmu);
        giftText = view.findViewById(R.id.tv_gift);
        systemText = view.findViewById(R.id.tv_system);

        // Clicks are taken on the whole rows rather than on the labels, and onClick routes them by
        // id.
        danmuItem.setOnClickListener(this);
        giftItem.setOnClickListener(this);
        systemItem.setOnClickListener(this);

        // Enabled categories get blue text and the checked icon; disabled ones get white text and
        // the unchecked icon. onClick applies the same two styles when a row is toggled, so both
        // places must stay in step.
        if (showDanmu) {
            danmuText.setTextColor(ContextCompat.getColor(this.context, R.color.live_blue_color));
            danmuText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.drawable.ic_notify_check_yes), null, null, null);
        } else {
            danmuText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            danmuText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.drawable.ic_notify_check_no), null, null, null);
        }

        if (showGift) {
            giftText.setTextColor(ContextCompat.getColor(this.context, R.color.live_blue_color));
            giftText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.drawable.ic_notify_check_yes), null, null, null);
        } else {
            giftText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            giftText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.drawable.ic_notify_check_no), null, null, null);
        }

        if (showSystem) {
            systemText.setTextColor(ContextCompat.getColor(this.context, R.color.live_blue_color));
            systemText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.drawable.ic_notify_check_yes), null, null, null);
        } else {
            systemText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            systemText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.drawable.ic_notify_check_no), null, null, null);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_danmu:
                // Each branch flips the flag and restyles the label. For example, showDanmu true
                // becomes false, the label turns white with the unchecked icon, and the listener
                // receives (0, false).
                if (showDanmu) {
                    showDanmu = false;
                    danmuText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    danmuText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_notify_check_no), null, null, null);
                } else {
                    showDanmu = true;
                    danmuText.setTextColor(ContextCompat.getColor(context, R.color.live_blue_color));
                    danmuText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_notify_check_yes), null, null, null);
                }
                // The listener is called after the UI update and receives the new value, not the
                // old one. With no listener set, the change stays only in this popup.
                if (listener != null) {
                    listener.messageShield(0, showDanmu);
                }
                break;
            case R.id.ll_gift:
                if (showGift) {
                    showGift = false;
                    giftText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    giftText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_notify_check_no), null, null, null);
                } else {
                    showGift = true;
                    giftText.setTextColor(ContextCompat.getColor(context, R.color.live_blue_color));
                    giftText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_notify_check_yes), null, null, null);
                }
                if (listener != null) {
                    // Type 1 identifies the gift category to the listener.
                    listener.messageShield(1, showGift);
                }
                break;
            case R.id.ll_system:
                if (showSystem) {
                    showSystem = false;
                    systemText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    systemText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_notify_check_no), null, null, null);
                } else {
                    showSystem = true;
                    systemText.setTextColor(ContextCompat.getColor(context, R.color.live_blue_color));
                    systemText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_notify_check_yes), null, null, null);
                }
                if (listener != null) {
                    // Type 2 identifies the system category to the listener.
                    listener.messageShield(2, showSystem);
                }
                break;
        }
    }

    public void setListener(OnMessageShieldListener listener) {
        this.listener = listener;
    }

    public interface OnMessageShieldListener {
        void messageShield(int type, boolean show);
    }
}
