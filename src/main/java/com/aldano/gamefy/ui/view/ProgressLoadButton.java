/*
 * Inflates view_progress_load_button into itself and shows a label, plus, in some states, a
 * ClipDrawable fill whose level tracks download progress. setCurrentState is the only method that
 * updates the visuals. setMax and setCurrent just store numbers, so a new percentage shows only
 * when setCurrentState(STATE_DOWNLOADING) runs again.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;

/**
 * 按钮
 *
 */
public class ProgressLoadButton extends RelativeLayout {

    /**
     * 下载 状态
     */
    public static final int STATE_DOWNLOAD = 0;
    /**
     * 打开 状态
     */
    public static final int STATE_OPEN = 1;
    /**
     * 下载中 状态
     */
    public static final int STATE_DOWNLOADING = 2;

    /**
     * 预约 状态
     */
    public static final int STATE_RESERVE = 3;

    /**
     * 已预约 状态
     */
    public static final int STATE_RESERVED = 4;

    /**
     * 暂停 状态
     */
    public static final int STATE_PAUSED = 5;

    private ImageView progressImage;
    private TextView contentText;
    private ClipDrawable progressDrawable;
    private int state = STATE_DOWNLOAD;
    /**
     * These defaults make a freshly built button in the downloading state show 50%.
     */
    private long max = 100, current = 50;
    private boolean initialized = false;


    public ProgressLoadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Child views are bound here right after the layout is inflated, and again in
        // onFinishInflate when this button is inflated from XML.
        LayoutInflater.from(context).inflate(R.layout.view_progress_load_button, this);
        progressImage = (ImageView) findViewById(R.id.v_progress);
        contentText = (TextView) findViewById(R.id.txt_content);
        // The layout's progress image must carry a ClipDrawable, or this cast throws
        // ClassCastException.
        progressDrawable = (ClipDrawable) progressImage.getDrawable();
        // This applies the default STATE_DOWNLOAD look as soon as the children exist.
        setCurrentState(state);
    }

    public ProgressLoadButton(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressImage = (ImageView) findViewById(R.id.v_progress);
        contentText = (TextView) findViewById(R.id.txt_content);
        progressDrawable = (ClipDrawable) progressImage.getDrawable();
        // This reapplies the stored state to the views just bound.
        setCurrentState(state);
    }

    /**
     * 最大值
     * @param max
     */
    public void setMax(long max) {
        this.max = max;
    }

    /**
     * 当前值
     * @param current
     */
    public void setCurrent(long current) {
        this.current = current;
    }

    public int getState() {
        return state;
    }

    /**
     * 设置当前状态的UI
     * @param state
     */
    public void setCurrentState(int state) {
        this.state = state;
        if (this.state == STATE_DOWNLOAD) {
            progressImage.setVisibility(VISIBLE);
            // 10000 is the highest drawable level, so the ClipDrawable shows its image in full.
            progressDrawable.setLevel(10000);
            contentText.setText("下载");
        } else if (STATE_OPEN == this.state) {
            progressImage.setVisibility(GONE);
            contentText.setText("打开");
        } else if (STATE_DOWNLOADING == this.state) {
            progressImage.setVisibility(VISIBLE);
            // For example, current 50 of max 100 gives level 5000, half the image, and the label
            // "50%". The label is truncated, so 199 of 200 shows 99%. A max of 0 makes the
            // quotient infinite, or NaN when current is 0, which the int casts turn into
            // Integer.MAX_VALUE or 0.
            progressDrawable.setLevel((int) ((double) current / max * 10000));
            contentText.setText((int) ((double) current / max * 100) + "%");

        } else if (STATE_RESERVE == this.state) {
            progressImage.setVisibility(VISIBLE);
            progressDrawable.setLevel(10000);
            contentText.setText("预约");
        } else if (STATE_RESERVED == this.state) {
            progressImage.setVisibility(GONE);
            contentText.setText("已预约");
        } else if (STATE_PAUSED == this.state) {
            progressImage.setVisibility(GONE);
            // Any other value is stored as the state but leaves the image and label unchanged.
            contentText.setText("暂停");
        }
    }

    /**
     * 设置文字
     * @param text
     */
    public void setText(String text) {
        // The text shows until the next setCurrentState call replaces it.
        contentText.setText(text);
    }

}
