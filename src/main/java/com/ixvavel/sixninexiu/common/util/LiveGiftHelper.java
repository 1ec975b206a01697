/*
 * Shows live-room gift and event effects, plus a few room actions: chat runways, blacklisting,
 * reporting and room-token lookup. Gift messages go into handleGiftMessage, which sorts them by
 * resource type and queues MSG_GIFT_EFFECT or MSG_FLY_GIFT messages, some delayed, on the handler.
 * The handler then either starts a background load of a point layout or adds a timed web view. The
 * point path reads an XML asset of coordinates and fills the shared pointsTotal field. It then
 * posts back to the UI thread to draw one image per point in giftLayout and fades them out with an
 * alpha animation. Web-view effects are added to a container and removed again by a postDelayed
 * timer.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.Position;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.view.GiftWebView;
import com.ixvavel.sixninexiu.view.ScrollTextView;
import com.ixvavel.sixninexiu.view.TextViewRunway;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class LiveGiftHelper {
    private static final int DEFAULT_DELAY = 60;
    /**
     * Message "what" codes understood by the handler below; handleGiftMessage sends these.
     */
    public static final int MSG_GIFT_EFFECT = 4003;
    public static final int MSG_FLY_GIFT = 4005;
    /**
     * Written by parsePositions from the points element; shared across calls, so the last parse
     * wins.
     */
    private int pointsTotal;
    /**
     * Set by setScreenSize or handleGiftMessage and forwarded by the handler to loadPointsAsync.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Used by the handler only as a Context source for the storage directory holding gift images.
     */
    private RelativeLayout parentLayout;
    /**
     * Container that receives point animations and activity web views.
     */
    private FrameLayout giftLayout;

    public LiveGiftHelper(RelativeLayout parentLayout, FrameLayout giftLayout) {
        this.parentLayout = parentLayout;
        this.giftLayout = giftLayout;
    }

    /**
     * 获取应该加载的礼物特效类型
     *
     * @param giftCount 礼物数量
     * @return 特效分组（50、99、188、520、1314、3344）
     */
    public int getGroupCount(int giftCount) {

        // Each group value falls in its own band, so calling this again on a result returns it
        // unchanged, e.g. 188 stays 188; loadPointsAsync relies on that.
        int groupCount = 99;
        // Counts below 99, including zero or negative ones, all fall in the smallest group 50;
        // e.g. 300 lands in 188, and 5000 falls through to 3344.
        if (giftCount < 99) {
            groupCount = 50;
        } else if (giftCount >= 99 && giftCount < 188) {
            groupCount = 99;
        } else if (giftCount >= 188 && giftCount < 520) {
            groupCount = 188;
        } else if (giftCount >= 520 && giftCount < 1314) {
            groupCount = 520;
        } else if (giftCount >= 1314 && giftCount < 3344) {
            groupCount = 1314;
        } else {
            groupCount = 3344;
        }
        return groupCount;
    }

    /**
     * 解析坐标点
     */
    private List<Position> parsePositions(InputStream in) {
        // Stays null if the stream never starts; any parse or number error also resets it to null.
        List<Position> list = null;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            // Assumes the input is UTF-8 XML with a points root and point children.
            pullParser.setInput(in, "UTF-8");
            int eventType = pullParser.getEventType();
            Position position = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<Position>();
                        break;
                    case XmlPullParser.START_TAG:
                        String startTag = pullParser.getName();
                        // The root's first attribute is read as the total point count; it is
                        // stored in the field rather than returned.
                        if (startTag.equals("points")) {
                            pointsTotal = Integer.parseInt(pullParser
                                    .getAttributeValue(0));
                            break;
                        }
                        // The first two attributes of each point are taken as x then y, in the
                        // 720x540 design space used by showPointsAnimation.
                        if (startTag.equals("point")) {
                            position = new Position();
                            position.setX(Integer.parseInt(pullParser
                                    .getAttributeValue(0)));
                            position.setY(Integer.parseInt(pullParser
                                    .getAttributeValue(1)));
                            break;
                        }
                        if (startTag.equals("points")) {

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = pullParser.getName();
                        // A point is only committed on its end tag, so a point element that never
                        // closes is not added.
                        if (endTag.equals("point")) {
                            list.add(position);
                            position = null;
                        }
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            list = null;
            LogUtil.log("Exception = " + e.toString());
        }

        return list;
    }

    private int[] pickTwoRandom(Random random,
                                LinkedList<Integer> x_numbers, LinkedList<Integer> y_numbers) {
        // Each call removes the picked values, so repeated calls never reuse a coordinate; an
        // empty list makes nextInt throw.
        int x = x_numbers.remove(random.nextInt(x_numbers.size()));
        int y = y_numbers.remove(random.nextInt(y_numbers.size()));
        int[] arr = {x, y};
        return arr;
    }

    /**
     * 从上到下 5个点中随机一个
     */
    private int randomTopOffset(int sufaceHeight) {
        Random random = new Random();
        LinkedList<Integer> nubints = new LinkedList<Integer>();
        int average = (sufaceHeight - 50) / 5;
        Log.e("surfaceHeight", sufaceHeight + "");
        Log.e("qwertyuiop", average + "");
        for (int i = 0; i < 5; i++) {
            nubints.add(average * i);
        }
        int i = random.nextInt(nubints.size());
        int offset = nubints.remove(i);
        // The 50 px shift keeps the first lane off the very top edge.
        offset = offset + 50;
        return offset;
    }

    /**
     * Number of recent fly waves, capped at 5 in handleGiftMessage; it scales the delay of new
     * fly-gift messages.
     */
    private int flyCount = 0;
    /**
     * Time the last fly wave started; a gap under 10 s counts as a burst and queues later sends
     * behind it.
     */
    private long lastFlyTime = 0;
    private long currentTime = 0;

    /**
     * Created with no Looper argument, so it runs on the thread that builds this helper, expected
     * to be the UI thread since it adds views.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            synchronized (msg) {
                // Both message kinds carry the ChatMessage in obj.
                ChatMessage message = (ChatMessage) msg.obj;
                switch (msg.what) {
                    case MSG_GIFT_EFFECT:
                            // The gift image path is storage dir + "/mgift" + gift id; it is
                            // passed as the file whose Uri each point image shows.
                            loadPointsAsync(new File(CommonUtil2
                                            .getStorageDir(parentLayout
                                                    .getContext())
                                            .getAbsolutePath()
                                            + "/mgift"
                                            + message.getGid()),
                                    getGroupCount((message
                                            .getGiftCount())), 12000,
                                    giftLayout, screenWidth);
                        break;
                    case MSG_FLY_GIFT:
                        showMgiftWebView(giftLayout, message);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Builds one 20dp ImageView per point on the calling thread, which may be a worker thread, and
     * only touches the live container inside post.
     */
    private void showPointsAnimation(final FrameLayout frameLayout,
                                     final List<Position> list, Uri uri, final int pointsCount,
                                     final int groupCount) {
        final List<ImageView> imageList = new ArrayList<ImageView>();
        // Point coordinates are authored for 720x540 and scaled to a 4:3 area of screen width;
        // e.g. width 1080 gives scaleX 1.5 and scaleY (1080/4*3)/540 = 810/540 = 1.5.
        float scaleX = NineShowApplication.screenWidth / (float) 720;
        float scaleY = (NineShowApplication.screenWidth / 4 * 3) / (float) 540;
        Random random = new Random();
        // One random shift of 0 to 79 design units is taken off both x and y before scaling, so
        // the whole pattern moves up-left as a unit each time.
        int shift = random.nextInt(80);

        for (int i = 0; i < list.size(); i++) {
            ImageView iv = new ImageView(frameLayout.getContext());
            iv.setImageURI(uri);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    CommonUtil2
                            .dip2px(frameLayout
                                            .getContext(),
                                    20), CommonUtil2
                    .dip2px(frameLayout
                                    .getContext(),
                            20));
            layoutParams.leftMargin = (int) ((list.get(i).getX() - shift) * scaleX);
            layoutParams.topMargin = (int) ((list.get(i).getY() - shift) * scaleY);
            iv.setLayoutParams(layoutParams);
            imageList.add(iv);
        }

        frameLayout.post(new Runnable() {

            @Override
            public void run() {
                // The cast needs giftLayout to sit inside a RelativeLayout; it is resized to
                // screen width by three quarters of it to match the scaled coordinates.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout
                        .getLayoutParams();
                layoutParams.width = NineShowApplication.screenWidth;
                layoutParams.height = NineShowApplication.screenWidth / 4 * 3;
                frameLayout.setLayoutParams(layoutParams);
                // Clears any previous pattern first, so a new effect replaces one still playing
                // rather than stacking on it.
                frameLayout.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    frameLayout.addView(imageList.get(i));
                }
                Animation animation = AnimationUtils.loadAnimation(
                        frameLayout.getContext(), R.anim.alpha);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The images are removed only when the alpha animation ends, so
                        // R.anim.alpha sets how long the pattern stays visible.
                        frameLayout.removeAllViews();
                    }
                });
                frameLayout.startAnimation(animation);
            }
        });
    }

    public void loadPointsAsync(final File file, final int groupCount, final int delay,
                                final FrameLayout giftLayout, final double screenWidth) {
        // Asset opening and XML parsing run on a new thread for each call; the UI work comes back
        // through post inside showPointsAnimation.
        new Thread() {
            public void run() {
                super.run();
                List<Position> list = null;
                // Mapping again is harmless, because a group value maps to itself, so any of the
                // six values reaches a matching case below.
                int groupCount_1 = getGroupCount(groupCount);
                LogUtil.log("groupCount = " + groupCount_1);
                Uri uri = Uri.fromFile(file);
                InputStream in = null;
                AssetManager am = giftLayout.getContext().getAssets();
                try {
                    switch (groupCount_1) {
                        case 50:
                            in = am.open("v_50.xml");
                            break;
                        case 99:
                            in = am.open("v_99.xml");
                            break;
                        case 188:
                            in = am.open("v_188.xml");
                            break;
                        case 520:
                            in = am.open("v_520.xml");
                            break;
                        case 1314:
                            in = am.open("v_1314.xml");
                            break;
                        case 3344:
                            in = am.open("v_3344.xml");
                            break;

                    }
                    // Also updates pointsTotal as a side effect before it is passed on.
                    list = parsePositions(in);
                    in.close();
                    showPointsAnimation(giftLayout, list, uri, pointsTotal,
                            groupCount_1);
                } catch (IOException e) {
                    // Only I/O errors from opening or closing the asset are caught here; parse
                    // errors were already absorbed by parsePositions.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void showMgiftWebView(ViewGroup v, ChatMessage message) {
        final GiftWebView giftWebView = createGiftWebView(v.getContext());
        // The effect page is chosen by gift id, one HTML5 bundle per gift.
        String url = "http://static.streamhub.example/resource/mobile/html5/mgift"
                + message.getGid() + "/index.html";
        giftWebView.loadUrl(url);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        v.addView(giftWebView, layoutParams);
        // Each fly-gift view is removed 20 s after it is added, whether or not its page finished;
        // handleGiftMessage spaces repeated fly gifts 20 s apart to match.
        v.postDelayed(new Runnable() {

            @Override
            public void run() {
                v.removeView(giftWebView);
            }
        }, 20000);
    }

    public void showWealthGodEffect(ViewGroup v, int wealthGodLevel) {
        final GiftWebView webView = createGiftWebView(v.getContext());
        String url = "";
        // Only levels 500 and 2000 select an effect page.
        switch (wealthGodLevel) {
            case 500:
                url = "http://static.streamhub.example/resource/mobile/html5/effect_wealth_god/index.html";
                break;
            case 2000:
                url = "http://static.streamhub.example/resource/mobile/html5/effect_wealth_2000god/index.html";
                break;
        }
        webView.loadUrl(url);
        // Unlike the gift view, this one fills the whole container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        v.addView(webView, layoutParams);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.removeView(webView);
            }
        }, 20000);
    }

    /**
     * 跑道动画
     *
     * @param sufaceWidght 滚动宽度
     * @param sufaceHeight 显示区域高度
     */
    public void showScrollText(final RelativeLayout parent, String text, int sufaceWidght, int sufaceHeight) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        final ScrollTextView tv = new ScrollTextView(parent.getContext());
        // Scroll setup comes before the text and style and before startScroll, as the
        // ScrollTextView calls are made in that order.
        tv.initScroll();
        tv.setScrollWidth(sufaceWidght);
        tv.setText(EmojiHelper.getInstance().spanLiveFacesByResId(ssb));
        tv.setTextColor(parent.getContext().getResources().getColor(R.color.fly_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimensionPixelSize(R.dimen.fly_text_size));
        tv.startScroll();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each call picks one of five vertical lanes, so overlapping texts may land in the same
        // lane.
        layoutParams.topMargin = randomTopOffset(sufaceHeight);
        Log.e("height___", layoutParams.topMargin + "");
        tv.setLayoutParams(layoutParams);
        parent.addView(tv);
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(tv);
            }
        }, 14000);
    }

    public void showActivityEffect(ChatMessage message) {
        // Uses the giftLayout field rather than a caller-given container; the page path comes from
        // the message's resource name.
        final GiftWebView giftWebView = createGiftWebView(giftLayout.getContext());
        String url = "http://static.streamhub.example/resource/mobile/activity/h5/"
                + message.getResource() + "/index.html";
        giftWebView.loadUrl(url);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        giftLayout.addView(giftWebView, layoutParams);
        giftLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                giftLayout.removeView(giftWebView);
            }
        }, 20000);
    }

    /**
     * Only screenWidth is read elsewhere in this class, when the handler forwards it to
     * loadPointsAsync.
     */
    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    @SuppressLint("NewApi")
    private GiftWebView createGiftWebView(Context context) {
        GiftWebView webView = new GiftWebView(context);
        // JavaScript is on because the effects are HTML5 pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // A transparent background lets the effect draw over the live video.
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and later the view is drawn in a software layer.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webview, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(webview, errorCode, description,
                        failingUrl);
                // A failed load only hides the view; the caller's postDelayed still removes it
                // later.
                webview.setVisibility(View.GONE);
            }
        });

        return webView;
    }

    /**
     * Also records the surface size, which the queued MSG_GIFT_EFFECT later forwards.
     */
    public void handleGiftMessage(ChatMessage chatMessage, int sufaceWidth, int sufaceHeight) {
        this.screenWidth = sufaceWidth;
        this.screenHeight = sufaceHeight;
        // Type 1 means point-pattern gifts, which need 50 or more items; type 2 means fly gifts,
        // which need a gift price of 20000 or more. Other types are ignored.
        if (chatMessage.getResType() == 1) {
            if (chatMessage.getGiftCount() >= 50) {// 发送礼物数量大于等于50
                Message msg = handler.obtainMessage();
                msg.what = MSG_GIFT_EFFECT;
                msg.obj = chatMessage;
                handler.sendMessage(msg);
            }
        } else if (chatMessage.getResType() == 2) {
            if(chatMessage.getGiftPrice() >= 20000) {
                currentTime = System.currentTimeMillis();//当前时间
                long timeout = currentTime - lastFlyTime;
                // Burst path: the previous fly wave began under 10 s ago, so this wave is pushed
                // back by flyCount times at least 5 s.
                if (timeout < 10000) {
                    // At most 20 fly messages are queued per chat message, no matter how large the
                    // gift count.
                    for (int i = 0; i < chatMessage.getGiftCount(); i++) {
                        if (i >= 20) {
                            break;
                        }
                        // flyCount rises on every iteration until it reaches 5, so later items in
                        // one message get larger offsets too. Example: flyCount 0 and last wave 3
                        // s ago, with 3 gifts: timeout becomes 5000, and the delays are 5000,
                        // 20000+10000 = 30000 and 40000+15000 = 55000 ms.
                        if (flyCount < 5) {
                            flyCount += 1;
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_FLY_GIFT;
                        msg.obj = chatMessage;
                        // The clamp raises short gaps to 5 s; longer gaps under 10 s stay as they
                        // are.
                        if (timeout < 5 * 1000) {
                            timeout = 5 * 1000;
                        }
                        if (i == 0) {
                            handler.sendMessageDelayed(msg, flyCount * timeout);
                            // Only the first item of a wave refreshes lastFlyTime, so the burst
                            // window is measured from wave starts.
                            lastFlyTime = System.currentTimeMillis();//记录赠送礼物的时间
                        } else {
                            handler.sendMessageDelayed(msg, i * 20 * 1000
                                    + flyCount * timeout);
                        }
                    }
                } else {

                    // After a quiet gap of 10 s or more the backlog counter resets; the first fly
                    // shows at once and the rest follow every 20 s.
                    flyCount = 0;
                    for (int i = 0; i < chatMessage.getGiftCount(); i++) {
                        if (i >= 20) {
                            break;
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_FLY_GIFT;
                        msg.obj = chatMessage;
                        if (i == 0) {
                            handler.sendMessage(msg);
                            lastFlyTime = System.currentTimeMillis();//记录赠送礼物的时间
                        } else {
                            handler.sendMessageDelayed(msg, i * 20 * 1000);
                        }
                    }
                }
            }
        }
    }

    public void setFanCountLabel(TextView titleTextView,
                                 TextView fansCountTextView) {
        // Only the title is changed and its compound drawables are cleared.
        titleTextView.setText("粉丝数");
        titleTextView.setCompoundDrawables(null, null, null, null);

    }

    /**
     * Receives the result of fetchRoomToken: either the room data or a failure signal.
     */
    public interface RoomInfoCallback {
        public void onRoomInfo(RoomInfo roomInfo);

        public void onFail();
    }

    public static void fetchRoomToken(RoomInfo roomInfo,
                                      final RoomInfoCallback callback) {
        // With a null room nothing is requested and the callback is never called.
        if (roomInfo != null) {
            NSHttpClient client = new NSHttpClient();
            RequestParams params = new RequestParams();
            params.put("rid", roomInfo.getRid());
            client.get("http://api.streamhub.example/api/getroomc/get", params,
                    new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {

                        @Override
                        protected EnterRoomResultInfo parseResponse(
                                String rawJsonData, boolean isFailure)
                                throws Throwable {
                            LogUtil.print("LiveUtil", "获取token 信息");
                            Gson gson = new GsonBuilder().create();
                            // Malformed JSON leaves this null, and onSuccess then reports onFail
                            // instead of crashing.
                            EnterRoomResultInfo enterRoomResultInfo = null;
                            try {
                                enterRoomResultInfo = gson.fromJson(
                                        rawJsonData, EnterRoomResultInfo.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            return enterRoomResultInfo;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable,
                                              String rawJsonData,
                                              EnterRoomResultInfo response) {
                            callback.onFail();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String rawJsonResponse,
                                              EnterRoomResultInfo response) {
                            if (response != null) {
                                // Passes the nested data object, not the wrapper, to the caller.
                                callback.onRoomInfo(response.getData());
                            } else {
                                callback.onFail();
                            }

                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                    });
        }
    }

    public void showIngotEffect(Context context, final ViewGroup v, int paddingBottom, int gold) {
        final GiftWebView giftWebView = createGiftWebView(context);
        // Only gold values 1 and 10 load a page and schedule removal; 1 stays for 5 s and 10 for 4
        // s.
        if(gold == 1) {
            giftWebView.loadUrl("http://static.streamhub.example/resource/mobile/ios_html5/ingot/index.html");
        }else if(gold == 10) {
            giftWebView.loadUrl("http://static.streamhub.example/resource/mobile/ios_html5/ingot_10/index.html");
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The bottom margin keeps the full-size view above whatever takes paddingBottom at the
        // container's bottom.
        layoutParams.setMargins(0, 0, 0, paddingBottom);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        giftWebView.setLayoutParams(layoutParams);

        v.addView(giftWebView);
        if(gold == 1) {
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    v.removeView(giftWebView);
                }
            }, 5000L);
        }else if(gold == 10) {
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    v.removeView(giftWebView);
                }
            }, 4000L);
        }
    }

    /**
     * 将用户名和聊天内容着色后追加到ssb中
     *
     * @param ssb 处理后结果字符串
     * @param ctx context
     * @param username 用户名字
     * @param content 聊天内容
     * @return ssb 处理后的字符串
     */
    public SpannableStringBuilder appendColoredChat(SpannableStringBuilder ssb, Context ctx, String username, String content) {
        // Appends "name: content"; e.g. name "ab" and content "hi" give "ab: hi", length 6,
        // coloured 0..2 for the name and 2..6 for ": hi".
        StringBuffer buffer = new StringBuffer(username + ": " + content);
        ssb.append(buffer);
        int userNameColor = ctx.getResources().getColor(R.color.mb_live_chat_user_name);
        // Span offsets start at 0, not at the builder's old length, so the colours line up only
        // when the builder comes in empty, as in showChatRunway.
        ssb.setSpan(new ForegroundColorSpan(userNameColor), 0, username.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int conentColor = ctx.getResources().getColor(R.color.white);
        ssb.setSpan(new ForegroundColorSpan(conentColor), username.length(), buffer.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * 显示聊天跑道
     * @param parent 聊天跑道容器
     * @param tv 聊天跑道
     * @param message 聊天消息
     */
    public void showChatRunway(final LinearLayout parent, TextViewRunway tv, ChatMessage message, RoomViewHost baseActivity) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String content = message.getContent();
        // Strips a single em wrapper; e.g. "<em style=\"c\">hi</em>" becomes "hi", using text
        // after the first '>' up to the last "</em>".
        if (content.startsWith("<em style=") && content.endsWith("</em>")) {
            LogUtil.print("LiveUtil", "chatContent 更改前 == " + content);
            content = content.substring(content.indexOf(">") + 1, content.lastIndexOf("</em>"));
            // The stripped text is written back into the message, which is passed to the runway
            // along with the styled text.
            message.setContent(content);
            LogUtil.print("LiveUtil", "chatContent 更改后 == " + content);
        }
        ssb = appendColoredChat(ssb, tv.getContext(), message.getNickname(), message.getContent());
        // The container is shown for the runway and hidden again by the dismiss listener when the
        // runway finishes.
        parent.setVisibility(View.VISIBLE);
        tv.setBaseInterface(baseActivity);
        tv.setDismissListenner(new TextViewRunway.DismissListener() {
            @Override
            public void onDismiss() {
                parent.setVisibility(View.GONE);
            }
        });
        tv.addMessage(EmojiHelper.getInstance().spanLiveFacesByResId(ssb), message);
    }

    /**
     * 添加黑名单接口回调
     */
    public interface BlackListCallback {
        /**
         * 添加黑名单是否成功接口
         */
        void onResult(boolean flag);
    }

    /**
     * 添加（移除）黑名单
     * @param type  1：拉黑  其他：移除黑名单
     * @param uid  拉黑用户Uid
     */
    public static void setUserBlack(final int type, long uid, final BlackListCallback callback) {
        // Requires a logged-in user; otherwise it only shows a login toast and sends no request.
        if (NineShowApplication.currentUser == null) {
            ToastUtil.show(NineShowApplication.appContext,
                    "请先登录！");
            return;
        }else{
            NSHttpClient client = new NSHttpClient();
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("type", type);
            client.get("http://api.streamhub.example/user/setBlack",
                    params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, String responseString) {
                            if(responseString == null){
                                CommonUtil2.showToast("服务端异常！");
                                return;
                            }
                            try {
                                JSONObject jo=new JSONObject(responseString);
                                String code = jo.optString("code");
                                LogUtil.log("LiveUtil", "responseString=" + responseString);
                                // The code is compared as a string, so numeric or string JSON
                                // codes both match.
                                if ("200".equals(code)) {
                                    // The callback is only invoked with true, and only when adding
                                    // to the blacklist succeeds; removals and error codes just
                                    // show a toast.
                                    if(type == 1){
                                        CommonUtil2.showToast("拉黑成功！");
                                        if(callback != null){
                                            callback.onResult(true);
                                        }
                                    }else{
                                        CommonUtil2.showToast("移出黑名单成功！");
                                    }
                                } else if ("4403".equals(code)) {
                                    CommonUtil2.showToast("用户不存在！");
                                } else if ("405".equals(code)) {
                                    CommonUtil2.showToast("不能将自己加入黑名单！");
                                } else if ("401".equals(code)) {
                                    CommonUtil2.showToast("您黑名单数量已达上限！");
                                } else if ("402".equals(code)) {
                                    CommonUtil2.showToast("此用户已经在您的黑名单！");
                                } else if ("400".equals(code)) {
                                    CommonUtil2.showToast("操作失败！");
                                } else {
                                    CommonUtil2.showToast("操作失败！" + "code=" + code);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtil2.showToast("数据解析出错！");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, String responseString,
                                              Throwable throwable) {
                            CommonUtil2.showToast("网络连接超时");
                        }
                    });
        }
    }

    /**
     * 举报用户
     * @param subid 主播uid
     */
    public static void reportUser(final int type, long subid) {
        if (NineShowApplication.currentUser == null) {
            ToastUtil.show(NineShowApplication.appContext,
                    "请先登录！");
            return;
        }else{
            AsyncHttpClient client = new NSHttpClient();
            RequestParams params = new RequestParams();
            params.put("type", type);
            params.put("subid", subid);
            // This check always passes here, since the null case already returned above.
            if (NineShowApplication.currentUser != null) {
                params.put("token", NineShowApplication.currentUser.getToken());
            }
            // os is sent as 1 on each report request.
            params.put("os", 1);
            client.get("https://api.streamhub.example/homepage/addReport",
                    params,
                    new BaseJsonHttpResponseHandler<BaseResultInfo>() {

                        @Override
                        protected BaseResultInfo parseResponse(
                                String rawJsonData, boolean isFailure)
                                throws Throwable {

                            Gson gson = new GsonBuilder().create();
                            BaseResultInfo baseResultInfo = null;
                            try {
                                baseResultInfo = gson.fromJson(
                                        rawJsonData, BaseResultInfo.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                // Every path here ends with the same toast text, whether the reply
                                // parsed, failed to parse or the request failed.
                                ToastUtil.show(NineShowApplication.appContext, "举报成功");
                            }
                            return baseResultInfo;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable,
                                              String rawJsonData,
                                              BaseResultInfo response) {
                            ToastUtil.show(NineShowApplication.appContext, "举报成功");

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String rawJsonResponse,
                                              BaseResultInfo response) {
                            ToastUtil.show(NineShowApplication.appContext, "举报成功");
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                    });
        }
    }
}
