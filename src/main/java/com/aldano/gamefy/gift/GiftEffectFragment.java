/*
 * Shows gift effects over the host screen by running a libgdx GiftEffectView inside a translucent
 * GL view that is drawn on top. playGift routes each gift either to queued fire or water effects,
 * chosen by gift count, or to frame playback. The paused and finished flags are driven by the
 * lifecycle callbacks and stop(). They make the play methods drop work while the app is in the
 * background with the screen on. Start and end of each effect, the back key and some timed steps
 * become EventManager events. Rotation, and any call to disposeView, tear the GL view down, and
 * buildGdxView builds it again.
 */
package com.aldano.gamefy.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.aldano.gamefy.R;
import com.aldano.gamefy.gift.animation.FallingGiftActor;
import com.aldano.gamefy.server.entry.Gift;
import com.aldano.library.log.DLOG;
import com.aldano.library.runtime.WeakHandler;
import com.aldano.library.runtime.event.EventManager;

import java.util.List;

/**
 * 礼物动效实现类，内部使用libgdx实现
 */
public class GiftEffectFragment  extends AndroidFragmentApplication implements InputProcessor {


    /**
     * Inflated in onCreateView; buildGdxView looks up the container inside it, so it must be set
     * before onViewCreated.
     */
    private View rootView = null;
    private GiftEffectView effectView;
    private InterceptableViewGroup container;
    /**
     * Set only by stop(); once true, onPause no longer resumes the libgdx view again.
     */
    private boolean finished = false;
    /**
     * True from onStop until onResume; while true and the screen is on, the play methods other
     * than playGiftAnimation return at once.
     */
    private boolean paused = false;// 是否暂停
    private boolean interceptEnabled = true;
    /**
     * Kept so a rebuilt or resumed effect view gets the same draw flag again.
     */
    private boolean visible = true;

    private static final String TAG = "GiftEffectFragment";

    /**
     * Particle gifts go through playGiftEffect; frame gifts play frame_big_paths once, with each
     * frame lasting anim_frame_duration. Any other anim type does nothing.
     */
    public void playGift(Gift gift) {
        switch (gift.gift_anim_type) {
            case Gift.GIFT_ANIM_PARTICLE:
                playGiftEffect(gift);
                break;
            case Gift.GIFT_ANIM_FRAME:
                playParticleList(gift.frame_big_paths, gift.anim_frame_duration, 1);
                break;
        }
    }

    /**
     * The gift count picks the effect: 99 queues three fire effects of 200 each, 188 queues ten,
     * 520 queues one water effect of 5000, and 1314 uses playGiftAnimation. Any other count shows
     * nothing.
     */
    private void playGiftEffect(Gift gift) {
        switch (gift.gift_num) {
            case 99:
                for (int i = 0; i < 3; ++i) {
                    playAnimation(1, gift.particle_path, 0, 200);
                }
                break;
            case 188:
                for (int i = 0; i < 10; ++i) {
                    playAnimation(1, gift.particle_path, 0, 200);
                }
                break;
            case 520:
                playAnimation(1, gift.particle_path, 1, 5000);
                break;
            case 1314:
                playGiftAnimation(gift.gift_num, gift.particle_path);
                break;
        }
    }

