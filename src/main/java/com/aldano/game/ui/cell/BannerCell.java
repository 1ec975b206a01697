/*
 * Banner item that sizes itself to the screen when bound and loads the banner image into its
 * RatioImageView.
 */
package com.aldano.game.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.server.entry.Banner;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.RatioImageView;

public class BannerCell extends RelativeLayout implements BindableCell {
    private RatioImageView imageView;

    public BannerCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (RatioImageView) findViewById(R.id.iv_banner);
    }

    @Override
    public void bind(Object data, int position, BaseAdapter adapter) {
        // Null data leaves the cell's size and image unchanged.
        if (null != data) {
            // The width is the full screen width and the height is 0.466 of it, truncated to int;
            // a 1080-pixel-wide screen gives 1080 by 503. Gallery.LayoutParams means the cell is
            // sized as an item of a Gallery.
            Gallery.LayoutParams params = new Gallery.LayoutParams(ScreenUtil.getScreenWidth(), (int) (ScreenUtil.getScreenWidth() * 0.466));
            setLayoutParams(params);
            Banner banner = (Banner) data;
            ImageLoader.getInstance().load(banner.getImgUrl(), R.drawable.ic_def_cover, imageView);
        }
    }
}
