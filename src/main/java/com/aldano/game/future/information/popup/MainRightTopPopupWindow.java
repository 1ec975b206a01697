/*
 * Shows a full-screen popup with two entries, one opening a dynamic-posting screen and one opening
 * video selection. The Location argument picks which of two identical panels in the layout is
 * visible, top or bottom. Tapping the visible panel's container closes the popup. Each entry first
 * checks the login state through UserManager and opens the login screen instead when no user is
 * signed in.
 */
package com.aldano.game.future.information.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.VideoSelectActivity;
import com.aldano.game.future.usercenter.activity.WihtDynamicActivity;
import com.aldano.gamefy.logic.UserManager;

public class MainRightTopPopupWindow extends PopupWindow {


    public MainRightTopPopupWindow(final Context context, Location location) {
        super(context);

        // The window is sized to the whole screen, so taps outside the menu items land on the
        // panel container and close the popup.
        setWidth(ScreenUtil.getScreenWidth());
        setHeight(ScreenUtil.getScreenHeight());
        // A non-null background together with setFocusable(true) lets the PopupWindow close on
        // back press and on outside touches.
        setBackgroundDrawable(new BitmapDrawable());
        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_main_righttop, null);
        // Only one panel is made visible. A null location matches neither branch, so both panels
        // keep the visibility set in the layout.
        if (location == Location.TOP) {
            rootView.findViewById(R.id.pop_ll).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.pop_ll_bottom).setVisibility(View.GONE);
        } else if (location == Location.BOOTTOM) {
            rootView.findViewById(R.id.pop_ll).setVisibility(View.GONE);
            rootView.findViewById(R.id.pop_ll_bottom).setVisibility(View.VISIBLE);
        }
        setContentView(rootView);
        setFocusable(true);

        // Clickable children consume their own taps, so this fires only for taps on the container
        // area around the entries.
        rootView.findViewById(R.id.pop_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rootView.findViewById(R.id.pop_ll_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        rootView.findViewById(R.id.with_the_dynamic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When logged out, the login screen opens and the method returns before dismiss(),
                // so the popup is still showing when the user comes back.
                if (!UserManager.ins().isLogin()){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                context.startActivity(new Intent(context, WihtDynamicActivity.class));
                dismiss();
            }
        });


        rootView.findViewById(R.id.with_the_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserManager.ins().isLogin()){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                context.startActivity(new Intent(context, VideoSelectActivity.class));
                dismiss();
            }
        });

        // These are the bottom-panel copies of the two entries above, with the same login gate and
        // targets.
        rootView.findViewById(R.id.with_the_dynamic_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!UserManager.ins().isLogin()){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                context.startActivity(new Intent(context, WihtDynamicActivity.class));
                dismiss();
            }
        });

        rootView.findViewById(R.id.with_the_video_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!UserManager.ins().isLogin()){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                context.startActivity(new Intent(context, VideoSelectActivity.class));
                dismiss();
            }
        });


    }

    /**
     * Selects the top or the bottom panel variant of the popup layout.
     */
    public enum Location {
        TOP, BOOTTOM
    }
}
