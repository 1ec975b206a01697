/*
 * Header for the video home page that shows a banner and a notice line. setData fills both from a
 * HomeVideo, and the host pauses or resumes the banner's loop through the two null-checked
 * methods.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.HomeVideo;

public class HomeVideoHeadView extends LinearLayout implements View.OnClickListener {
    private BannerView bannerView;
    private TextView noticeText;
    private RelativeLayout noticeLayout;
    private HomeVideo video;

    public HomeVideoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerView = (BannerView) findViewById(R.id.banner_view);
        noticeLayout = (RelativeLayout) findViewById(R.id.rl_notice);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        noticeLayout.setOnClickListener(this);
    }

    /**
     * Requires inflation to have finished. A null video is ignored, and the previous banner and
     * notice stay.
     */
    public void setData(HomeVideo video) {
        if (video != null) {
            this.video = video;
            bannerView.setData(this.video.getBannerData());
            noticeText.setText(this.video.getHallTitle());
        }
    }

    /**
     * The null check makes this a no-op when it is called before onFinishInflate has found the
     * banner.
     */
    public void pauseBanner() {
        if (bannerView != null) {
            bannerView.stopLoop();
        }
    }

    public void resumeBanner() {
        if (bannerView != null) {
            bannerView.startLoop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_notice:
                break;
        }
    }

}
