/*
 * Builds the game-center header: it inflates a layout holding an MZBannerView, sizes the banner
 * from the screen width, and opens a screen chosen by each Banner's type when a page is tapped.
 * Callers pass the list to setBannerData, which keeps it for the click listener and hands the
 * pages to BannerHolder for drawing. pauseBanner and startBanner then turn auto-scrolling off and
 * on from the host's lifecycle. The click listener indexes the stored list, so taps depend on
 * setBannerData having already run with a non-empty list.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Banner;
import com.aldano.gamefy.ui.activity.GameDetailActivity2;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.InfoVideoDetailActivity;
import com.aldano.gamefy.ui.activity.SpecailTopicActivity;
import com.aldano.gamefy.ui.widget.banner.MZBannerView;
import com.aldano.gamefy.ui.widget.banner.holder.BannerHolderCreator;
import com.aldano.gamefy.ui.widget.banner.holder.BannerViewHolder;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GameCenterHeadView extends RelativeLayout {

  private MZBannerView bannerView;

  private int bannerWidth;
  private int bannerHeight;

  private List<Banner> banners;

  public GameCenterHeadView(Context context) {
    this(context, null);
  }

  public GameCenterHeadView(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater.from(context).inflate(R.layout.view_game_center_top, this);
    // When the view is built in code there is no XML to trigger onFinishInflate, so it is called
    // here to find the banner and size it; when attrs is present, the framework calls it after
    // inflation.
    if (attrs == null) {
      onFinishInflate();
    }
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    bannerView = (MZBannerView) findViewById(R.id.banner_view);

    if (!isInEditMode()) {
      // The height is 0.41 of the screen width less 40dp. For example, a 1080px screen at 3x
      // density gives 1080 - 120 = 960, and 960 × 0.41 = 393.6 is truncated to 393. The banner
      // view itself spans the full screen width.
      this.bannerWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40.0F, getContext());
      this.bannerHeight = (int) (bannerWidth * 0.41);
      bannerView.getLayoutParams().width = GamefyApp.getScreenWidth();
      bannerView.getLayoutParams().height = bannerHeight;

      bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
        @Override
        public void onPageClick(View view, int position) {
          // The position indexes the list given to setBannerData, and the type picks the target.
          // Type 1 opens bvalue as a web address, and types 2 to 5 parse bvalue as an integer id
          // for the info, video, game-detail or topic screens. Any other type does nothing, and a
          // non-numeric bvalue makes Integer.valueOf throw.
          Banner banner = banners.get(position);
          if (banner != null) {
            if (banner.getBtype() == 1) {
              GeneralWebActivity.start(getContext(), banner.getBvalue(), false);
            } else if (banner.getBtype() == 2) {
              GameInformationDetailActivity.start(getContext(), Integer.valueOf(banner.getBvalue()));
            } else if (banner.getBtype() == 3) {
              InfoVideoDetailActivity.start(getContext(), Integer.valueOf(banner.getBvalue()));
            } else if (banner.getBtype() == 4) {
              GameDetailActivity2.start(getContext(), Integer.valueOf(banner.getBvalue()), 0);
            } else if (banner.getBtype() == 5) {
              SpecailTopicActivity.start(getContext(), Integer.valueOf(banner.getBvalue()));
            }
          }
        }
      });
    }
  }

  public void setBannerData(List<Banner> banners) {
    // A null or empty list is ignored, so the earlier pages and the stored list stay in place.
    if (banners != null && banners.size() != 0) {
      this.banners = banners;
      bannerView.setPages(banners, new BannerHolderCreator() {
        @Override public BannerViewHolder createViewHolder() {
          return new BannerHolder();
        }
      });
      // Calling start and then pause sets up the pages but leaves auto-scroll stopped until
      // startBanner is called.
      bannerView.start();
      bannerView.pause();
    }
  }

  public void pauseBanner() {
    if (bannerView != null) {
      bannerView.pause();
    }
  }

  public void startBanner() {
    if (bannerView != null) {
      bannerView.start();
    }
  }

  public void setIndicatorStyle() {
    bannerView.setIndicatorRes(R.drawable.indicator_normal2, R.drawable.indicator_selected2);
  }

  /**
   * Builds one page view per banner and sizes its image with the same formula as the banner
   * itself: screen width less 40dp, with height at 0.41 of that.
   */
  public static class BannerHolder implements BannerViewHolder<Banner> {

    private RoundedImageView imageView;
    private int imageWidth;
    private int imageHeight;
    private Context context;

    @Override public View createView(Context context) {
      this.context = context;
      View view = LayoutInflater.from(context).inflate(R.layout.cell_game_banner, null);

      imageView = (RoundedImageView) view.findViewById(R.id.iv_banner);
      imageWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40.0F, context);
      imageHeight = (int) (imageWidth * 0.41);

      return view;
    }

    @Override public void onBind(Context context, int position, Banner data) {
      // The cast treats the image's layout params as RelativeLayout.LayoutParams, since
      // LayoutParams here resolves from the enclosing RelativeLayout. The size is set again on
      // every bind before the image loads, with ic_def_cover as the placeholder.
      LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
      layoutParams.width = imageWidth;
      layoutParams.height = imageHeight;
      ImageLoader.getInstance().displayImage(context, data.getImgUrl(), R.drawable.ic_def_cover, imageView);
    }
  }
}
