/*
 * Draws gift effects on a libGDX surface: fire and water particle bursts, balloon particles, a
 * frame-by-frame image animation, and a stage holding a falling-gift actor. The queue and play
 * methods only record requests; each render() clears the screen, advances the stage, moves pending
 * requests into the active lists through flushPending, then draws each active effect and retires
 * the finished ones, reporting through EffectCallback. setCanDraw(false) tears down every active
 * effect and the frame textures, while paused stops all drawing after the clear. create() must run
 * before render(), and setCallback must come before particle requests are flushed, because the
 * spawn methods call the callback directly.
 */
package com.aldano.gamefy.gift;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.gift.animation.FallingGiftActor;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

// 基于libgdx的ApplicationListener绘制礼物特效
public class GiftEffectView implements ApplicationListener {

    private static final String TAG = "giftParticleEffectView";
    private SpriteBatch batch;
    private ParticleEffect particleEffect;
    private ParticleEffectPool effectPool = null;

    // 创建与绘制相关
    private List<FrameSequence> pendingFrames;
    /**
     * Sequences drawn each render; pendingFrames holds sequences that wait here until the next
     * flushPending.
     */
    private List<FrameSequence> activeFrames;

    private boolean paused = false;
    /**
     * Overwritten by every queue call and read only at spawn time, so the last request queued
     * decides placement for everything flushed in the same render.
     */
    private boolean centered = false;// 送礼人是否在中间
    private boolean canDraw = true;// 是否可以绘制动画

    private Animation frameAnimation = null;
    /**
     * Passes of the frame animation still to play; render decrements it when a pass ends and
     * queues another pass while it stays above zero, so repeatCount 3 gives three passes.
     */
    private int remainingFrames = 0;
    /**
     * In milliseconds; loadFrameResources divides it by 1000, so 50 becomes 0.05 s per frame.
     */
    private float frameDuration = 0;

    private GiftAnimType animType = GiftAnimType.ANIMATION_TYPE_FIRE;

    /**
     * Holds both fire and water particle effects, since spawnFireEffect builds both kinds.
     */
    List<ActiveEffect> fireEffects = new ArrayList<>();
    List<ActiveEffect> balloonEffects = new ArrayList<>();

    // 待播放特效请求的缓存队列
    List<EffectRequest> pendingFireRequests = new ArrayList<>();
    List<EffectRequest> pendingBalloonRequests = new ArrayList<>();

    /**
     * External-storage paths, one image per frame, in playback order.
     */
    public List<String> framePaths;
    /**
     * Textures shared by every frame sequence; they are disposed after the last pass, on
     * setCanDraw(false) and on dispose().
     */
    private Array<TextureRegion> frameRegions;
    /**
     * Set when loadFrameResources has just built textures; updateFrames then skips drawing for one
     * render and clears it, and while it is set no new load starts.
     */
    private boolean resourcesLoading = false;

    private FallingGiftActor animationActor;
    private Stage stage;
    private EffectCallback callback;
    private Context context;

    /**
     * Only plain lists and the context are set up here; GL objects wait for create(), which libGDX
     * calls once a GL context exists.
     */
    public GiftEffectView(Context context) {
        super();
        this.pendingFrames = new ArrayList<FrameSequence>();
        this.activeFrames = new ArrayList<FrameSequence>();
        this.context = context;
    }

    /**
     * Same effect as pause(); in this class only setCanDraw(true) clears paused again.
     */
    public void suspend() {
        paused = true;
    }

