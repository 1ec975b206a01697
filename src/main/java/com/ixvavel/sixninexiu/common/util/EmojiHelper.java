/*
 * Turns emoticon codes inside text into image spans. One lazily created instance loads two lists
 * of code strings from the app resources. It pairs each code with the icon at the same index of
 * faceResIds and compiles one alternation regex per list. Each span method runs the matching regex
 * over a copy of the text and looks the matched code up in the paired map. It then sets an
 * EmojiSpan over that range, either with a bitmap decoded and scaled here or with the resource id
 * alone.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.view.EmojiSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiHelper {

    /**
     * Created on the first getInstance call and kept afterwards; nothing resets it.
     */
    private static EmojiHelper instance;
    /**
     * Shared by every spanLiveFacesScaled call, which rewrites its flags on each match, so its
     * state carries over from one call to the next.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private final Context context = NineShowApplication.appContext;
    private String[] liveFaceNames = context.getResources().getStringArray(R.array.live_face_list);
    private String[] commentFaceNames = context.getResources().getStringArray(R.array.comment_face_list);
    /**
     * Icons by index: entry i is the picture for both liveFaceNames[i] and commentFaceNames[i], so
     * all three arrays must keep the same order and length.
     */
    public Integer[] faceResIds = ApiUrls.allLiveFaceIcons;
    /**
     * Fields initialize top to bottom, so the name arrays and faceResIds above must already be
     * assigned when these builders run; moving these four lines above them would make the builders
     * read null and throw.
     */
    private final HashMap<String, Integer> liveFaceMap = buildLiveFaceMap();
    private final HashMap<String, Integer> commentFaceMap = buildCommentFaceMap();
    private final Pattern liveFacePattern = buildLiveFacePattern();
    private Pattern commentFacePattern = buildCommentFacePattern();

    private EmojiHelper() {

    }

    public static EmojiHelper getInstance() {
        if (instance == null) {
            instance = new EmojiHelper();
        }
        return instance;
    }

    private HashMap<String, Integer> buildLiveFaceMap() {

        // A length mismatch throws here, during construction, so the first getInstance call fails
        // rather than later spans showing the wrong icon.
        if (faceResIds.length != liveFaceNames.length) {
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        }
        HashMap<String, Integer> map = new HashMap<String, Integer>(liveFaceNames.length);
        for (int i = 0; i < liveFaceNames.length; i++) {
            // A code listed twice keeps the icon of its last position.
            map.put(liveFaceNames[i], faceResIds[i]);
        }
        return map;
    }

    //注释表情集合
    private HashMap<String, Integer> buildCommentFaceMap() {

        // Both name lists are checked against the same id array, so the comment list must be
        // exactly as long as the live list.
        if (faceResIds.length != commentFaceNames.length) {
            throw new IllegalStateException("Smiley resource ID/name mismatch");
        }
        HashMap<String, Integer> map = new HashMap<String, Integer>(liveFaceNames.length);
        for (int i = 0; i < liveFaceNames.length; i++) {
            map.put(commentFaceNames[i], faceResIds[i]);
        }
        return map;
    }

    private Pattern buildLiveFacePattern() {

        // Builds "(" plus each quoted code followed by "|", then swaps the trailing "|" for ")";
        // codes a and b give "(\Qa\E|\Qb\E)". Pattern.quote stops characters such as brackets
        // inside a code from acting as regex syntax.
        StringBuilder patternString = new StringBuilder(liveFaceNames.length * 3);
        patternString.append('(');
        for (String s : liveFaceNames) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // 将最后一个 | 替换为 )
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        // Alternatives are tried in array order, so when one code is a prefix of another at the
        // same position, the one listed first wins.
        return Pattern.compile(patternString.toString());
    }

    //注释表情
    private Pattern buildCommentFacePattern() {

        // Built the same way as the live pattern, from the comment list.
        StringBuilder patternString = new StringBuilder(commentFaceNames.length * 3);
        patternString.append('(');
        for (String s : commentFaceNames) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    /**
     * 将文本当中的表情符号转换为图片
     *
     * @param text 含有表情符号的文本
     * @return 表情符号将被替换为表情图片
     */
    public CharSequence spanLiveFaces(CharSequence text) {
        // Null and empty text both return an empty String instead of a spannable.
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Matching runs on the original text while spans go onto the builder copy; spans change no
        // characters, so match offsets stay valid.
        Matcher matcher = liveFacePattern.matcher(text);
        while (matcher.find()) {
            // Every match is one of the codes the map was built from, so this lookup finds an
            // entry.
            int resId = liveFaceMap.get(matcher.group());
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
            // The edge is 40 density-independent units in pixels: density 2.0 gives 80, so each
            // icon becomes an 80 by 80 bitmap whatever its source size; the true flag below
            // smooths the resize.
            int size = (int) (context.getResources().getDisplayMetrics().density * 40);
            Bitmap bitmap = Bitmap.createScaledBitmap(b, size, size, true);
            // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the code outside the
            // span.
            builder.setSpan(new EmojiSpan(context, bitmap, 0), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    public CharSequence spanLiveFacesByResId(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = liveFacePattern.matcher(text);
        // No bitmap is decoded in this method; only the resource id is handed to the span.
        while (matcher.find()) {
            int resId = liveFaceMap.get(matcher.group());
            builder.setSpan(new EmojiSpan(context, resId, 1), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    public CharSequence spanLiveFacesAnimated(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = liveFacePattern.matcher(text);
        while (matcher.find()) {
            int resId = liveFaceMap.get(matcher.group());
            // Same as spanLiveFacesByResId with an added true flag passed to the span.
            builder.setSpan(new EmojiSpan(context, resId, 1, true), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * 将文本当中的表情符号转换为图片
     *
     * @param text 含有表情符号的文本
     * @return 表情符号将被替换为表情图片
     */
    public CharSequence spanCommentFaces(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = commentFacePattern.matcher(text);
        while (matcher.find()) {
            // Uses the comment list's pattern and map, so codes found only in the live list stay
            // plain text.
            int resId = commentFaceMap.get(matcher.group());
            builder.setSpan(new EmojiSpan(context, resId, 0), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }


    public CharSequence spanLiveFacesScaled(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = liveFacePattern.matcher(text);
        while (matcher.find()) {
            int resId = liveFaceMap.get(matcher.group());

            // This first decode only reads the image size into outWidth and outHeight and returns
            // no bitmap.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions);
            int width = decodeOptions.outWidth;
            int height = decodeOptions.outHeight;
            // Must be reset before the real decode; left true, the next decode would return null
            // and createScaledBitmap would fail on it.
            decodeOptions.inJustDecodeBounds = false;
            // BitmapFactory treats any sample size of 1 or less as 1, so the full resolution is
            // decoded before scaling.
            decodeOptions.inSampleSize = 0;

            Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions);
            // Same 40-unit square as spanLiveFaces.
            int size = (int) (context.getResources().getDisplayMetrics().density * 40);
            Bitmap bitmap = Bitmap.createScaledBitmap(b, size, size, true);
            builder.setSpan(new EmojiSpan(context, bitmap, 0), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }


    public String[] getLiveFaceNames() {
        // Returns the field itself; writes into it do not reach the map or pattern, which were
        // built at construction.
        return liveFaceNames;
    }

    /**
     * 从一起的bitmap截取一个bitmap
     *
     * @param bitmap 原图
     * @param x      开始截取的x坐标
     * @param y      开始截取的y坐标
     * @param width  宽
     * @param height 高
     */
    public Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        // The rectangle from x, y with the given width and height must fit inside the source
        // bitmap, otherwise Bitmap.createBitmap throws IllegalArgumentException.
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}
