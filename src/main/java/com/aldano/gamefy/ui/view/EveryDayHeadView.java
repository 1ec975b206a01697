/*
 * Shows a single promotional banner as a rounded image with a title, and hides itself when its
 * close button is tapped. The constructor inflates the child layout into the view. setBannerData
 * then fills it in and makes a tap anywhere on the view open a screen chosen by the banner's
 * btype, passing bvalue as the target.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Banner;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.activity.SpecailTopicActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

public class EveryDayHeadView extends RelativeLayout implements View.OnClickListener {

    private RoundedImageView bannerImage;
    private ImageButton closeButton;
    private TextView titleView;


    public EveryDayHeadView(Context context) {
        this(context, null);
    }

    public EveryDayHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself. The child fields are assigned here, so setBannerData
        // works whether or not onFinishInflate runs.
        LayoutInflater.from(context).inflate(R.layout.view_everyday_head, this);
        bannerImage = (RoundedImageView) findViewById(R.id.iv_pic);
        titleView = (TextView) findViewById(R.id.title);
        closeButton = (ImageButton) findViewById(R.id.btn_advert_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Repeats the constructor's lookups and listener setup with the same ids, so either path
        // leaves the fields and the close listener bound.
        bannerImage = (RoundedImageView) findViewById(R.id.iv_pic);
        titleView = (TextView) findViewById(R.id.title);
        closeButton = (ImageButton) findViewById(R.id.btn_advert_close);
        closeButton.setOnClickListener(this);
        if (isInEditMode()) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_advert_close:
                // Closing only sets GONE, which frees the view's layout space. Nothing else is
                // cleared, and setBannerData does not make the view visible again.
                setVisibility(GONE);
                break;
        }
    }

    /**
     * A null banner does nothing and keeps any earlier image, title and click listener. Each
     * non-null call replaces the view's click listener. R.drawable.ic_def_game is the placeholder
     * passed to the image loader.
     */
    public void setBannerData(final Banner banner) {
        if (banner != null) {
            ImageLoader.getInstance().displayImage(getContext(), banner.getImgUrl(), R.drawable.ic_def_game, bannerImage);
            titleView.setText(banner.getTitle());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 2 to 5 parse bvalue with Integer.valueOf, which throws
                    // NumberFormatException if it is not a decimal integer. Types 3 and 4 open the
                    // same screen with the same arguments. Any btype not listed, such as 6, makes
                    // the tap do nothing.
                    if (banner.getBtype() == 1) {
                        GeneralWebActivity.start(getContext(), banner.getBvalue(), false);
                    } else if (banner.getBtype() == 2) {
                        GameInformationDetailActivity.start(getContext(), Integer.valueOf(banner.getBvalue()));
                    } else if (banner.getBtype() == 3) {
                        GameDetailActivity2.start(getContext(), Integer.valueOf(banner.getBvalue()), 0);
                    } else if (banner.getBtype() == 4) {
                        GameDetailActivity2.start(getContext(), Integer.valueOf(banner.getBvalue()), 0);
                    } else if (banner.getBtype() == 5) {
                        // 跳转专题
                        SpecailTopicActivity.start(getContext(), Integer.valueOf(banner.getBvalue()));
                    } else if (banner.getBtype() == 7) {
                        // Types 7 and 8 wrap bvalue as the room id of a new Live. Type 7 uses the
                        // longer start overload with two true flags and empty strings, and type 8
                        // uses the short one.
                        Live live = new Live();
                        live.setRoomid(banner.getBvalue());
                        LiveActivity.start(getContext(),live,true,true,"","","","","");
                    } else if (banner.getBtype() == 8) {
                        Live live = new Live();
                        live.setRoomid(banner.getBvalue());
                        LiveActivity.start(getContext(),live);
                    }
                }
            });
        }
    }
}
