/*
 * Builds a vertical stack of child views from a small markup string: text with <b> or <strong>
 * bold runs and <br> breaks, <img> and <gimg> images, <ides> and <vdes> captions, <video> players
 * and </hr> dividers. jsonToHtml and itemsToHtml turn a list of typed entries into that markup.
 * setContent then decodes HTML entities, walks the tag matches in order and appends one view per
 * block. The lastBlockType field carries the kind of the previous block through that loop to
 * choose each block's top margin, and is set back to zero when setContent finishes. Image URLs are
 * collected in document order and passed to the full-screen preview opened when an image is
 * tapped.
 */
package com.aldano.gamefy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.server.entry.Items;
import com.aldano.gamefy.ui.activity.PicPreviewActivity;
import com.aldano.gamefy.ui.widget.video.EmptyVideoCallBack;
import com.aldano.gamefy.ui.widget.video.NoneVideoView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.NetUtils;
import com.aldano.library.util.PhoneUtil;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MixedTextImageLayout extends LinearLayout {

    /**
     * Block kinds recorded in lastBlockType; the value 0 there means no block has been placed yet
     * in the current setContent call, which gives the first block no top margin.
     */
    private static final int STATE_IMAGE = 1;
    private static final int STATE_DESCRIPTION = 2;
    private static final int STATE_TEXT = 3;
    /**
     * Only text, <img>, <gimg> and <ides> blocks update it; videos, <vdes> captions and dividers
     * leave the previous kind in place.
     */
    private int lastBlockType;
    /**
     * Index in the decoded text just past the last tag match; the text from here up to the next
     * match becomes a text block.
     */
    private int segmentStart = 0;
    /**
     * Read cursor reused by addTextBlock for its bold scan; it is reset at the start of every
     * call, so its value between calls carries no meaning.
     */
    private int spanStart = 0;
    /**
     * Alternation of the block tags; each pair is matched lazily, so two images in a row give two
     * matches rather than one spanning both. setContent tells the alternatives apart by the text
     * at the match start, not by group numbers.
     */
    private final String tagPattern;
    private final String boldPattern;
    /**
     * Every <img> and <gimg> URL in document order; imageIndex grows together with it, so each
     * image's index is its position in this list, which the preview uses as its starting page.
     */
    private List<String> imageUrls;
    private Context context;
    private int imageIndex;
    /**
     * Subtracted from the tapped image's window y, so the position handed to the preview excludes
     * the status bar height.
     */
    private int statusBarHeight;

    /**
     * Called at the start of setContent so matching and bold scanning start from the beginning of
     * the new text.
     */
    private void resetIndices() {
        spanStart = 0;
        segmentStart = 0;
    }

    /**
     * All three constructors set the same patterns and state and force vertical orientation, so
     * blocks stack top to bottom; the status bar height is read once here.
     */
    public MixedTextImageLayout(Context context) {
        super(context);
        tagPattern = "((</hr>)|(<gimg>(.*?)</gimg>)|(<img>(.*?)</img>)|(<ides>(.*?)</ides>)|(<video>(.*?)</video>)|(<vdes>(.*?)</vdes>))";
        lastBlockType = 0;
        imageUrls = new ArrayList<>();
        imageIndex = 0;
        boldPattern = "<b>(.*?)</b>";
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        statusBarHeight = PhoneUtil.getStatusHeight(context);
    }

    public MixedTextImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagPattern = "((</hr>)|(<gimg>(.*?)</gimg>)|(<img>(.*?)</img>)|(<ides>(.*?)</ides>)|(<video>(.*?)</video>)|(<vdes>(.*?)</vdes>))";
        lastBlockType = 0;
        imageUrls = new ArrayList<>();
        imageIndex = 0;
        boldPattern = "<b>(.*?)</b>";
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        statusBarHeight = PhoneUtil.getStatusHeight(context);
    }

    public MixedTextImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tagPattern = "((</hr>)|(<gimg>(.*?)</gimg>)|(<img>(.*?)</img>)|(<ides>(.*?)</ides>)|(<video>(.*?)</video>)|(<vdes>(.*?)</vdes>))";
        lastBlockType = 0;
        imageUrls = new ArrayList<>();
        imageIndex = 0;
        boldPattern = "<b>(.*?)</b>";
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        statusBarHeight = PhoneUtil.getStatusHeight(context);
    }

    /**
     * An empty input returns null without parsing. Tabs and line breaks are stripped before Gson
     * sees the text. Entry types map to markup: 1 is text, 2 is <img> with an optional <ides>
     * caption taken from the remark, 3 is a </hr> divider, 4 is <gimg>.
     */
    public String jsonToHtml(String content) {

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        String json = content.replaceAll("\t", "").replaceAll("\n", "").replaceAll("\r", "");

        Items items = new Gson().fromJson(json, Items.class);
        StringBuffer sb = new StringBuffer();
        // state is 1 only right after a text entry, so consecutive text entries are joined by a
        // blank line; any other entry, including an unknown type, resets it to 0. Example: text A,
        // text B, image C gives "A\n\nB<img>C</img>".
        int state = -1;
        for (Items.Pentry pentry : items.getItems()) {
            if (pentry.getType() == 2) {
                sb.append("<img>").append(pentry.getContent()).append("</img>");
                if (!TextUtils.isEmpty(pentry.getRemark()))
                    sb.append("<ides>").append(pentry.getRemark()).append("</ides>");
                state = 0;
            } else if (pentry.getType() == 1) {
                if (state == 1)
                    sb.append("\n\n");
                sb.append(pentry.getContent());
                state = 1;
            } else if (pentry.getType() == 4) {
                sb.append("<gimg>").append(pentry.getContent()).append("</gimg>");
                state = 0;
            } else if (pentry.getType() == 3) {
                sb.append("</hr>");
                state = 0;
            } else {
                // 未知类型
                state = 0;
            }
        }
        return sb.toString();
    }

    /**
     * Same mapping as jsonToHtml on an already parsed Items, except that consecutive text entries
     * are concatenated with no separator and unknown types add nothing; null returns null.
     */
    public String itemsToHtml(Items items) {

        if (items == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (Items.Pentry pentry : items.getItems()) {
            if (pentry.getType() == 2) {
                sb.append("<img>").append(pentry.getContent()).append("</img>");
                if (!TextUtils.isEmpty(pentry.getRemark()))
                    sb.append("<ides>").append(pentry.getRemark()).append("</ides>");
            } else if (pentry.getType() == 1) {
                sb.append(pentry.getContent());
            } else if (pentry.getType() == 4) {
                sb.append("<gimg>").append(pentry.getContent()).append("</gimg>");
            } else if (pentry.getType() == 3) {
                sb.append("</hr>");
            }
        }
        return sb.toString();
    }

    /**
     * Text before each tag becomes a text block, then the tag becomes its own view, with spacing
     * chosen from lastBlockType. Example: "Hi<img>u</img>" gives a text block with no top margin,
     * then an image with a 15dp top margin that is marked last because the match ends the string.
     */
    public void setContent(String html) {
        resetIndices();
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Decoding runs before matching, so tags that arrive escaped as "&lt;img&gt;" are still
        // recognised.
        String text = unescapeHtml(html);
        Pattern pattern = Pattern.compile(tagPattern);
        Matcher matcher = pattern.matcher(text);
        // segmentStart begins at 0 and moves to each match end, so every character outside a tag
        // lands in exactly one text block.
        while (matcher.find()) {
            String textTemp1 = text.substring(segmentStart, matcher.start());
            if (!TextUtils.isEmpty(textTemp1)) {
                // After an image the gap is 15dp; after any other block it is 0. As the very first
                // block, a lone line-break tag is dropped, yet lastBlockType still becomes text,
                // so the next block gets text spacing.
                if (lastBlockType == STATE_IMAGE) {
                    addTextBlock(normalizeBoldTags(textTemp1), false, 15);
                } else if (lastBlockType != 0) {
                    addTextBlock(normalizeBoldTags(textTemp1), false, 0);
                } else if (!TextUtils.equals(textTemp1, "<br>") && !TextUtils.equals(textTemp1, "<br/>") && !TextUtils.equals(textTemp1, "</br>")) {
                    // 开头单独的换行标签不显示
                    addTextBlock(normalizeBoldTags(textTemp1), false, 0);
                }
                lastBlockType = STATE_TEXT;
            }
            // The prefix at the match start tells which alternative matched; the fixed offsets
            // strip the tags, e.g. 5 and 6 are the lengths of "<img>" and "</img>", 6 and 7 those
            // of "<ides>" and "</ides>".
            String subStr = text.substring(matcher.start());
            if (subStr.startsWith("<img>")) {
                // The URL is listed before its view is built, and the click handler reads the list
                // at tap time, so a tap sees every image URL in the document, including ones added
                // later.
                imageUrls.add(text.substring(matcher.start() + 5, matcher.end() - 6));
                // Only the first block gets no top margin; after a caption, text or another image
                // the gap is 15dp. isLast is true when this tag ends the string and adds a 25dp
                // bottom margin.
                if (lastBlockType == STATE_DESCRIPTION) {
                    addImageView(text.substring(matcher.start() + 5, matcher.end() - 6), matcher.end() == text.length(), 15, imageIndex++);
                } else if (lastBlockType == 0) {
                    addImageView(text.substring(matcher.start() + 5, matcher.end() - 6), matcher.end() == text.length(), 0, imageIndex++);
                } else {
                    addImageView(text.substring(matcher.start() + 5, matcher.end() - 6), matcher.end() == text.length(), 15, imageIndex++);
                }
                lastBlockType = STATE_IMAGE;
            } else if (subStr.startsWith("<ides>")) {
                addDescription(text.substring(matcher.start() + 6, matcher.end() - 7));
                lastBlockType = STATE_DESCRIPTION;
            } else if (subStr.startsWith("<video>")) {
                // Videos and their captions leave lastBlockType unchanged, so the next block is
                // spaced as if they were not there.
                addVideoView(text.substring(matcher.start() + 7, matcher.end() - 8));
            } else if (subStr.startsWith("<vdes>")) {
                    addDescription(text.substring(matcher.start() + 6, matcher.end() - 7));
            } else if (subStr.startsWith("<gimg>")) {
                imageUrls.add(text.substring(matcher.start() + 6, matcher.end() - 7));
                // Same 15dp-or-0 rule as <img>; the URL joins the same list, so both image kinds
                // share one preview sequence and one index count.
                if (lastBlockType == STATE_TEXT || lastBlockType == STATE_IMAGE) {
                    addPhotoView(text.substring(matcher.start() + 6, matcher.end() - 7), matcher.end() == text.length(), 15, imageIndex++);
                } else if (lastBlockType == STATE_DESCRIPTION) {
                    addPhotoView(text.substring(matcher.start() + 6, matcher.end() - 7), matcher.end() == text.length(), 15, imageIndex++);
                } else{
                    addPhotoView(text.substring(matcher.start() + 6, matcher.end() - 7), matcher.end() == text.length(), 0, imageIndex++);
                }
                lastBlockType = STATE_IMAGE;
            } else if (subStr.startsWith("</hr>")) {
                // Dividers get 15dp above unless they come first, and they do not change
                // lastBlockType.
                if (lastBlockType == STATE_TEXT || lastBlockType == STATE_IMAGE) {
                    addDivider(15, matcher.end() == text.length());
                } else if (lastBlockType == STATE_DESCRIPTION) {
                    addDivider(15, matcher.end() == text.length());
                } else{
                    addDivider(0, matcher.end() == text.length());
                }
            }
            segmentStart = matcher.end();
        }
        // Text after the last tag is the final block: 25dp above it when it follows an image or
        // text, otherwise 0, plus 25dp below since isLast is true. Input with no tags at all lands
        // here whole, with no top margin.
        String textTemp = text.substring(segmentStart);
        if (!TextUtils.isEmpty(textTemp)) {
            if (lastBlockType == STATE_IMAGE || lastBlockType == STATE_TEXT) {
                addTextBlock(normalizeBoldTags(textTemp), true, 25);
            } else {
                addTextBlock(normalizeBoldTags(textTemp), true, 0);
            }
            lastBlockType = STATE_TEXT;
        }
        // Cleared so the next setContent call again gives its first block a top margin of 0.
        lastBlockType = 0;
    }

    /**
     * Builds one selectable TextView: line-break tags become newlines, <b> pairs are removed and
     * their inner text is bolded. An empty string adds nothing.
     */
    private void addTextBlock(String textContent, boolean isLast, int marginTopInDp) {
        if (TextUtils.isEmpty(textContent)) {
            return;
        }
        textContent = textContent
                .replaceAll("</br>", "\n")
                .replaceAll("<br/>", "\n")
                .replaceAll("<br>", "\n");
        // Bold pairs are found lazily and are not nested; a <b> with no closing tag stays in the
        // text as literal characters.
        spanStart = 0;
        TextView tv = new TextView(context);
        tv.setTextIsSelectable(true);
        StringBuffer sb = new StringBuffer();
        Map<Integer, Integer> positions = new HashMap<>();
        Pattern pattern = Pattern.compile(boldPattern);
        Matcher matcher = pattern.matcher(textContent);
        while (matcher.find()) {
            String nonbold = textContent.substring(spanStart, matcher.start());
            if (!TextUtils.isEmpty(nonbold)) {
                sb.append(nonbold);
            }
            String boldText = textContent.substring(matcher.start() + 3, matcher.end() - 4);
            // The key is stored one past the bold start and setSpan subtracts one again, so the
            // span covers exactly the bold text. Example: "ab<b>cd</b>e" builds "abcde", stores 3
            // to 4, and bolds indices 2 to 4, that is "cd".
            int startPosition = sb.length() + 1;
            sb.append(boldText);
            int endPosition = sb.length();
            positions.put(startPosition, endPosition);
            spanStart = matcher.end();
        }
        String nonbold = textContent.substring(spanStart);
        if (!TextUtils.isEmpty(nonbold)) {
            sb.append(nonbold);
        }

        SpannableStringBuilder style = new SpannableStringBuilder(sb.toString());
        for (Map.Entry<Integer, Integer> entry : positions.entrySet()) {
            style.setSpan(new StyleSpan(Typeface.BOLD), entry.getKey() - 1, entry.getValue(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setGravity(Gravity.LEFT);
        tv.setTextColor(getResources().getColor(R.color.c3f3f3f));
        tv.setLineSpacing(DensityUtil.dp2px(7F, getContext()), 1);
        // Size and line spacing are converted from dp and applied in pixel units, so this text
        // does not follow the user's font scale setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(17F, getContext()));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A zero margin keeps the default; the last block also gets 25dp below it.
        if (marginTopInDp != 0) {
            params.topMargin = DensityUtil.dp2px(marginTopInDp, getContext());
        }
        if (isLast) {
            params.bottomMargin = DensityUtil.dp2px(25, getContext());
        }
        tv.setLayoutParams(params);
        addView(tv);
        tv.setText(style);
    }

    /**
     * Adds a centred grey 12dp caption with 15dp above and below; empty captions add nothing.
     * setContent uses it for both <ides> and <vdes>.
     */
    private void addDescription(String textContent) {
        if (TextUtils.isEmpty(textContent)) {
            return;
        }
        TextView tv = new TextView(context);
        tv.setTextIsSelectable(true);
        tv.setText(textContent);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(12F, getContext()));
        tv.setTextColor(getResources().getColor(R.color.c9f9fb4));
        tv.setLineSpacing(DensityUtil.dp2px(8F, context), 1);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dp2px(15, getContext());
        params.topMargin = DensityUtil.dp2px(15, getContext());
        tv.setLayoutParams(params);
        addView(tv);
    }

    /**
     * Adds the view at once with a placeholder, then on a background thread works out its height
     * from the image's own aspect ratio, and finally loads the picture on the main thread.
     */
    private void addImageView(String imageUrl, boolean isLast, int marginTopInDp, final int index) {
        final ImageView iv = new ImageView(context);
        iv.setImageResource(R.drawable.ic_def_cover);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Target width is the screen width minus 40dp; the height follows from the image's ratio.
        final int width = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(40, getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(imageUrl);
                    final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 只解析图片尺寸，按屏幕宽度计算显示高度
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only decoding reads the image header and fills outWidth and outHeight
                    // without allocating a bitmap; ImageLoader fetches the full image again later.
                    options.inJustDecodeBounds = true;
                    InputStream is = null;
                    try {
                        conn.connect();
                        is = conn.getInputStream();
                        BitmapFactory.decodeStream(is, null, options);
                    } finally {
                        conn.disconnect();
                        if (is != null) {
                            is.close();
                        }
                    }
                    // Example: a 1080px screen at density 3 gives a width of 960px; a 1920x1080
                    // image then gives scale 0.5 and height 540.
                    double scale = ((DensityUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(40, getContext())) * 1.0) / options.outWidth;

                    final int height = (int) (options.outHeight * scale);
                    final LayoutParams params = new LayoutParams(width, height);
                    if (isLast) {
                        params.bottomMargin = dpToPx(25);
                    }
                    params.topMargin = DensityUtil.dp2px(marginTopInDp, getContext());
                    // Layout changes and the image load have to run on the main thread, hence the
                    // post to the main Looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() != null) {
                                iv.setLayoutParams(params);
                                int width1 = width;
                                int height1 = height;
                                if (NetUtils.isMobile(getContext())) {
                                    width1 *= 0.4;
                                    height1 *= 0.4;
                                } else {
                                    width1 *= 2.0 / 3.0;
                                    height1 *= 2.0 / 3.0;
                                }
                                // While the hosting Activity is finishing, no load is started for
                                // this view.
                                if (getContext() instanceof Activity) {
                                    if (!((Activity) getContext()).isFinishing()) {
                                        ImageLoader.getInstance().display(
                                                getContext(),
                                                imageUrl,
                                                R.drawable.ic_def_cover, iv);
                                    }
                                } else {
                                    ImageLoader.getInstance().display(
                                            getContext(),
                                            imageUrl,
                                            R.drawable.ic_def_cover, iv);
                                }
                            }
                        }
                    });

                } catch (MalformedURLException e) {
                    // On a bad URL or network error the view keeps the placeholder and its default
                    // layout params; the error is only printed.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        addView(iv);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one ImageInfo per collected URL, each carrying the tapped view's size and
                // window position, and opens the preview at this image's index;
                // overridePendingTransition(0, 0) turns off the system transition. The cast needs
                // the view's context to be an Activity.
                ArrayList<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
                for (String url : imageUrls) {
                    ImageInfo info = new ImageInfo();
                    info.setBigImageUrl(url);
                    info.imageViewWidth = v.getWidth();
                    info.imageViewHeight = v.getHeight();
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    info.imageViewX = location[0];
                    info.imageViewY = location[1] - statusBarHeight;
                    imageInfo.add(info);
                }
                Intent intent=new Intent(getContext(), PicPreviewActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("IMAGE_INFO", imageInfo);
                bundle.putInt("CURRENT_ITEM", index);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Adds a zoomable view 100dp narrower than the screen, centred, with a height that wraps its
     * drawable; the load target receives a GifDrawable and starts it, so animated images play.
     */
    private void addPhotoView(String imageUrl, boolean isLast, int marginTopInDp, final int index) {

        final PhotoView photoView = new PhotoView(context);
        LayoutParams lp = new LayoutParams(GamefyApp.getScreenWidth()  - DensityUtil.dp2px(100, context), LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = DensityUtil.dp2px(marginTopInDp, context);
        if (isLast) {
            lp.bottomMargin = DensityUtil.dp2px(25, context);
        }
        photoView.setLayoutParams(lp);
        addView(photoView);
        if (photoView.getDrawable() == null) {
            photoView.setImageResource(R.drawable.ic_def_cover);
        }

        if(context != null){
            ImageLoader.getInstance().load(context, imageUrl, R.drawable.ic_def_cover, new SimpleTarget<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, com.bumptech.glide.request.transition.Transition<? super com.bumptech.glide.load.resource.gif.GifDrawable> glideAnimation) {
                    if (resource != null) {
                        photoView.setImageDrawable(resource);
                        resource.start();
                    }

                }
            });
            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike addImageView, the preview infos built here carry only the URL, with
                    // no view size or position.
                    ArrayList<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
                    for (String url : imageUrls) {
                        ImageInfo info = new ImageInfo();
                        info.setBigImageUrl(url);
                        imageInfo.add(info);
                    }
                    Intent intent = new Intent(getContext(), PicPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IMAGE_INFO", imageInfo);
                    bundle.putInt("CURRENT_ITEM", index);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(0, 0);
                }
            });
        }
    }

    private void addDivider(int marginTopInDp, boolean isLast) {
        View divider = new View(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(1, context));
        params.topMargin = DensityUtil.dp2px(marginTopInDp, context);
        if (isLast) {
            params.bottomMargin = DensityUtil.dp2px(25, context);
        }
        divider.setLayoutParams(params);
        divider.setBackgroundColor(getResources().getColor(R.color.black_10));
        addView(divider);
    }

    /**
     * Width is 400dp in pixels and height keeps 16:9, e.g. 800px wide at density 2 gives 450px
     * tall; the URL also serves as the title. Playback caches into the app cache directory, touch
     * gestures are off and full screen is locked to landscape.
     */
    private void addVideoView(String url) {
        NoneVideoView videoView = new NoneVideoView(getContext(), false);
        int width = (int) DensityUtil.dp2px(getResources(),400);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 9 / 16);
        params.bottomMargin = dpToPx(12);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        videoView.setLayoutParams(params);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setIsTouchWiget(false)
                .setUrl(url)
                .setVideoTitle(url)
                .setCacheWithPlay(true)
                .setCachePath(new File(GamefyApp.cacheDir))
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setShowPauseCover(false)
                .setPlayTag("information")
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setVideoAllCallBack(new EmptyVideoCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                    }

                    @Override
                    public void onClickBlank(String url, Object... objects) {
                        super.onClickBlank(url, objects);
                    }

                    @Override
                    public void onClickStartThumb(String url, Object... objects) {
                        super.onClickStartThumb(url, objects);
                    }
                })
                .build(videoView);
        addView(videoView);
    }

    /**
     * Null or empty input gives an empty string, so setContent then adds no views. Line feeds are
     * kept, while carriage returns and every tab go, including tabs that were already in the
     * input.
     */
    private String unescapeHtml(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Order matters. "&nbsp;&nbsp;" becomes a tab that the last replace deletes, so
        // "a&nbsp;&nbsp;b" becomes "ab", while "a&nbsp;&nbsp;&nbsp;b" keeps one space. "&amp;" is
        // decoded first, so "&amp;lt;" ends up as "<".
        return content.replaceAll("&amp;", "&")
                .replaceAll("&quot;", "\"")
                .replaceAll("&nbsp;&nbsp;", "\t" )
                .replaceAll("&nbsp;", " " )
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&mdash;", "-")
                .replaceAll("\r", "")
                .replaceAll("\t", "");
    }

    /**
     * Maps <strong> pairs to <b> so addTextBlock's bold pattern also picks them up; only those
     * exact lowercase tags are changed.
     */
    private String normalizeBoldTags(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return content
                .replaceAll("<strong>", "<b>")
                .replaceAll("</strong>", "</b>");
    }

    /**
     * 获得设备屏幕的宽度（取宽高中较小的一边）
     */
    public int getDeviceScreenWidth() {
        // Example: a 1080x2340 display returns 1080 in portrait and in landscape alike.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        return screenWidth;
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel, e.g. 25dp at density 2.625 is
     * 65.625, which becomes 66 rather than 65.
     */
    public int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5);
    }

}
