/*
 * Shows a narrow drop-down offering three stream resolutions. When built, it marks the button that
 * matches GameLiveManager's current resolution as selected. On a tap it passes that resolution
 * constant and its label string to a ResolutionListener, then closes. This class only reads the
 * resolution from GameLiveManager; applying a new one is left to the listener.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.GameLiveManager;
import com.aldano.library.util.PhoneUtil;

public class ResolutionPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private Button sdButton;
    private Button hdButton;
    private Button uhdButton;
    private View contentView;
    private ResolutionListener listener;

    public View getContentView() {
        return contentView;
    }

    public ResolutionPopup(Context context) {
        super(context);
        this.context = context;
        // The width is fixed at 58dp converted to pixels, while the height wraps the three
        // buttons.
        setWidth(PhoneUtil.dip2px(this.context, 58.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.ProgramAnimationStyle);
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_live_resolution, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sdButton = contentView.findViewById(R.id.btn_sd);
        hdButton = contentView.findViewById(R.id.btn_hd);
        uhdButton = contentView.findViewById(R.id.btn_uhd);
        sdButton.setOnClickListener(this);
        hdButton.setOnClickListener(this);
        uhdButton.setOnClickListener(this);
        // Touches that reach the content view itself dismiss the popup; returning false leaves the
        // event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        // 1 = SD, 2 = HD, 3 = UHD
        if (GameLiveManager.ins().getResolution() == GameLiveManager.RESOLUTION_SD){
            // Only the matching button gets selected, which drives its highlighted state; a
            // resolution equal to none of the three constants leaves every button's selected state
            // unset.
            sdButton.setSelected(true);
            hdButton.setSelected(false);
            uhdButton.setSelected(false);
        }else if (GameLiveManager.ins().getResolution() == GameLiveManager.RESOLUTION_HD){
            sdButton.setSelected(false);
            hdButton.setSelected(true);
            uhdButton.setSelected(false);
        }else if (GameLiveManager.ins().getResolution() == GameLiveManager.RESOLUTION_UHD){
            sdButton.setSelected(false);
            hdButton.setSelected(false);
            uhdButton.setSelected(true);
        }

    }


    @Override
    public void onClick(View v) {
        // Each button reports its constant and label, then closes the popup even when no listener
        // is set.
        switch (v.getId()) {
            case R.id.btn_sd:{
                if (listener != null){
                    listener.resolutionSelected(GameLiveManager.RESOLUTION_SD, context.getString(R.string.live_game_resolution_sd));
                }
                this.dismiss();
                break;
            }
            case R.id.btn_hd:{
                if (listener != null){
                    // For example, tapping btn_hd sends RESOLUTION_HD with the
                    // live_game_resolution_hd string.
                    listener.resolutionSelected(GameLiveManager.RESOLUTION_HD, context.getString(R.string.live_game_resolution_hd));
                }
                this.dismiss();
                break;
            }
            case R.id.btn_uhd:{

                if (listener != null){
                    listener.resolutionSelected(GameLiveManager.RESOLUTION_UHD, context.getString(R.string.live_game_resolution_uhd));
                }
                this.dismiss();

                break;
            }
            default:{
                break;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showDropDown(View anchor) {
        if (!this.isShowing()) {
            // showAsDropDown places the window below the anchor, and the guard prevents re-showing
            // it while open.
            this.showAsDropDown(anchor);
        }
    }

    public void setResolutionListener(ResolutionListener listener){
        this.listener = listener;
    }


    /**
     * resolution is one of GameLiveManager's three RESOLUTION_ constants, and des is the matching
     * localized label.
     */
    public interface ResolutionListener{
        public void resolutionSelected(int resolution, String des);
    }
}
