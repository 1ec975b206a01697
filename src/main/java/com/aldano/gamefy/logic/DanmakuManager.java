/*
 * Wraps an IDanmakuView so the app can show scrolling comments, called danmaku, over a video area.
 * It configures the danmaku engine and builds a parser from JSON text in the AcFun format, or an
 * empty one when there is none. It turns each app Danmu into an engine danmaku: live items come
 * through addDanmaku and server JSON comes through praseDanmaku. BackgroundCacheStuffer then draws
 * each item's rounded background and text from the Danmu stored in the danmaku's tag. The view
 * must be prepared through prepare() before items are accepted. The prepared callback starts
 * playback and notifies the DanmakuCallback. Layout sizes live in static fields that every
 * constructor call overwrites and that the static stuffer reads.
 */
package com.aldano.gamefy.logic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.ui.widget.CenteredImageSpan;
import com.aldano.gamefy.utils.GiftIconLoader;
import com.aldano.gamefy.utils.NobleResUtil;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.PhoneUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.DanmakuUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹幕统一管理类
 */

public class DanmakuManager {
    String TAG = "DanmakuManager";

    /**
     * Raw danmaku data text, in the JSON format the AcFun loader reads, used to build the parser;
     * null or empty gives a parser with no items.
     */
    private String mContent;
    private Context mContext;
    private IDanmakuView mDanmakuView;
    /**
     * Default text size, in sp-like units, used when the "danmu_textsize" preference is unset and
     * as the base width measure for own danmaku.
     */
    private static int danmuTextSize = 16;

    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    private DanmakuCallback danmakuCallback;

    /**
     * These sizes are static because the static BackgroundCacheStuffer has no instance to read
     * from. Every constructor call overwrites them with pixel values converted from dp for its
     * context.
     */
    public static int paddingLeftRight = 0;
    public static int paddingTopBottom=0;
    public static int padding1=0;    //描边宽度
    public static int nobleOffset = 0;  //贵族弹幕背景扩大宽度
    /**
     * Not constant: drawBackground rewrites it to half the current background height for text,
     * color and noble items, so gift backgrounds use whatever value was last stored.
     */
    public static int radius = 0;   //圆角大小 radius=弹幕高度/2
    public static int AVATAR_PADDING = 0;
    public static int AVATAR_DIAMETER = 0;

    /**
     * Converts the fixed dp sizes to pixels before initDanmaku. For example, at density 3, 5dp
     * gives paddingLeftRight 15 and 25dp gives AVATAR_DIAMETER 75. With no content, the parser
     * starts empty.
     */
    public DanmakuManager(Context context, IDanmakuView view) {
        mContext = context;
        mDanmakuView = view;
        paddingLeftRight = PhoneUtil.dip2px(context,5);
        paddingTopBottom = PhoneUtil.dip2px(context,3);
        padding1 = PhoneUtil.dip2px(context,1);
        radius = PhoneUtil.dip2px(context,5);
        nobleOffset = PhoneUtil.dip2px(context,15);
        AVATAR_PADDING = PhoneUtil.dip2px(context, 5);
        AVATAR_DIAMETER = PhoneUtil.dip2px(context, 25);

        initDanmaku();
    }


    /**
     * Same setup as the two-argument constructor, but the given content is parsed into the initial
     * danmaku list. nobleOffset is not assigned here, so it keeps any value from an earlier
     * instance, or 0.
     */
    public DanmakuManager(Context context, IDanmakuView view, String content) {
        mContext = context;
        mContent = content;
        mDanmakuView = view;
        paddingLeftRight = PhoneUtil.dip2px(context,5);
        paddingTopBottom = PhoneUtil.dip2px(context,3);
        padding1 = PhoneUtil.dip2px(context,1);
        radius = PhoneUtil.dip2px(context,5);
        AVATAR_PADDING = PhoneUtil.dip2px(context, 5);
        AVATAR_DIAMETER = PhoneUtil.dip2px(context, 25);
        initDanmaku();
    }

    /**
     * Only replaces mParser. The view keeps using the parser it was prepared with until prepare()
     * is called again, and nothing happens once the view has been released.
     */
    public void setParserContent(String dmData) {
        if (mDanmakuView != null) {
            this.mContent = dmData;
            mParser = createParser(new ByteArrayInputStream(dmData.getBytes()));
        }
    }

