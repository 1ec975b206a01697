/*
 * Turns a JSON array of danmaku records into a Danmakus collection for the DanmakuFlameMaster
 * renderer. parse takes the array from a JSONSource, and doParse hands each element to _parse.
 * _parse sends objects with a "c" key to praseDanmaku1 and all others to praseDanmaku. Each of
 * those builds a Danmu tag, creates a BaseDanmaku through the context's factory, styles it and
 * adds it under the collection's synchronizer. Comments whose uid matches the logged-in user
 * become special items with a fixed alpha and a right-to-left translation at mid-height, while all
 * others use the library's right-to-left scroll type.
 */
package com.aldano.gamefy.logic;

import android.content.res.Configuration;
import android.text.TextPaint;

import com.aldano.gamefy.R;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.gamefy.utils.PrefsStore;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.PhoneUtil;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.JSONSource;
import master.flame.danmaku.danmaku.util.DanmakuUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcFunDanmakuParser extends BaseDanmakuParser {

    /**
     * Horizontal padding of 5dp in pixels, added to the measured text width when computing how far
     * a special item travels.
     */
    private int paddingLeftRight = 0;
    /**
     * Vertical padding of 3dp in pixels, copied into every item's padding.
     */
    private int paddingTopBottom = 0;

    public AcFunDanmakuParser() {
        super();
        // The dp conversion uses GamefyApp.application, so the application object must exist
        // before this parser is constructed.
        paddingLeftRight = PhoneUtil.dip2px(GamefyApp.application, 5);
        paddingTopBottom = PhoneUtil.dip2px(GamefyApp.application, 3);
    }

    @Override
    public Danmakus parse() {
        // A missing source, or any source that is not a JSONSource, yields an empty collection
        // instead of an error.
        if (mDataSource != null && mDataSource instanceof JSONSource) {
            JSONArray jsonArray = ((JSONSource) mDataSource).data();
            return doParse(jsonArray);
        }
        return new Danmakus();
    }

    private Danmakus doParse(JSONArray jsonArray) {
        Danmakus result = new Danmakus();
        // A null or empty array returns the fresh empty collection.
        if (jsonArray == null || jsonArray.length() == 0) {
            return result;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // A JSONException on one element, for example one that is not an object, is printed
            // and skipped so the remaining elements still parse.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    // _parse adds into the collection it receives and returns it, so result keeps
                    // accumulating across iterations.
                    result = _parse(jsonObject, result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private Danmakus _parse(JSONObject jsonObject, Danmakus danmakus) {
        Danmakus subItem = danmakus;
        if (subItem == null) {
            subItem = new Danmakus();
        }
        if (jsonObject == null || jsonObject.length() == 0) {
            return subItem;
        }
        // JSON and number-format errors are swallowed here. Both parsers add the item only as
        // their last step, so a record that throws adds nothing.
        try {
            // Records carrying "c" use the comma-packed layout. All others use separate "s", "t",
            // "u" and "m" keys.
            if (jsonObject.has("c")){
                praseDanmaku1(jsonObject, subItem);
            }else {
                praseDanmaku(jsonObject, subItem);
            }
        } catch (JSONException e) {
        } catch (NumberFormatException e) {
        }
        return subItem;
    }

    @SuppressWarnings("WrongConstant")
    private void praseDanmaku(JSONObject jsonObject, Danmakus subItem) throws JSONException {
                // "s" holds whole seconds and defaults to 0. For example, s=12 gives a start time
                // of 12000 ms.
                int dtime = jsonObject.optInt("s", 0);//秒到毫秒
                long time = dtime * 1000L;
                int type = jsonObject.optInt("t", 0);
                String uid = jsonObject.optString("u");
                String content = jsonObject.optString("m");
                Danmu danmu = new Danmu();
                danmu.setLive(false);
                danmu.setContent(content);
                int dmType = 0;
                // A missing "u" gives an empty string. Only a match with the logged-in user's uid
                // marks the item as self and makes it TYPE_SPECIAL.
                if (UserManager.ins().isLogin() && uid.equals(UserManager.ins().getUid())) {
                    danmu.setSelf(true);
                    dmType = BaseDanmaku.TYPE_SPECIAL;
                } else {
                    danmu.setSelf(false);
                    dmType = BaseDanmaku.TYPE_SCROLL_RL;
                }
                // t=0 is plain text. Colored items map 1 to blue, 2 to yellow and 3 to red, and
                // any other nonzero value falls back to blue.
                if (type == 0) {
                    danmu.setType(Danmu.DANMU_TYPE_TEXT);
                } else {
                    danmu.setType(Danmu.DANMU_TYPE_COLOR);
                    if (type == 1) {
                        danmu.setColorType(Danmu.DANMU_COLOR_BLUE);
                    } else if (type == 2) {
                        danmu.setColorType(Danmu.DANMU_COLOR_YELLOW);
                    } else if (type == 3) {
                        danmu.setColorType(Danmu.DANMU_COLOR_RED);
                    }else {
                        danmu.setColorType(Danmu.DANMU_COLOR_BLUE);
                    }
                }
                BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(dmType, mContext);
                // If the factory returns no item for this type, the record is dropped.
                if (item == null) {
                    return;
                }
                if (dmType == BaseDanmaku.TYPE_SPECIAL) {
                    int touming = PrefsStore.getInstance().getInt2("danmu_texttouming", 100);
                    // With the default setting of 100 this gives 250. It is passed as both start
                    // and end alpha, so opacity stays constant for the whole animation.
                    int finalTouming = touming * 5 / 2 * 1;
                    float beginX = GamefyApp.getScreenWidth();
                    float beginY;
                    float endX;
                    float endY;
                    int height;
                    int duration = 5000;
                    // Landscape uses the full screen height and 6 s. Portrait assumes a 16:9 area
                    // at screen width, so a width of 1080 gives a height of 607.
                    if (GamefyApp.application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        duration = 6000;
                        height = GamefyApp.getScreenHeight();
                    } else {
                        duration = 5000;
                        int width = GamefyApp.getScreenWidth();
                        height = width * 9 / 16;
                    }
                    if (danmu.getType() == Danmu.DANMU_TYPE_TEXT) {
                        // The vertical position is half the area height, using integer division,
                        // minus 30dp. A height of 607 gives 303 minus the 30dp pixel value.
                        beginY = (float) (height / 2 - PhoneUtil.dip2px(GamefyApp.application, 30));
                        endY = beginY;
                        TextPaint paint = new TextPaint();
                        paint.setTextSize(16 * mDispDensity);
                        // The travel distance is the text width measured at 16 times the display
                        // density, plus two horizontal paddings. This is independent of the user's
                        // size setting applied later.
                        endX = paint.measureText(danmu.getContent()) + paddingLeftRight * 2;
                    } else if (danmu.getType() == Danmu.DANMU_TYPE_COLOR) {
                        beginY = (float) (height / 2 - PhoneUtil.dip2px(GamefyApp.application, 30));
                        endY = beginY;
                        TextPaint paint = new TextPaint();
                        paint.setTextSize(16 * mDispDensity);
                        // Colored items add six paddings instead of two to the measured width.
                        endX = paint.measureText(danmu.getContent()) + paddingLeftRight * 6;
                    } else {
                        endX = 0f;
                        beginY = 0f;
                        endY = beginY;
                    }
                    DLOG.d("beginX=" + beginX + " beginY=" + beginY + " endY=" + endY);
                    mContext.mDanmakuFactory.fillAlphaData(item, finalTouming, finalTouming, duration);
                    // The item moves from the right screen edge to the negated width, so it ends
                    // fully past the left edge over the duration.
                    mContext.mDanmakuFactory.fillTranslationData(item, beginX, beginY, -endX, endY, duration, 0, 1.0f, 1.0f);
                    // The item's lifetime is set to match the length of the animation.
                    item.duration = new Duration(duration);
                }
                // Places the item on the playback timeline in milliseconds.
                item.setTime(time);
                // Only plain-text items get an explicit priority. Self items use a dedicated
                // color, and colored items are always white here.
                if (danmu.getType() == Danmu.DANMU_TYPE_TEXT) {
                    if (danmu.isSelf()) {
                        item.priority = 1;  // 1: 不覆盖
                        item.textColor = GamefyApp.application.getResources().getColor(R.color.chat_danmu_selft_color);
                    } else {
                        item.priority = 0;
                        item.textColor = GamefyApp.application.getResources().getColor(R.color.white);
                    }
                } else {
                    item.textColor = GamefyApp.application.getResources().getColor(R.color.white);
                }
                DanmakuUtils.fillText(item, danmu.getContent());
                // The size setting defaults to 16 and is scaled by the density minus 0.6. At a
                // density of 3, 16 × 2.4 gives 38.4.
                int textSize = PrefsStore.getInstance().getInt2("danmu_textsize", 16);
                item.textSize = textSize * (mDispDensity - 0.6f);
                item.padding = paddingTopBottom;
                item.isLive = danmu.isLive();
                // The index is shared by both parsers and never reset by parse, so it keeps
                // counting across calls on the same instance.
                item.index = this.index++;
                item.flags = mContext.mGlobalFlagValues;
                item.tag = danmu;
                item.setTimer(mTimer);
                // Holding the collection's synchronizer guards this add against other code that
                // locks the same object.
                synchronized (subItem.obtainSynchronizer()) {
                    subItem.addItem(item);
                }
    }

    /**
     * Running sequence number assigned to each created item.
     */
    public int index = 0;

    /**
     * 解析备用格式弹幕："c" 字段为逗号分隔的 时间,类型,uid,颜色
     * @param jsonObject
     */
    @SuppressWarnings("WrongConstant")
    private void praseDanmaku1(JSONObject jsonObject, Danmakus subItem) throws JSONException {
        // Example: "12.5,3,u1,x" parses to time 12.5 s, type 3, uid u1 and a fourth field.
        String danmu1 = jsonObject.getString("c");//获取备用参数
        String[] strings = danmu1.split(",");
        // Fewer than four comma-separated fields means the record adds nothing.
        if (strings.length > 3){
            // A non-integer type throws NumberFormatException, which _parse catches, so the record
            // is dropped.
            int type = Integer.parseInt(strings[1]);
            // Type 0 is treated like 1, which means plain text.
            if (type == 0){
                type = 1;
            }
            float time1 = Float.parseFloat(strings[0]);
            // Fractional seconds are truncated to whole milliseconds, so 12.5 becomes 12500.
            long time = (long) (time1 * 1000);
            String uid = strings[2];//获取uid
            String color = strings[3];
            // A missing "m" yields the "...." placeholder rather than an empty string.
            String content = jsonObject.optString("m", "....");
            Danmu danmu = new Danmu();
            danmu.setLive(false);
            danmu.setContent(content);
            int temp = 0;
            if (UserManager.ins().isLogin() && uid.equals(UserManager.ins().getUid())) {
                danmu.setSelf(true);
                temp = BaseDanmaku.TYPE_SPECIAL;
            } else {
                danmu.setSelf(false);
                temp = BaseDanmaku.TYPE_SCROLL_RL;
            }
            // In this layout, 1 or anything above 10 is plain text. 2, 3 and 4 map to blue, yellow
            // and red, and other values, including 5 to 10 and negative numbers, become blue
            // colored items.
            if (type == 1) {
                danmu.setType(Danmu.DANMU_TYPE_TEXT);
            } else if (type > 10) {
                danmu.setType(Danmu.DANMU_TYPE_TEXT);
            } else {
                danmu.setType(Danmu.DANMU_TYPE_COLOR);
                if (type == 2) {
                    danmu.setColorType(Danmu.DANMU_COLOR_BLUE);
                } else if (type == 3) {
                    danmu.setColorType(Danmu.DANMU_COLOR_YELLOW);
                } else if (type == 4) {
                    danmu.setColorType(Danmu.DANMU_COLOR_RED);
                }else {
                    danmu.setColorType(Danmu.DANMU_COLOR_BLUE);
                }
            }
            BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(temp, mContext);
            if(item == null) {
                return;
            }
            // Self items get the same fixed alpha, orientation-based duration and mid-height
            // translation as in praseDanmaku.
            if (temp == BaseDanmaku.TYPE_SPECIAL) {
                int touming = PrefsStore.getInstance().getInt2("danmu_texttouming", 100);
                int finalTouming = touming * 5 / 2 * 1;
                float beginX = GamefyApp.getScreenWidth();
                float beginY;
                float endX;
                float endY;
                int height;
                int duration = 5000;
                if (GamefyApp.application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    duration = 6000;
                    height = GamefyApp.getScreenHeight();
                } else {
                    duration = 5000;
                    int width = GamefyApp.getScreenWidth();
                    height = width * 9 / 16;

                }
                if (danmu.getType() == Danmu.DANMU_TYPE_TEXT) {
                    beginY = (float) (height / 2 - PhoneUtil.dip2px(GamefyApp.application, 30));
                    endY = beginY;
                    TextPaint paint = new TextPaint();
                    paint.setTextSize(16 * mDispDensity);
                    endX = paint.measureText(danmu.getContent()) + paddingLeftRight * 2;
                } else if (danmu.getType() == Danmu.DANMU_TYPE_COLOR) {
                    beginY = (float) (height / 2 - PhoneUtil.dip2px(GamefyApp.application, 30));
                    endY = beginY;
                    TextPaint paint = new TextPaint();
                    paint.setTextSize(16 * mDispDensity);
                    endX = paint.measureText(danmu.getContent()) + paddingLeftRight * 6;
                } else {
                    endX = 0f;
                    beginY = 0f;
                    endY = beginY;
                }
                DLOG.d("beginX=" + beginX + " beginY=" + beginY + " endY=" + endY);
                mContext.mDanmakuFactory.fillAlphaData(item, finalTouming, finalTouming, duration);
                mContext.mDanmakuFactory.fillTranslationData(item, beginX, beginY, -endX, endY, duration, 0, 1.0f, 1.0f);
                item.duration = new Duration(duration);
            }
            // From here on, the styling, text size, index and synchronized add match praseDanmaku
            // step for step.
            item.setTime(time);
            if (danmu.getType() == Danmu.DANMU_TYPE_TEXT) {
                if (danmu.isSelf()) {
                    item.priority = 1;  // 1: 不覆盖
                    item.textColor = GamefyApp.application.getResources().getColor(R.color.chat_danmu_selft_color);
                } else {
                    item.priority = 0;
                    item.textColor = GamefyApp.application.getResources().getColor(R.color.white);
                }
            } else {
                item.textColor = GamefyApp.application.getResources().getColor(R.color.white);
            }
            DanmakuUtils.fillText(item, danmu.getContent());
            int textSize = PrefsStore.getInstance().getInt2("danmu_textsize", 16);
            item.textSize = textSize * (mDispDensity - 0.6f);
            item.padding = paddingTopBottom;
            item.isLive = danmu.isLive();
            item.index = this.index++;
            item.flags = mContext.mGlobalFlagValues;
            item.tag = danmu;
            item.setTimer(mTimer);
            synchronized (subItem.obtainSynchronizer()) {
                subItem.addItem(item);
            }
        }

    }

}
