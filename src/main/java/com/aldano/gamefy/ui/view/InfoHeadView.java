/*
 * Header view for an information list, with an image carousel and a single closable advert.
 * Tapping a carousel page or the advert opens a screen chosen by the banner's btype, with bvalue
 * used as its URL, id or room id. Child views are looked up in onFinishInflate and the
 * constructors inflate nothing, so the view works only when inflated from XML with its children
 * declared there. setBannerData supplies the list that the page click handler reads, and
 * setAdvertData binds the advert and its click action. pauseBanner and resumeBanner stop and start
 * the carousel, and the nested holders create and fill each page.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Banner;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.server.entry.MatchHomeBanner;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.LiveActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.activity.SpecailTopicActivity;
import com.aldano.gamefy.ui.widget.banner.MZBannerView;
import com.aldano.gamefy.ui.widget.banner.holder.BannerHolderCreator;
import com.aldano.gamefy.ui.widget.banner.holder.BannerViewHolder;
import com.aldano.gamefy.utils.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class InfoHeadView extends LinearLayout implements View.OnClickListener {
    /**
     * Null until onFinishInflate runs, which is why pauseBanner and resumeBanner check it.
     */
    private MZBannerView bannerView;
    /**
     * Read by the page click handler by position, and set only in setBannerData.
     */
    private List<Banner> bannerList;

    private LinearLayout advertLayout;
    private RoundedImageView advertImage;
    private TextView advertTitle;
    private ImageButton advertCloseButton;
    private int screenWidth;
    private int bannerHeight;

    public InfoHeadView(Context context) {
        this(context, null);
    }

    public InfoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerView = (MZBannerView) findViewById(R.id.banner_view);
        advertLayout = (LinearLayout) findViewById(R.id.ll_advert);
        advertImage = (RoundedImageView) findViewById(R.id.iv_advert);
        advertTitle = (TextView) findViewById(R.id.tv_advert_title);
        advertCloseButton = (ImageButton) findViewById(R.id.btn_advert_close);
        advertCloseButton.setOnClickListener(this);
        // The screen-size and click setup is skipped in the layout editor preview.
        if (!isInEditMode()) {
            screenWidth = GamefyApp.getScreenWidth();
            // Keeps a 375:166 aspect ratio. A 1080 pixel wide screen gives 1080 * 166 / 375 = 478
            // after integer division.
            bannerHeight = screenWidth * 166 / 375;
            bannerView.getLayoutParams().height = bannerHeight;
            bannerView.setIndicatorRes(R.drawable.indicator_normal, R.drawable.indicator_selected);
            bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {
                    // position indexes the list last passed to setBannerData.
                    Banner banner = bannerList.get(position);
                    if (banner == null) return;
                    // btype 1 opens a web page and requires a login. Without one, the login screen
                    // opens instead of the page.
                    if (banner.getBtype() == 1) {
                        if (UserManager.ins().isLogin()) {
                            // the web page needs the logged-in user's id
                            String url = banner.getBvalue();
                            // A URL that already has a query gets "&uid=" appended, otherwise
                            // "?uid=" starts one, followed by the current user id.
                            if (url.contains("?")) {
                                url = url + "&uid=" + UserManager.ins().getUid();
                            } else {
                                url = url + "?uid=" + UserManager.ins().getUid();
                            }
                            GeneralWebActivity.start(getContext(), url, false);
                        } else {
                            LoginActivity.start(getContext());
                        }

                    } else if (banner.getBtype() == 2) {
                        // For btypes 2 to 5, bvalue must be a numeric id, and Integer.valueOf
                        // throws NumberFormatException otherwise.
                        GameInformationDetailActivity.start(getContext(), Integer.valueOf(banner.getBvalue()));
                    } else if (banner.getBtype() == 3) {
                        // btypes 3 and 4 both open the same game detail screen, with 0 as the
                        // third argument.
                        GameDetailActivity2.start(getContext(), Integer.valueOf(banner.getBvalue()), 0);
                    } else if (banner.getBtype() == 4){
                        GameDetailActivity2.start(getContext(), Integer.valueOf(banner.getBvalue()), 0);
                    } else if (banner.getBtype() == 5) {
                        SpecailTopicActivity.start(getContext(), Integer.valueOf(banner.getBvalue()));
                    } else if (banner.getBtype() == 7) {
                        // btypes 7 and 8 both wrap bvalue as a room id in a new Live. Type 7 uses
                        // the longer start overload with the banner name, and type 8 uses the
                        // short one. Any other btype does nothing.
                        Live live = new Live();
                        live.setRoomid(banner.getBvalue());


                        LiveActivity.start(getContext(), live, true,true,"","","","",banner.getName());
                    } else if (banner.getBtype()==8) {
                        Live live = new Live();
                        live.setRoomid(banner.getBvalue());
                        LiveActivity.start(getContext(),live);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_advert_close:
                // Closing the advert also removes the click listener that setAdvertData put on the
                // whole header, so taps no longer open the advert.
                advertLayout.setVisibility(GONE);
                setOnClickListener(null);
                break;
        }
    }


    public void setBannerData(List<Banner> banners) {
        // A null or empty list hides the carousel and keeps the previous bannerList.
        if (banners == null || banners.size() == 0) {
            bannerView.setVisibility(GONE);
            return;
        }
        bannerView.setVisibility(VISIBLE);
        bannerList = banners;
        // Each page gets a new BannerHolder from the creator.
        bannerView.setPages(banners, new BannerHolderCreator() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerHolder();
            }
        });
        // start followed at once by pause leaves the carousel paused until resumeBanner calls
        // start again.
        bannerView.start();
        bannerView.pause();

    }

    /**
     * The click action is set on this whole view, not on the advert row, so a tap anywhere on the
     * header opens the advert's target.
     */
    public void setAdvertData(final Banner banner) {
        if (banner == null) {
            advertLayout.setVisibility(GONE);
            setOnClickListener(null);
            return;
        }

        advertLayout.setVisibility(VISIBLE);
        ImageLoader.getInstance().loadImage(getContext(), banner.getImgUrl(), R.drawable.ic_def_game, advertImage);

        advertTitle.setText(banner.getTitle());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike carousel pages, btype 1 here opens bvalue as it is, with no login check
                // and no uid added.
                if (banner.getBtype() == 1) {
                    GeneralWebActivity.start(getContext(), banner.getBvalue(), false);
                } else if (banner.getBtype() == 2) {
                    GameInformationDetailActivity.start(getContext(), Integer.valueOf(banner.getBvalue()));
                } else if (banner.getBtype() == 3) {
                    GameDetailActivity2.start(getContext(), Integer.valueOf(banner.getBvalue()), 0);
                } else if (banner.getBtype() == 4){
                    GameDetailActivity2.start(getContext(), Integer.valueOf(banner.getBvalue()), 0);
                } else if (banner.getBtype() == 5) {
                    SpecailTopicActivity.start(getContext(), Integer.valueOf(banner.getBvalue()));
                }else if (banner.getBtype() == 7) {
                    Live live = new Live();
                    live.setRoomid(banner.getBvalue());
                    LiveActivity.start(getContext(), live,true,true,"","","","",banner.getName());
                }else if (banner.getBtype()==8){
                    Live live = new Live();
                    live.setRoomid(banner.getBvalue());
                    LiveActivity.start(getContext(),live);
                }
            }
        });
    }

    public void pauseBanner() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    public void resumeBanner() {
        if (bannerView != null) {
            bannerView.start();
        }
    }

    /**
     * Carousel page for match entries, showing each entry's logo.
     */
    public static class MatchBannerHolder implements BannerViewHolder<MatchHomeBanner.MSCountEntity> {
        private ImageView imageView;
        private int screenWidth;
        private int imageHeight;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.cell_banner, null);
            imageView = (ImageView) view.findViewById(R.id.iv_banner);
            screenWidth = GamefyApp.getScreenWidth();
            // Uses a 570:322 ratio, so a 1080 pixel wide screen gives 610 after integer division.
            imageHeight = screenWidth * 322 / 570;
            // The cast requires the image's parent in cell_banner to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = imageHeight;
            return view;
        }

        @Override
        public void onBind(Context context, int position, MatchHomeBanner.MSCountEntity data) {
            ImageLoader.getInstance().loadImage(context, data.getLogo(), R.drawable.ic_def_cover, imageView);
        }
    }

    public static class BannerHolder implements BannerViewHolder<Banner> {
        private ImageView imageView;

        private int screenWidth;
        private int imageHeight;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.cell_banner, null);
            imageView = (ImageView) view.findViewById(R.id.iv_banner);
            screenWidth = GamefyApp.getScreenWidth();
            // Uses the same ratio as the carousel height set in onFinishInflate, so the page image
            // height matches the carousel height.
            imageHeight = screenWidth * 166 / 375;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = imageHeight;
            return view;
        }

        @Override
        public void onBind(Context context, int position, Banner data) {
            ImageLoader.getInstance().loadImage(context, data.getImgUrl(), R.drawable.ic_def_cover, imageView);
        }
    }
}