    /**
     * Queues one effect on the effect view. type 0 is fire, which also sends event 28674 after a
     * 400 ms delay. type 1 is water. Other types queue nothing.
     */
    public void playAnimation(int giftId, String path, int type, int duration) {//type：0,火焰，1，水
        //app处于后台，不展示
        if (paused && !isScreenLocked()) {
            return;
        }
        if (path == null || path.equals("")) {
            return;
        }

        // The orientation is read on each call, so an effect queued after rotation uses the
        // current layout.
        Configuration configuration = getResources().getConfiguration();
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

        switch (type) {
            case 0:
                effectView.queueFireEffect(path, duration, GiftEffectView.GiftAnimType.ANIMATION_TYPE_FIRE, GiftEffectView.ParticleAnimationType.PARTICLE_TYPE_FIRE, landscape);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.ins().sendEvent(28674, 0, 0, null);
                    }
                }, 400);
                break;
            case 1:
                effectView.queueFireEffect(path, duration, GiftEffectView.GiftAnimType.ANIMATION_TYPE_WATER, GiftEffectView.ParticleAnimationType.PARTICLE_TYPE_WARE, landscape);
                break;
        }


    }


    /**
     * Queues count balloon particles at the given x positions, moving in the direction leftToRight
     * gives. The same background and empty-path checks as playAnimation apply first.
     */
    public void playParticles(int id, String path, int count, float[] xCoords, boolean leftToRight) {
        //app处于后台，不展示

        if (paused && !isScreenLocked()) {
            return;
        }
        if (path == null || path.equals("")) {
            return;
        }

        Configuration configuration = getResources().getConfiguration();
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;


        effectView.queueBalloonEffect(path, count, landscape, xCoords, leftToRight);

    }


    /**
     * Plays the frame paths animLoopCount times, with animFrameDuration per frame. Unlike the
     * other play methods, it does not check paths for null or empty.
     */
    public void playParticleList(List<String> paths, float animFrameDuration, int animLoopCount) {
        //app处于后台，不展示
        if (paused && !isScreenLocked()) {
            return;
        }
        effectView.playFrames(paths, animFrameDuration, animLoopCount);

    }

    /**
     * Skips the paused check. Any exception from showMessage is printed and ignored, and the
     * finish listener, which sends event 28679, is set either way.
     */
    public void playGiftAnimation(int giftId, String giftUrl) {
        Configuration configuration = getResources().getConfiguration();
        boolean portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;

        try {
            effectView.showMessage(giftId, giftUrl, portrait);
        } catch (Exception e) {
            e.printStackTrace();
        }
        effectView.setListener(new FallingGiftActor.Callback2() {
            @Override
            public void onFinished() {
                EventManager.ins().sendEvent(28679, 0, 0, null);
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the host places the returned view itself.
        rootView = inflater.inflate(R.layout.layout_particle, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The GL view is built only after rootView exists, because buildGdxView searches rootView
        // for the container.
        buildGdxView();
    }

    /**
     * Needs buildGdxView to have run so that container is set. Errors from suspend or dispose are
     * ignored so that the container is still cleared. Afterwards effectView is null until
     * buildGdxView runs again.
     */
    public void disposeView() {
        try {
            effectView.suspend();
            effectView.dispose();
        } catch (Exception e) {
        }
        container.removeAllViews();
        effectView = null;
    }

    public void buildGdxView() {
        DLOG.d(TAG, "buildGDX");
        // Each build makes a new effect view and gives it the stored visible flag, so visibility
        // survives a rebuild.
        effectView = new GiftEffectView(getContext());
        effectView.setCanDraw(visible);
        View gdxView = createGdxView(effectView);
        container = (InterceptableViewGroup) rootView.findViewById(R.id.container);
        // The container intercepts touches, so touches are not passed to the GL view inside it.
        container.setIntercept(true);
        container.addView(gdxView);

        //设置动效开始、结束的回调
        effectView.setCallback(new GiftEffectView.EffectCallback() {
            @Override
            public void onEffectStart(GiftEffectView.GiftAnimType animType) {
                EventManager.ins().sendEvent(28673, 0, 0, animType);
            }

            @Override
            public void onEffectEnd(GiftEffectView.GiftAnimType animType) {
                EventManager.ins().sendEvent(28674, 0, 0, animType);
            }
        });
    }


    @Override
    public void onStart() {
        DLOG.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        DLOG.d(TAG, "onStop");
        // Setting paused before the base onStop makes new effects that arrive from here on be
        // dropped while the screen is on.
        paused = true;
        super.onStop();
    }

    @Override
    public void onResume() {
        DLOG.d(TAG, "onResume");
        paused = false;
        // effectView can be null here after disposeView or stop, so draw state is restored only
        // when a view exists.
        if (effectView != null) {
            effectView.setCanDraw(visible);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        DLOG.d(TAG, "onPause");
        super.onPause();

        // Right after the base onPause, the base onResume is called again. Unless stop() has run
        // or the screen is off, the libgdx view keeps running while the fragment is paused.
        if (!finished) {
            if (!isScreenLocked())
                super.onResume();
        }
    }


    @Override
    public void onDestroy() {
        // Turning drawing off before the base onDestroy keeps the effect view from drawing while
        // libgdx shuts down.
        if (effectView != null) {
            effectView.setCanDraw(false);
        }
        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DLOG.d(TAG, "onConfigurationChanged");
        // The old GL view is disposed and a new one is built, so later effects use the new
        // configuration.
        disposeView();
        buildGdxView();
    }


    /**
     * finished stops onPause from resuming the view again, and paused drops new effects. The view
     * is then disposed, which leaves effectView null.
     */
    public void stop() {
        finished = true;
        paused = true;
        disposeView();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private View createGdxView(ApplicationListener listener) {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Asks for 8 bits for each of RGBA; the alpha bits let the GL surface be see-through.
        config.a = 8;
        config.b = 8;
        config.g = 8;
        config.r = 8;
        View view = initializeForView(listener, config);
        // Only a SurfaceView gets a translucent pixel format and on-top z-order, so the effects
        // draw over the screen with the content below showing through.
        if (view instanceof SurfaceView) {
            GLSurfaceView glView = (GLSurfaceView) this.graphics.getView();
            // force alpha channel - i.e. make translucent
            glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glView.setZOrderMediaOverlay(true);
            glView.setZOrderOnTop(true);

        }
        return view;
    }


    @Override
    public boolean keyDown(int keycode) {
        // Only BACK is consumed, and it becomes event 28675. Every other key, and every touch,
        // mouse or scroll call below, returns false so the input is passed on.
        if (keycode == Input.Keys.BACK) {
            EventManager.ins().sendEvent(28675, 0, 0, null);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    /**
     * Stored for later rebuilds and resumes. It needs effectView to be non-null, so it is called
     * only between buildGdxView and disposeView.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        effectView.setCanDraw(visible);
    }

    /**
     * Returns true only when PowerManager reports the screen off. Any exception, such as one from
     * having no attached activity, is printed, and the method returns false.
     */
    private boolean isScreenLocked() {
        try {
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            boolean isscreenon = powerManager.isScreenOn();
            Log.d(TAG, "isScreenLock:" + !isscreenon);
            if (!isscreenon) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts the delayed event for fire effects in playAnimation.
     */
    private WeakHandler handler=new WeakHandler();


}
