/*
 * Runs a service that places two overlay windows, a floating button and a floating menu, on screen
 * while it lives, and removes them when it is destroyed. Both windows start at positions held in
 * FloatManager, and the button is given a reference to the menu view. Events from EventManager
 * hide both windows or show them again. A start intent carrying the screen-live action asks
 * GameLiveManager to set up a stream. The listener is registered in onCreate and removed in
 * onDestroy under the same ids.
 */
package com.aldano.gamefy.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.FloatManager;
import com.aldano.gamefy.logic.GameLiveManager;
import com.aldano.gamefy.ui.window.FloatButtonView;
import com.aldano.gamefy.ui.window.FloatMenuView;
import com.aldano.library.runtime.event.EventListener;
import com.aldano.library.runtime.event.EventManager;

public class ScreenLiveService extends Service {

    private WindowManager mWindowManager;

    private FloatButtonView floatButtonView;
    private WindowManager.LayoutParams buttonParams;

    private FloatMenuView floatMenuView;
    private WindowManager.LayoutParams menuParams;

    public ScreenLiveService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The menu must be created first, because initFloatButtonView hands floatMenuView to the
        // button, which would otherwise receive null.
        initFloatMenuView();
        initFloatButtonView();
        // These registrations must stay matched by the removeListener calls in onDestroy, which
        // use the same four ids.
        EventManager.ins().registListener(4113, eventListener);
        EventManager.ins().registListener(4114, eventListener);
        EventManager.ins().registListener(4115, eventListener);
        EventManager.ins().registListener(65537, eventListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart a sticky service with a null intent; that case returns the base
        // class result without touching the stream.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (TextUtils.equals(intent.getAction(), "com.aldano.gamefy.SCREEN_LIVE_ACTION")) {
            GameLiveManager.ins().initStream(this);
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each view is removed only when it and the window manager both exist, so a view that was
        // never added is not removed.
        if (mWindowManager != null && floatButtonView != null) {
            mWindowManager.removeView(floatButtonView);
        }
        if (mWindowManager != null && floatMenuView != null) {
            mWindowManager.removeView(floatMenuView);
        }
        EventManager.ins().removeListener(4113, eventListener);
        EventManager.ins().removeListener(4114, eventListener);
        EventManager.ins().removeListener(4115, eventListener);
        EventManager.ins().removeListener(65537, eventListener);
    }

    EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int eventID, int param1, int param2, Object obj) {
            // 4114 hides both overlays. 4115 shows the button and shows the menu only if
            // isMenuShown reports it open, so a closed menu stays hidden when the overlays come
            // back.
            switch (eventID) {
                case 4114:
                    floatMenuView.setVisibility(View.GONE);
                    floatButtonView.setVisibility(View.GONE);
                    // Both windows are updated with their stored params after the visibility
                    // change, the same objects they were added with.
                    mWindowManager.updateViewLayout(floatButtonView, buttonParams);
                    mWindowManager.updateViewLayout(floatMenuView, menuParams);
                    break;
                case 4115:
                    if (floatMenuView.isMenuShown()) {
                        floatMenuView.setVisibility(View.VISIBLE);
                    } else {
                        floatMenuView.setVisibility(View.GONE);
                    }
                    floatButtonView.setVisibility(View.VISIBLE);
                    mWindowManager.updateViewLayout(floatButtonView, buttonParams);
                    mWindowManager.updateViewLayout(floatMenuView, menuParams);
                    break;
            }
        }
    };

    private void initFloatButtonView() {
        buttonParams = new WindowManager.LayoutParams();
        buttonParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        buttonParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        buttonParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath, and FLAG_NOT_TOUCH_MODAL
        // lets touches outside this small window reach the windows behind it.
        buttonParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // TYPE_SYSTEM_ERROR makes this a system overlay window shown above ordinary application
        // windows.
        buttonParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        buttonParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The starting position comes from FloatManager and is measured from the top-left corner
        // because of the gravity set above.
        buttonParams.x = FloatManager.ins().buttonX;
        buttonParams.y = FloatManager.ins().buttonY;

        floatButtonView = (FloatButtonView) LayoutInflater.from(this).inflate(R.layout.float_button_view, null);
        floatButtonView.setWindowManager(mWindowManager);
        floatButtonView.setButtonParams(buttonParams);
        floatButtonView.setFloatMenuView(floatMenuView);
        mWindowManager.addView(floatButtonView, buttonParams);
    }

    private void initFloatMenuView() {
        menuParams = new WindowManager.LayoutParams();
        menuParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Unlike the button, which wraps its content in both directions, the menu spans the full
        // screen width and wraps only its height.
        menuParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        menuParams.format = PixelFormat.RGBA_8888;
        menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        menuParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        menuParams.gravity = Gravity.LEFT | Gravity.TOP;
        menuParams.x = FloatManager.ins().menuX;
        menuParams.y = FloatManager.ins().menuY;

        floatMenuView = (FloatMenuView) LayoutInflater.from(this).inflate(R.layout.float_menu_view, null);
        floatMenuView.setWindowManager(mWindowManager);
        // The menu keeps menuParams, the same object the event handler later passes to
        // updateViewLayout.
        floatMenuView.setButtonParams(menuParams);
        mWindowManager.addView(floatMenuView, menuParams);
    }
}