    /**
     * Builds the shared DanmakuContext, then the parser, then registers the draw callback. The
     * context must exist before prepare() and before any addDanmaku, which reads its factory.
     */
    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        int maxLine = 5;
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, maxLine); // 滚动弹幕最大显示5行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        mDanmakuContext = DanmakuContext.create();
        // Stroke style with width 3, no merging of duplicate text, scrolling 1.2 times faster and
        // text scaled 1.2 times. The custom stuffer and the proxy control how each item is
        // measured, drawn and released.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter) // 绘制背景使用BackgroundCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        if (mDanmakuView != null) {
            if (!TextUtils.isEmpty(mContent)) {
                mParser = createParser(new ByteArrayInputStream(mContent.getBytes()));
            } else {
                mParser = createParser(null);
            }
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                // Runs after mDanmakuView.prepare completes. This is where playback actually
                // starts, so callers learn the view is ready, and can add items, through
                // danmakuPrepared rather than right after prepare().
                @Override
                public void prepared() {
                    if (mDanmakuView != null) {
                        mDanmakuView.start();
                        if (danmakuCallback != null) {
                            danmakuCallback.danmakuPrepared();
                        }
                    }
                }
            });
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * A null stream yields a parser whose parse() returns an empty Danmakus, so the view can still
     * be prepared for live items only.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        } else {
            // json 数据格式
            ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN);
            // If the data is malformed, the exception is only printed and the parser is still
            // built from whatever data source the loader holds.
            try {
                loader.load(stream);
            } catch (IllegalDataException e) {
                e.printStackTrace();
            }
            BaseDanmakuParser parser = new AcFunDanmakuParser();
            parser.load(loader.getDataSource());
            return parser;
        }
    }

    /**
     * Casts the danmaku view to View, so the IDanmakuView passed in must be a View subclass. A
     * null listener leaves any existing listener in place.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (listener != null)
            ((View) mDanmakuView).setOnClickListener(listener);
    }

    public BaseDanmakuParser getParser() {
        return mParser;
    }

    public DanmakuContext getDanmakuContext() {
        return mDanmakuContext;
    }

    /**
     * Starts asynchronous preparation. The prepared callback registered in initDanmaku later
     * starts drawing; nothing happens if the view was released.
     */
    public void prepare() {
        if (mDanmakuView != null && mParser != null && mDanmakuContext != null)
            mDanmakuView.prepare(mParser, mDanmakuContext);
    }

    public void pause() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    public void resume() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()
                && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    /**
     * Nulling the view makes every later call on this manager a no-op or false. The manager cannot
     * be reused after release.
     */
    public void release() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    public boolean isShown() {
        if (mDanmakuView != null)
            return mDanmakuView.isShown();
        else
            return false;
    }

    /**
     * Shows the view and, if it was prepared but paused, restarts playback with start(), unlike
     * resume(), which only resumes.
     */
    public void show() {
        if (mDanmakuView != null) {
            mDanmakuView.show();
            if (mDanmakuView.isPrepared() && mDanmakuView.isPaused())
            {
                mDanmakuView.start();
            }
        }
    }

    public void hide() {
        if (mDanmakuView != null)
            mDanmakuView.hide();
    }


    public void addDanmaku(Danmu danmaku) {
        // Danmaku arriving while the view is hidden, not yet prepared or released are dropped, not
        // queued.
        if (danmaku != null && mDanmakuView != null && mDanmakuView.isShown() && mDanmakuView.isPrepared()) {
            // isSelf is decided per item by comparing uids, so it overrides whatever the incoming
            // Danmu carried.
            if(danmaku.getUid().equals(UserManager.ins().getUid())){
                danmaku.setSelf(true);
            }else{
                danmaku.setSelf(false);
            }
            //默认自己的弹幕用下面的方法，除了贵族弹幕
            if(danmaku.isSelf() && TextUtils.isEmpty(danmaku.getNoble())){
                createSelfDanmu(danmaku);
            }else {
                BaseDanmaku danmaku1 = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
                if (danmaku1 != null && mDanmakuView != null) {
                    if(danmaku.getUid().equals(UserManager.ins().getUid())){
                        danmaku.setSelf(true);
                    }else{
                        danmaku.setSelf(false);
                    }
                    // The tag links the engine item back to the Danmu. BackgroundCacheStuffer
                    // reads it to choose padding, background and text offset, and releaseResource
                    // clears it for live items.
                    danmaku1.tag = danmaku;
                    danmaku1.padding = paddingTopBottom;
                    if (danmaku.getType() == Danmu.DANMU_TYPE_TEXT) {
                        danmaku1.text = danmaku.getContent();
                        if (danmaku.getUid().equals(UserManager.ins().getUid())) {    //自己的文字弹幕用第二层区域，防止被刷屏
                            // Priority 1 keeps the user's own text in a separate layer from the
                            // other comments.
                            danmaku1.priority = 1;
                            danmaku1.textColor = GamefyApp.application.getResources().getColor(R.color.chat_danmu_selft_color);
                        } else {
                            danmaku1.textColor = GamefyApp.application.getResources().getColor(R.color.white);
                            danmaku1.priority = 0;
                        }
                    } else if (danmaku.getType() == Danmu.DANMU_TYPE_GIFT) {
                        // Gift items need the icon already available from GiftIconLoader; if it
                        // returns null, the whole item is dropped.
                        Drawable drawable = GiftIconLoader.getInstance().getDrawable(mContext, danmaku.getGiftId());
                        if (drawable == null) {
                            return;
                        }
                        // The gift icon is sized at a fixed 60x52 pixels regardless of density,
                        // unlike the noble icon below, which is sized in dp.
                        drawable.setBounds(0, 0, 60, 52);
                        danmaku1.text = createSpannable(danmaku.getNickname() + mContext.getResources().getString(R.string.gift_give_out), "x" + danmaku.getGiftNum(), drawable);
                    } else if (danmaku.getType() == Danmu.DANMU_TYPE_COLOR) {
                        danmaku1.text = danmaku.getContent();
                        danmaku1.textColor = GamefyApp.application.getResources().getColor(R.color.white);
                    } else if (danmaku.getType() == Danmu.DANMU_TYPE_NOBLE) {
                        danmaku1.text = danmaku.getContent();
                        if (danmaku.getUid().equals(UserManager.ins().getUid())) {    //自己的文字弹幕用第二层区域，防止被刷屏
                            danmaku1.priority = 1;
                        } else {
                            danmaku1.priority = 0;
                        }
                        danmaku1.textColor = GamefyApp.application.getResources().getColor(R.color.white);
                        Drawable drawable = ContextCompat.getDrawable(mContext, NobleResUtil.getNobleSmallIconRes(danmaku.getNoble()));
                        if (drawable == null) {
                            return;
                        }
                        drawable.setBounds(0, 0, PhoneUtil.dip2px(mContext, 34), PhoneUtil.dip2px(mContext, 24)); //贵族图标的显示尺寸
                        // This overwrites the plain text set a few lines above with the icon,
                        // coloured nickname and content. Padding 0 lets the stuffer's measure set
                        // the smaller noble padding.
                        danmaku1.text = createNobleSpannable(danmaku.getNoble(), danmaku.getNickname(), danmaku.getContent(), drawable);
                        danmaku1.padding = 0;
                    }
                    danmaku1.isLive = danmaku.isLive();
                    // Each item is scheduled 1200 ms after the view's current time, which gives
                    // the layout a short lead before it appears.
                    danmaku1.setTime(mDanmakuView.getCurrentTime() + 1200);
                    //设置弹幕文字大小
                    danmaku1.textSize = PrefsStore.getInstance().getInt2("danmu_textsize", danmuTextSize) * (mParser.getDisplayer().getDensity() - 0.6f);
                    mDanmakuView.addDanmaku(danmaku1);
                }
            }
        }
    }

    /**
     * Builds a special danmaku that slides in a straight line across a fixed row at mid-height of
     * the video area, instead of using the scroll layout. The alpha and translation data must be
     * filled before adding it.
     */
    private void createSelfDanmu(Danmu danmaku) {
        BaseDanmaku dm = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SPECIAL);
        if (dm == null || mDanmakuView == null) {
            return;
        }
        // The transparency preference times 5/2 gives the alpha: the default 100 yields 250. The
        // same alpha is used at start and end, so it does not fade.
        int alpha = PrefsStore.getInstance().getInt2("danmu_texttouming", 100) * 5/2;
        alpha = 1 * alpha;
        int duration = 5000;
        // In portrait the video area height is taken as width * 9/16; for example, width 1080
        // gives 607. Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, where the full
        // screen height and a 6 s duration are used instead.
        int height = GamefyApp.getScreenWidth() * 9/16;     //竖屏时按16:9视频区域高度计算
        float beginX = GamefyApp.getScreenWidth();
        float endX = 0;
        float beginY = 0;
        float endY = 0;
        if (mContext.getResources().getConfiguration().orientation == 2) {
            duration = 6000;
            height = GamefyApp.getScreenHeight();
        }

        if (danmaku.getType() == Danmu.DANMU_TYPE_TEXT) {
            // Places the row 30dp above the middle of the video area. For example, 607 / 2 = 303,
            // minus 90 px at density 3, gives y = 213.
            beginY = height / 2 - PhoneUtil.dip2px(mContext,30);
            endY = beginY;

            TextPaint paint = new TextPaint();
            paint.setTextSize(
                    mContext.getResources().getDisplayMetrics().scaledDensity *danmuTextSize);
            // endX is the measured text width plus padding on both sides. Translating to -endX
            // moves the item fully off the left edge: with a 200 px width and 15 px padding, it
            // ends at x = -230.
            endX = paint.measureText(danmaku.getContent()) + paddingLeftRight + paddingLeftRight;
        } else if (danmaku.getType() == Danmu.DANMU_TYPE_COLOR) {
            beginY = height / 2 - PhoneUtil.dip2px(mContext,30);
            endY = beginY;

            TextPaint paint = new TextPaint();
            paint.setTextSize(
                    mContext.getResources().getDisplayMetrics().scaledDensity *danmuTextSize);
            // Colour items reserve six paddings instead of two, so their end point is further
            // left, leaving room for the rounded filled background.
            endX = paint.measureText(danmaku.getContent()) + paddingLeftRight + paddingLeftRight + paddingLeftRight + paddingLeftRight + paddingLeftRight + paddingLeftRight;
        }
        DLOG.d("beginX="+beginX+" beginY="+beginY+" endY="+endY);
        mDanmakuContext.mDanmakuFactory.fillAlphaData(dm, alpha, alpha, duration);
        // Moves from the right screen edge to -endX at the same y over the whole duration, with no
        // start delay and alpha factors of 1.
        mDanmakuContext.mDanmakuFactory.fillTranslationData(dm, beginX, beginY, -endX, beginY, duration, 0L, 1f, 1f);
        dm.tag = danmaku;
        dm.padding = paddingTopBottom;
        dm.duration = new Duration(duration);
        dm.isLive = true;
        dm.setTime(mDanmakuView.getCurrentTime() + 1200);
        dm.priority = 1;
        dm.textSize = PrefsStore.getInstance().getInt2("danmu_textsize", danmuTextSize) * (mParser.getDisplayer().getDensity() - 0.6f);
        if (danmaku.getType() == Danmu.DANMU_TYPE_TEXT) {
            dm.text = danmaku.getContent();
            dm.textColor = GamefyApp.application.getResources().getColor(R.color.white);
        } else if (danmaku.getType() == Danmu.DANMU_TYPE_COLOR) {
            // Only text and color types get text and a colour here. A colour item shows "nickname:
            // content", while own text shows the bare content in white.
            dm.text = danmaku.getNickname() + ": " + danmaku.getContent();
            dm.textColor = GamefyApp.application.getResources().getColor(R.color.white);
        }
        mDanmakuView.addDanmaku(dm);
    }

    /**
     * Hooks into the engine's cache lifecycle. Only releaseResource does work here.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // Live items drop their Danmu reference once their cache is released. Spanned text,
            // which can hold drawables, is replaced with an empty string.
            if (danmaku.isLive) {
                danmaku.tag = null;
            }
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };

    /**
     * Starts from text1 and covers its last character with the image, so the final character of
     * nickname plus the gift string is drawn as the icon. text2, the "xN" count, is appended after
     * it and is not covered.
     */
    private SpannableStringBuilder createSpannable(String text1, String text2, final Drawable drawable) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text1);

        ImageSpan span = new ImageSpan(drawable);
        spannable.setSpan(span, text1.length() - 1, text1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.append(text2);
        return spannable;
    }

    /**
     * Builds "[icon] nickname  content". The five-character placeholder "noble" is covered by the
     * centred icon. The original noble value, kept in text, picks the nickname colour.
     */
    private SpannableStringBuilder createNobleSpannable(String noble, String nickname, String content, final Drawable drawable) {
        String text = noble;
        noble = "noble";
        nickname = " " + nickname + "  ";

        SpannableStringBuilder spannable = new SpannableStringBuilder(noble);
        CenteredImageSpan span = new CenteredImageSpan(drawable, CenteredImageSpan.CENTER_ALIGN);
        spannable.setSpan(span, 0, noble.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannable.append(nickname);
        // The colour span covers only the padded nickname. Because the end is exclusive, the
        // content appended next keeps the default text colour.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, NobleResUtil.getNobleDanmuColor(text))), noble.length(), spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannable.append(content);
        return spannable;
    }

    /**
     * Measures and draws items using the static padding fields and the Danmu in each item's tag.
     * Items without a tag fall back to the plain SpannedCacheStuffer behaviour.
     */
    private static class BackgroundCacheStuffer extends SpannedCacheStuffer {
        // 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // After the base measure, items that get a drawn background are widened by padding on
            // both sides so the text does not touch the rounded edges. For example, 15 px padding
            // adds 30 px of width.
            super.measure(danmaku, paint, fromWorkerThread);
            Danmu danmu = (Danmu) danmaku.tag;
            if (danmu != null) {
                if (danmu.getType() == Danmu.DANMU_TYPE_TEXT && danmu.isSelf()) {
                    danmaku.padding = paddingLeftRight;
                    danmaku.paintWidth += (paddingLeftRight * 2);
                } else if (danmu.getType() == Danmu.DANMU_TYPE_COLOR) {
                    danmaku.padding = paddingLeftRight;
                    danmaku.paintWidth += (paddingLeftRight * 2);
                }else if (danmu.getType() == Danmu.DANMU_TYPE_NOBLE) {
                    danmaku.padding = padding1;
                    danmaku.paintWidth += (paddingLeftRight * 2);
                }else{
                    danmaku.padding = paddingLeftRight;
                }
            }
        }

        /**
         * One Paint is reused for every background, so each branch sets colour and style before
         * drawing.
         */
        final Paint paint = new Paint();

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint stroke) {
            // 禁用描边绘制
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            Danmu danmu = (Danmu) danmaku.tag;
            if (danmu == null)
                return;
            // Only the user's own text gets a background: a 1dp stroked pill, inset by padding1 on
            // every side so the stroke stays inside the cached bitmap.
            if (danmu.getType() == Danmu.DANMU_TYPE_TEXT) {  //自己的滚动弹幕加描边背景
                if (danmu.isSelf()) {
                    paint.setAntiAlias(true);
                    paint.setColor(ContextCompat.getColor(GamefyApp.application, R.color.chat_danmu_selft_color));
                    paint.setStrokeWidth(PhoneUtil.dip2px(GamefyApp.application, 1));
                    paint.setStyle(Paint.Style.STROKE);
                    //边界缩小1dp，
                    RectF rect= new RectF();
                    rect.set(padding1+left, padding1+top, danmaku.paintWidth+left-padding1, danmaku.paintHeight+top-padding1);
                    // Half the height makes the ends fully round: a 60 px tall rectangle gets
                    // radius 30.
                    radius = (int)(rect.bottom-rect.top)/2;
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            } else if (danmu.getType() == Danmu.DANMU_TYPE_GIFT) { // 礼物滚动弹幕加背景
                {
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(ContextCompat.getColor(GamefyApp.application, R.color.gift_yellow));
                    RectF rect = new RectF();
                    // The gift fill is inset by paddingTopBottom at top and bottom and uses the
                    // shared radius as it currently stands.
                    rect.set(left, paddingTopBottom + top, danmaku.paintWidth + left, danmaku.paintHeight + top - paddingTopBottom);
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            } else if (danmu.getType() == Danmu.DANMU_TYPE_COLOR) {  //彩色滚动弹幕加背景
                {
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    // Blue, yellow and red map to their landscape colours. Any other colour type
                    // keeps the paint's previous colour.
                    if (danmu.getColorType() == Danmu.DANMU_COLOR_BLUE) {
                        paint.setColor(ContextCompat.getColor(GamefyApp.application, R.color.chat_danmu_blue_land_color));
                    } else if (danmu.getColorType() == Danmu.DANMU_COLOR_YELLOW) {
                        paint.setColor(ContextCompat.getColor(GamefyApp.application, R.color.chat_danmu_yellow_land_color));
                    } else if (danmu.getColorType() == Danmu.DANMU_COLOR_RED) {
                        paint.setColor(ContextCompat.getColor(GamefyApp.application, R.color.chat_danmu_red_land_color));
                    }
                    //底边缩小1dp，
                    RectF rect = new RectF();
                    rect.set(left, top, danmaku.paintWidth + left, danmaku.paintHeight + top - padding1);
                    radius = (int)(rect.bottom-rect.top)/2;
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            }else if (danmu.getType() == Danmu.DANMU_TYPE_NOBLE){   //贵族弹幕加背景
                {
                    // The noble rectangle starts nobleOffset to the right of left, and its right
                    // edge comes back to paintWidth + left, so it is nobleOffset narrower than the
                    // measured width.
                    float xWidth = left+nobleOffset;
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(ContextCompat.getColor(GamefyApp.application, R.color.black_50));
                    RectF rect = new RectF();
                    rect.set(xWidth, top, danmaku.paintWidth + xWidth-nobleOffset, danmaku.paintHeight + top);
                    radius = (int)(rect.bottom-rect.top)/2;
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            }

        }

        @Override
        public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint textPaint, boolean fromWorkerThread) {
            Danmu danmu = (Danmu) danmaku.tag;
            if (danmu == null) {
                super.drawText(danmaku, lineText, canvas, left, top, textPaint, fromWorkerThread);
            } else {
                // The text shifts right by paddingLeftRight for gift, colour and own text items,
                // matching the left padding of their backgrounds. Noble text and others stay at
                // the original left.
                float leftTemp = left;
                if(danmu.getType() == Danmu.DANMU_TYPE_GIFT){
                    leftTemp += paddingLeftRight;
                }else if (danmu.getType() == Danmu.DANMU_TYPE_COLOR) {
                    leftTemp += paddingLeftRight;
                }else if (danmu.getType() == Danmu.DANMU_TYPE_TEXT && danmu.isSelf()) {
                    leftTemp += paddingLeftRight;
                }
                // Text alpha uses the same preference scaling as own danmaku (100 gives 250) and
                // is applied to the shared paint before each draw.
                int alpha = PrefsStore.getInstance().getInt2("danmu_texttouming", 100) * 5/2;
                textPaint.setAlpha(alpha);
                super.drawText(danmaku, lineText, canvas, leftTemp, top, textPaint, fromWorkerThread);
            }
        }
    }

    public void setDanmakuCallback(DanmakuCallback danmakuCallback) {
        this.danmakuCallback = danmakuCallback;
    }

    /**
     * Notified once the view is prepared and playback has been started.
     */
    public interface DanmakuCallback {
        void danmakuPrepared();
    }

    /**
     * 解析服务端返回的json
     */
    public void praseDanmaku(JSONObject data) throws JSONException {
        // Reads "s" as seconds of playback time, "t" as the style code, "u" as the sender uid and
        // "m" as the text. Missing numbers default to 0, and missing strings default to an empty
        // string.
        int times = data.optInt("s", 0);
        int type = data.optInt("t", 0);
        String uid = data.optString("u");
        String content = data.optString("m");

        DLOG.d( content);

        Danmu danmu = new Danmu();
        // Items from the server are not live, so releaseResource keeps their tag and the stuffer
        // can still style them after a cache release.
        danmu.setLive(false);
        danmu.setContent(content);
        int tmpType = BaseDanmaku.TYPE_SCROLL_RL;
        // The danmaku counts as the user's own when the uid equals the logged-in uid. Own
        // danmaku take the tmpType 7 path, which gets alpha and translation data as in
        // createSelfDanmu.
        if (UserManager.ins().isLogin() && uid.equals(UserManager.ins().getUid())) {
            danmu.setSelf(true);
            tmpType = BaseDanmaku.TYPE_SPECIAL;
        } else {
            danmu.setSelf(false);
            tmpType = BaseDanmaku.TYPE_SCROLL_RL;
        }
        // Style code 0 means plain text. Codes 1, 2 and 3 give blue, yellow and red colour items,
        // and any other code is treated as blue.
        if(type==0){
            danmu.setType(Danmu.DANMU_TYPE_TEXT);
        }else{
            danmu.setType(Danmu.DANMU_TYPE_COLOR);
            if(type==1){
                danmu.setColorType(Danmu.DANMU_COLOR_BLUE);
            }else if(type==2){
                danmu.setColorType(Danmu.DANMU_COLOR_YELLOW);
            }else if(type==3){
                danmu.setColorType(Danmu.DANMU_COLOR_RED);
            }else{
                danmu.setColorType(Danmu.DANMU_COLOR_BLUE);
            }
        }

        // Creates the item with the context passed explicitly, unlike addDanmaku.
        final BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(tmpType, mDanmakuContext);
        if (danmaku != null) {
            if(tmpType==BaseDanmaku.TYPE_SPECIAL){
                // Same slide setup as createSelfDanmu, but using the application resources for
                // orientation and dp conversion.
                int alpha = PrefsStore.getInstance().getInt2("danmu_texttouming", 100) * 5/2;
                alpha = 1 * alpha;
                int duration = 5000;
                int height = GamefyApp.getScreenWidth() * 9/16;     //竖屏时按16:9视频区域高度计算
                float beginX = GamefyApp.getScreenWidth();
                float endX = 0;
                float beginY = 0;
                float endY = 0;
                if (GamefyApp.application.getResources().getConfiguration().orientation == 2) {
                    duration = 6000;
                    height = GamefyApp.getScreenHeight();
                }

                if (danmu.getType() == Danmu.DANMU_TYPE_TEXT) {
                    beginY = height / 2 - PhoneUtil.dip2px(GamefyApp.application,30);
                    endY = beginY;

                    TextPaint paint = new TextPaint();
                    paint.setTextSize(
                            mContext.getResources().getDisplayMetrics().scaledDensity *danmuTextSize);
                    endX = paint.measureText(danmu.getContent()) + paddingLeftRight + paddingLeftRight;
                } else if (danmu.getType() == Danmu.DANMU_TYPE_COLOR) {
                    beginY = height / 2 - PhoneUtil.dip2px(GamefyApp.application,30);
                    endY = beginY;

                    TextPaint paint = new TextPaint();
                    paint.setTextSize(
                            mContext.getResources().getDisplayMetrics().scaledDensity *danmuTextSize);
                    endX = paint.measureText(danmu.getContent()) + paddingLeftRight + paddingLeftRight + paddingLeftRight + paddingLeftRight + paddingLeftRight + paddingLeftRight;
                }
                DLOG.d("beginX="+beginX+" beginY="+beginY+" endY="+endY);
                mDanmakuContext.mDanmakuFactory.fillAlphaData(danmaku, alpha, alpha, duration);
                mDanmakuContext.mDanmakuFactory.fillTranslationData(danmaku, beginX, beginY, -endX, beginY, duration, 0L, 1f, 1f);
                danmaku.duration = new Duration(duration);
            }

            // Scheduled at the parsed second converted to milliseconds, for example s = 12 gives
            // 12000 ms, instead of relative to the current view time.
            danmaku.setTime(times * 1000L);
            if (danmu.getType() == Danmu.DANMU_TYPE_TEXT ){
                {
                    if (danmu.isSelf()) {    //自己的文字弹幕用第二层区域，防止被刷屏
                        danmaku.priority = 1;
                        danmaku.textColor = GamefyApp.application.getResources().getColor(R.color.chat_danmu_selft_color);
                    } else {
                        danmaku.priority = 0;
                        danmaku.textColor = GamefyApp.application.getResources().getColor(R.color.white);
                    }
                }
            }else {
                {
                    danmaku.textColor = GamefyApp.application.getResources().getColor(R.color.white);
                }
            }

            // fillText sets the text through the engine's helper.
            DanmakuUtils.fillText(danmaku, danmu.getContent());
            //设置弹幕文字大小
            danmaku.textSize = PrefsStore.getInstance().getInt2("danmu_textsize", 16) * (mContext.getResources().getDisplayMetrics().scaledDensity - 0.6f);
            danmaku.padding = paddingTopBottom;
            danmaku.isLive = danmu.isLive();
            // Copies the context's global flag values onto the item.
            danmaku.flags = mDanmakuContext.mGlobalFlagValues;
            danmaku.tag = danmu;
            // Unlike addDanmaku, this adds without checking that the view is shown, prepared or
            // still present, so it must only be called while the view is live.
            mDanmakuView.addDanmaku(danmaku);
        }
    }
}