    @Override
    public void create() {
        // 创建粒子动画需要的东西
        DLOG.d("create");
        // One batch serves all particle and frame drawing in updateEffect and updateFrames.
        batch = new SpriteBatch();
        particleEffect = new ParticleEffect();
        //************************** 粒子特效最后的帧载入需要的东西 *******************//
        if (this.frameRegions == null) {
            frameRegions = new Array<TextureRegion>();
        }

        animationActor = new FallingGiftActor(context);
        // The stage is drawn before the particle effects in render, so the effects appear on top
        // of the actor.
        stage = new Stage();
        stage.addActor(animationActor);
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * With false, every active particle and frame effect ends at once, with one onEffectEnd per
     * effect, and the frame textures are freed so the next playFrames reloads them; pending
     * requests stay queued because render skips flushPending until drawing is allowed again. With
     * true, paused is also cleared.
     */
    public void setCanDraw(boolean canDraw) {
        DLOG.d("setCanDraw " + canDraw);
        this.canDraw = canDraw;
        if (animationActor != null) {
            animationActor.setActive(canDraw);
        }
        if (!this.canDraw) {
            // Taking index 0 until the list is empty removes every entry without index
            // bookkeeping; each effect is disposed before its end is reported.
            while (fireEffects.size() > 0) {
                ActiveEffect effect = fireEffects.get(0);
                fireEffects.remove(effect);
                effect.effect.dispose();
                callback.onEffectEnd(effect.animType);
            }

            while (balloonEffects.size() > 0) {
                ActiveEffect effect = balloonEffects.get(0);
                balloonEffects.remove(effect);
                effect.effect.dispose();
                callback.onEffectEnd(effect.animType);
            }

            while (activeFrames.size() > 0) {
                FrameSequence effect = activeFrames.get(0);
                activeFrames.remove(effect);
                callback.onEffectEnd(GiftAnimType.ANIMATION_TYPE_FRAME);
            }
            if (this.frameRegions != null) {
                for (int j = 0; j < frameRegions.size; j++) {
                    frameRegions.get(j).getTexture().dispose();
                }
                frameRegions.clear();
            }
            // Dropping the shared animation makes loadFrameResources rebuild it from framePaths on
            // the next pass.
            frameAnimation = null;
            resourcesLoading = false;
        } else {
            paused = false;
        }
    }

    // 开始描绘
    @Override
    public void render() {
        // Clearing to alpha 0 leaves undrawn areas transparent; the clear runs even when paused,
        // so a paused view shows an empty frame.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        // 清空颜色缓冲与深度缓冲
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if (paused) {
            return;
        }

        // The same teardown as setCanDraw(false) without freeing textures; returning before
        // flushPending keeps queued requests waiting.
        if (!canDraw) {
            while (fireEffects.size() > 0) {
                ActiveEffect effect = fireEffects.get(0);
                fireEffects.remove(effect);
                effect.effect.dispose();
                callback.onEffectEnd(effect.animType);
            }

            while (balloonEffects.size() > 0) {
                ActiveEffect effect = balloonEffects.get(0);
                balloonEffects.remove(effect);
                effect.effect.dispose();
                callback.onEffectEnd(effect.animType);
            }

            while (activeFrames.size() > 0) {
                FrameSequence effect = activeFrames.get(0);
                activeFrames.remove(effect);
                callback.onEffectEnd(GiftAnimType.ANIMATION_TYPE_FRAME);
            }
            return;
        }

        // 同步精灵
        if (stage != null && Gdx.graphics != null) {
            // Uses the real frame delta, unlike the frame animation, which advances a fixed step
            // per render.
            stage.act(Gdx.graphics.getDeltaTime());
            stage.draw();
        }

        // 将等待队列中的待处理动画加入到正在处理的动画队列中
        flushPending();

        // The i-- after a removal keeps the next element from being skipped. onEffectEnd fires
        // only when the list becomes empty, so three fire effects give three onEffectStart calls
        // and one onEffectEnd.
        for (int i = 0; i < fireEffects.size(); i++) {
            ActiveEffect effect = fireEffects.get(i);
            if (updateEffect(effect)) {
                fireEffects.remove(effect);
                effect.effect.dispose();
                i--;

                if (fireEffects.size() == 0) {
                    callback.onEffectEnd(effect.animType);
                }
            }
        }

        // Unlike fire, each finished balloon reports its own end.
        for (int i = 0; i < balloonEffects.size(); i++) {

            ActiveEffect effect = balloonEffects.get(i);
            if (updateEffect(effect)) {
                balloonEffects.remove(effect);
                effect.effect.dispose();
                i--;

                callback.onEffectEnd(effect.animType);
            }
        }

        // A finished pass lowers remainingFrames and either queues another pass, which reuses the
        // loaded animation, or reports the end and frees the textures. With repeatCount 2: the
        // first pass ends, 1 remains, a pass is queued; the second ends, 0 remains, the callback
        // fires.
        for (int i = 0; i < activeFrames.size(); i++) {
            FrameSequence effect = activeFrames.get(i);
            if (updateFrames(effect)) {
                activeFrames.remove(effect);
                i--;

                remainingFrames--;

                // 还有剩余次数则再播放一遍
                if (remainingFrames > 0) {
                    queueFrameSequence();
                } else {
                    if (callback != null) {
                        callback.onEffectEnd(GiftAnimType.ANIMATION_TYPE_FRAME);
                    }

                    DLOG.d("frame resource release");
                    effect.animation = null;
                    if (this.frameRegions != null) {
                        for (int j = 0; j < frameRegions.size; j++) {
                            frameRegions.get(j).getTexture().dispose();
                        }
                        frameRegions.clear();
                        frameAnimation = null;
                    }
                }
            }
        }
    }

    @Override
    public void pause() {
        DLOG.d("pause");
        // render keeps clearing the screen but draws nothing while paused.
        paused = true;
    }

    @Override
    public void resume() {

        // paused is left set here; only setCanDraw(true) resumes drawing.
        DLOG.d("resume");
    }

    @Override
    public void dispose() {
        DLOG.d("dispose");
        // Active effects are disposed here without any onEffectEnd calls.
        batch.dispose();
        if (animationActor != null) {
            animationActor.cancelSpawnTimer();
            animationActor.stopSensor();
        }
        stage.dispose();
        for (ActiveEffect active : fireEffects) {
            if (active.effect != null) {
                active.effect.dispose();
            }
        }
        for (ActiveEffect active : balloonEffects) {
            if (active.effect != null) {
                active.effect.dispose();
            }
        }
        if (effectPool != null) {
            effectPool.clear();
        }
        if (particleEffect != null) {
            particleEffect.dispose();
        }
        if (this.frameRegions != null) {
            for (int j = 0; j < frameRegions.size; j++) {
                frameRegions.get(j).getTexture().dispose();
            }
            frameRegions.clear();
        }
        frameAnimation = null;
        pendingFrames.clear();
        activeFrames.clear();
    }

    /**
     * 播放一个送火花特效
     *
     * @param storePath 保存到本地的路径
     */
    public void queueFireEffect(String storePath, int duration,
                                GiftAnimType animType, ParticleAnimationType particleType, boolean is_position_center) {
        // A null or empty path or a non-positive duration is logged and dropped; nothing is
        // queued.
        if (storePath == null || storePath.equals("") || duration <= 0) {
            Log.e(TAG, "Param invalid");
            return;
        }

        this.centered = is_position_center;
        EffectRequest request = new EffectRequest();
        request.path = storePath;
        request.duration = duration;
        request.particleType = particleType;
        request.animType = animType;
        pendingFireRequests.add(request);
    }

    /**
     * rgb needs at least three entries; a negative component skips tinting, so {-1, -1, -1} keeps
     * the particle file's own colors.
     */
    public void queueBalloonEffect(String storePath, int duration, boolean is_position_center, float[] rgb, boolean canLongPressed) {
        if (storePath == null || storePath.equals("") || duration <= 0) {
            Log.e(TAG, "Param invalid");
            return;
        }

        this.centered = is_position_center;
        EffectRequest request = new EffectRequest();
        request.path = storePath;
        request.duration = duration;
        request.red = rgb[0];
        request.green = rgb[1];
        request.blue = rgb[2];
        request.interactive = canLongPressed;
        request.particleType = ParticleAnimationType.PARTICLE_TYPE_BALLOON;
        request.animType = GiftAnimType.ANIMATION_TYPE_BALLOON;
        pendingBalloonRequests.add(request);
    }

    /**
     * Textures load at the next flush only when no animation is held; while an earlier animation
     * is still loaded, the new paths are stored but the old frames keep playing.
     */
    public void playFrames(List<String> framePaths, float frameDuration, int repeatCount) {
        remainingFrames = repeatCount;
        this.frameDuration = frameDuration;
        this.framePaths = framePaths;
        queueFrameSequence();
    }

    /**
     * Each call adds one pass, which starts at the next render's flushPending.
     */
    public void queueFrameSequence() {
        FrameSequence sequence = new FrameSequence();
        pendingFrames.add(sequence);
    }

    // 生成粒子动画
    private void spawnFireEffect(String storePath, int duration,
                                 GiftAnimType animType, ParticleAnimationType particleType) {
        // Builds one fire or water effect and adds it to fireEffects, which render draws and
        // retires.
        ActiveEffect activeEffect = new ActiveEffect();
        activeEffect.duration = duration;
        activeEffect.particleType = particleType;
        activeEffect.animType = animType;

        int offsetX = 0;
        int offsetY = 0;
        String path = "";
        if (animType == GiftAnimType.ANIMATION_TYPE_FIRE) {
            path = "firebomb.p";
        } else if (animType == GiftAnimType.ANIMATION_TYPE_WATER) {
            path = "waterfall.p";
        }

        // 通过ParticleEffect加载粒子文件，需同时指定特效图片所在路径
        // Each effect loads into its own ParticleEffect, which owns the textures, so disposing the
        // effect when it finishes frees them. Missing files leave it empty, and it ends at once.
        ParticleEffect effect = new ParticleEffect();
        if (Gdx.files.internal(path).exists()) {
            if (Gdx.files.external(storePath).exists()) {
                effect.load(Gdx.files.internal(path), Gdx.files.external(storePath));
            }
        } else {
            Log.e(TAG, "storePath is not exists:" + storePath);
        }
        effect.start();

        // Screens narrower than 1080 px get the effect at 0.6 scale.
        if (Gdx.graphics.getWidth() < 1080) {
            effect.scaleEffect(0.6f);
        }

        if (animType == GiftAnimType.ANIMATION_TYPE_FIRE) {
            // Both axes pick a random point in the middle three fifths: at width 1080, offsetX
            // falls in [216, 864).
            if (centered) {
                // 居中去掉1/5
                offsetX = (int) (Math.random() * Gdx.graphics.getWidth() * 3 / 5);
                offsetX += Gdx.graphics.getWidth() / 5;
                offsetY = (int) (Math.random() * Gdx.graphics.getHeight() * 3 / 5);
                offsetY += Gdx.graphics.getHeight() / 5;
            } else {
                // 送礼人在左上角
                int height = Gdx.graphics.getWidth() * 3 / 4;
                offsetX = (int) (Math.random() * Gdx.graphics.getWidth() * 3 / 5);
                offsetX += Gdx.graphics.getWidth() / 5;
                offsetY = Gdx.graphics.getHeight() - (int) (Math.random() * height * 3 / 5) - height / 5;
            }

            effect.setPosition(offsetX, offsetY);
        } else if (animType == GiftAnimType.ANIMATION_TYPE_WATER) {

            // Only this particle type gets a position. Other water effects keep the position the
            // particle file gives.
            if (particleType == ParticleAnimationType.PARTICLE_TYPE_WARE) {

                if (centered) {

                    // Horizontally centered with a 68 px shift left, e.g. x = 472 at width 1080; a
                    // quarter of the screen height up when centered, half otherwise.
                    offsetX = Gdx.graphics.getWidth() / 2 - 68;
                    offsetY = Gdx.graphics.getHeight() / 4;
                } else {
                    offsetX = Gdx.graphics.getWidth() / 2 - 68;
                    offsetY = Gdx.graphics.getHeight() / 2;
                }

                effect.setPosition(offsetX, offsetY);
            }

        }

        // Reported once per spawned effect, before it joins the active list.
        callback.onEffectStart(animType);
        // libGDX sets the emitters' duration in milliseconds, so the request's duration decides
        // when isComplete turns true.
        effect.setDuration(duration);

        // 加入到ActiveEffect支持多粒子动画
        activeEffect.effect = effect;
        fireEffects.add(activeEffect);

    }

    // 生成气球动画
    private void spawnBalloonEffect(String storePath, int duration, float r, float g, float b, boolean interactive) {
        ActiveEffect activeEffect = new ActiveEffect();
        activeEffect.interactive = interactive;

        activeEffect.duration = duration;
        activeEffect.particleType = ParticleAnimationType.PARTICLE_TYPE_BALLOON;
        activeEffect.animType = GiftAnimType.ANIMATION_TYPE_BALLOON;

        // 通过ParticleEffect加载粒子文件，需同时指定特效图片所在路径
        // As for fire, the effect owns the textures it loads and frees them when disposed.
        ParticleEffect effect = new ParticleEffect();
        // Unlike fire, the image directory is read from internal assets rather than external
        // storage.
        if (Gdx.files.internal("heartballoon.p").exists()) {
            if (Gdx.files.internal(storePath).exists()) {
                effect.load(Gdx.files.internal("heartballoon.p"), Gdx.files.internal(storePath));
            }
        } else {
            Log.e(TAG, "storePath is not exists:" + storePath);
        }
        effect.start();

        // Width below 1080 scales to 0.7, above 1080 to 1.5; exactly 1080 keeps the file's size.
        if (Gdx.graphics.getWidth() < 1080) {
            effect.scaleEffect(0.7f);
        } else if (Gdx.graphics.getWidth() > 1080) {
            effect.scaleEffect(1.5f);
        }

        int offsetX = 0;
        int offsetY = 0;
        // Centered puts the balloon just right of mid-width with 0 to 19 px of jitter at y 100;
        // otherwise it sits 100 to 119 px in from the right edge at y 50.
        if (centered) {

            offsetX = Gdx.graphics.getWidth() / 2 + (int) (Math.random() * 20);
            offsetY = 100;
        } else {
            offsetX = Gdx.graphics.getWidth() - 100 - (int) (Math.random() * 20);
            offsetY = 50;
        }

        effect.setPosition(offsetX, offsetY);
        callback.onEffectStart(GiftAnimType.ANIMATION_TYPE_BALLOON);
        effect.setDuration(duration);

        // 修改颜色
        if (r >= 0 && g >= 0 && b >= 0) {
            tintEmitters(effect, r, g, b);
        }

        activeEffect.effect = effect;
        balloonEffects.add(activeEffect);

    }

    /**
     * Gives every emitter the same tint; a new array per emitter keeps them from sharing one.
     */
    void tintEmitters(ParticleEffect effect, float r, float g, float b) {
        Array<ParticleEmitter> em = effect.getEmitters();
        int count = em.size;

        for (int i = 0; i < count; i++) {

            float[] rgb = new float[]{
                    r * 1, g, b
            };
            em.get(i).getTint().setColors(rgb);
        }
    }

    public void setCallback(EffectCallback callback) {
        this.callback = callback;
    }

    /**
     * State 0 draws and advances the effect; once it completes, state 1 is set, and the next call
     * moves it to 2 and returns true, so the caller disposes it one render after completion.
     */
    private boolean updateEffect(ActiveEffect activeEffect) {
        boolean shouldDispose = false;
        if (activeEffect.state == 0) {

            batch.begin();
            activeEffect.effect.draw(batch, Gdx.graphics.getDeltaTime());
            batch.end();

            // 当前动画已到达指定播放时间
            if (activeEffect.effect.isComplete()) {
                activeEffect.state = 1;
            }
        } else if (activeEffect.state == 1) {
            activeEffect.state = 2;
            shouldDispose = true;
        }

        return shouldDispose;
    }

    // 帧动画的播放
    private boolean updateFrames(FrameSequence sequence) {
        // Follows the same 0, 1, 2 states as updateEffect. Time advances a fixed 0.02 s per
        // render, so 10 frames at 100 ms (1 s of animation) take 50 renders, however long each
        // render lasts. While frameAnimation is null nothing is drawn and the sequence stays in
        // state 0.
        boolean shouldDispose = false;

        if (sequence.state == 0) {
            if (frameAnimation != null) {
                if (sequence.animation == null) {
                    /*
                     * 初始化动画帧动画资源，用于第一次创建，或下载被清除情况下重新创建即idletime时间后frames可能会被清空，所以在用时加载
					 */
                    loadFrameResources(sequence);
                }
                // Textures were just built during this render, so this render draws nothing and
                // the flag is cleared.
                if (resourcesLoading) {

                    resourcesLoading = false;
                } else {
                    batch.begin();
                    sequence.elapsed += 0.02;
                    // With looping off, times past the end keep returning the last frame.
                    TextureRegion region = (TextureRegion) sequence.animation.getKeyFrame(sequence.elapsed, false);
                    // 通过屏幕的宽度来控制动画的大小
                    batch.draw(region, 0, ((Gdx.graphics.getHeight() - Gdx.graphics.getWidth() * 12 / 13) / 2) - PhoneUtil.dipToPixel(50f, GamefyApp.application), Gdx.graphics.getWidth(), Gdx.graphics.getWidth() * 12 / 13);
                    batch.end();

                    // 判断动画是否播放完毕
                    if (sequence.animation.isAnimationFinished(sequence.elapsed)) {
                        // Resetting elapsed lets a reused sequence start from its first frame.
                        sequence.elapsed = 0;
                        sequence.state = 1;
                    }
                }
            }
        } else if (sequence.state == 1) {
            sequence.state = 2;
            shouldDispose = true;
        }
        return shouldDispose;
    }

    /**
     * 初始化动画帧动画资源，用于第一次创建，或下载被清除情况下重新创建即idletime时间后frames可能会被清空，所以在用时加载
     */
    private void loadFrameResources(FrameSequence sequence) {
        // Builds textures only when no animation exists and no load is in progress; otherwise it
        // just hands the sequence the shared animation. With null or empty framePaths,
        // frameAnimation and so sequence.animation stay null.
        DLOG.d("initResource");
        if (frameAnimation == null && !resourcesLoading) {
            if (framePaths != null && framePaths.size() > 0) {
                resourcesLoading = true;
                for (int i = 0; i < framePaths.size(); i++) {
                    Texture frame = new Texture(Gdx.files.external(framePaths.get(i)));
                    // Linear filtering smooths the frames when batch.draw stretches them to the
                    // screen width.
                    frame.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    TextureRegion frameRegion = new TextureRegion(frame);
                    frameRegions.add(frameRegion);
                }

                // 指定播放下载的帧动画资源，两个参数分别为：每帧间隔多少秒、播放动画序列
                frameAnimation = new Animation(frameDuration / 1000, frameRegions);
            }
        }
        sequence.animation = frameAnimation;
    }

    // 把等待列表里的动画载入之后的正在播放列表
    private void flushPending() {
        // Requests are handled first in, first out; the size is re-read each time, so anything
        // added meanwhile is also spawned in this render. Fire requests go first, then balloons,
        // then frame passes.
        int count = pendingFireRequests.size();
        while (count > 0) {
            EffectRequest request = pendingFireRequests.get(0);
            spawnFireEffect(request.path, request.duration, request.animType, request.particleType);
            pendingFireRequests.remove(0);
            count = pendingFireRequests.size();
        }

        count = pendingBalloonRequests.size();
        while (count > 0) {
            EffectRequest request = pendingBalloonRequests.get(0);
            spawnBalloonEffect(request.path, request.duration, request.red, request.green, request.blue, request.interactive);
            pendingBalloonRequests.remove(0);
            count = pendingBalloonRequests.size();
        }

        count = pendingFrames.size();
        while (count > 0) {
            FrameSequence sequence = pendingFrames.get(0);
            loadFrameResources(sequence);
            if (callback != null) {
                callback.onEffectStart(GiftAnimType.ANIMATION_TYPE_FRAME);
            }
            activeFrames.add(sequence);
            pendingFrames.remove(0);
            count = pendingFrames.size();
        }
    }

    /**
     * Has no effect before create(), when the actor does not yet exist.
     */
    public void showMessage(int headId, String msg, boolean isCenter) {
        if (animationActor != null) {
            //更改图像赠送人说话内容
            animationActor.startEffect(headId, msg, isCenter);
        }
    }

    /**
     * Like showMessage, this is ignored until create() has built the actor.
     */
    public void setListener(FallingGiftActor.Callback2 listener) {
        if (animationActor != null) {
            animationActor.setCallback(listener);
        }
    }

    /**
     * onEffectStart fires once per spawned effect, but fire and water report onEffectEnd only when
     * their list empties.
     */
    public interface EffectCallback {
        void onEffectStart(GiftAnimType type);

        void onEffectEnd(GiftAnimType type);
    }

    /**
     * state 0 is playing, 1 has finished its last frame, and 2 means render has removed it.
     */
    class FrameSequence {
        public List<String> paths;
        public int state = 0;
        public int frameLimit = 1000;
        public float elapsed = 0;
        public Array<TextureRegion> frames = new Array<TextureRegion>();
        public Animation animation = null;

        public FrameSequence() {

        }
    }

    /**
     * The color and interactive fields are filled only for balloon requests.
     */
    private class EffectRequest {
        public String path;
        public int duration;
        public ParticleAnimationType particleType;
        public GiftAnimType animType;
        public float red;
        public float green;
        public float blue;
        public boolean interactive;
    }

    /**
     * state follows the same 0, 1, 2 sequence that updateEffect drives.
     */
    class ActiveEffect {
        public ParticleEffect effect = null;
        public int state = 0;
        public int duration = 1000;
        public float elapsed = 0;
        public GiftAnimType animType = GiftAnimType.ANIMATION_TYPE_WATER;
        public ParticleAnimationType particleType = ParticleAnimationType.PARTICLE_TYPE_FIRE;
        public boolean interactive = false;

        public ActiveEffect() {
        }

    }

    public enum ParticleAnimationType {
        /**
         * PARTICLE_TYPE_WARE is the only type that gives water effects a position; other water
         * effects keep the particle file's position.
         */
        PARTICLE_TYPE_FIRE, PARTICLE_TYPE_WARE, PARTICLE_TYPE_BALLOON
    }

    public enum GiftAnimType {
        ANIMATION_TYPE_FIRE, ANIMATION_TYPE_WATER, ANIMATION_TYPE_BALLOON, ANIMATION_TYPE_FRAME
    }
}
