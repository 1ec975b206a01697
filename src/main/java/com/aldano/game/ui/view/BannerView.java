/*
 * Runs a looping banner carousel over a gallery with a "current/total" page counter, and opens a
 * different screen for each banner type when one is tapped. setData fills an adapter that reports
 * Integer.MAX_VALUE items whenever there are two or more banners, mapping each position back to a
 * banner with a modulo. The selection starts near the middle of that range at a multiple of the
 * banner count, so the first banner shows first and the user can swipe a very long way in either
 * direction. onItemSelected updates the counter and jumps back to the middle if position 0 is ever
 * reached. Looping is controlled by startLoop, stopLoop and setLoop.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.server.entry.Banner;
import com.aldano.game.server.entry.Circle;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.game.server.entry.SearchInfoResult;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.game.ui.activity.MatchDetailActivity;
import com.aldano.game.ui.activity.MyRedPacketsActivity;
import com.aldano.gamefy.ui.activity.VideoDetailActivity;
import com.aldano.game.ui.cell.BannerCell;
import com.aldano.game.util.BrowserUtil;
import com.aldano.library.base.LSAdapter;
import com.aldano.library.widget.DMGallery;

import java.util.List;

/**
 * Listens to its own gallery for both selection, which drives the page counter, and clicks, which
 * drive navigation.
 */
public class BannerView extends RelativeLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private DMGallery gallery;
    private TextView currentPageText;
    private TextView totalPageText;
    private RelativeLayout headLayout;
    private RelativeLayout pageLayout;

    /**
     * The list passed to setData, read again by onItemSelected to get the count for the modulo.
     */
    private List<Banner> banners;
    private BannerAdapter adapter;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gallery = (DMGallery) findViewById(R.id.gallery);
        pageLayout = (RelativeLayout) findViewById(R.id.rl_page);
        currentPageText = (TextView) findViewById(R.id.tv_current_page);
        totalPageText = (TextView) findViewById(R.id.tv_total_page);
        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);
    }

    /**
     * 设置banner数据
     *
     * @param banners
     */
    public void setData(List<Banner> banners) {
        // A null or empty list hides the whole banner header and leaves the old adapter in place.
        this.banners = banners;
        if (banners == null || banners.size() <= 0) {
            hideHead();
        } else {
            showHead();
            adapter = new BannerAdapter();
            adapter.setData(banners);
            gallery.setAdapter(adapter);
            gallery.setSelection(0);
            int selection = 0;
            // With one banner the adapter reports a single item, so the selection stays at 0 and
            // the page counter is hidden.
            if (banners.size() > 1) {
                // 从中间位置开始，以便可以向两侧无限滑动
                selection = Integer.MAX_VALUE / 2;
                pageLayout.setVisibility(VISIBLE);
                // Steps up to the next multiple of the banner count so position % size is 0. With
                // 4 banners, Integer.MAX_VALUE / 2 is 1073741823, whose remainder is 3, so one
                // step gives 1073741824 and the counter shows "1".
                while (selection % banners.size() != 0) {
                    selection++;
                }
            } else {
                pageLayout.setVisibility(INVISIBLE);
            }
            gallery.setSelection(selection);

            if (banners.size() == 0) {
                return;
            }
            // Page numbers shown to the user are 1-based, hence the +1 on the modulo.
            currentPageText.setText(String.valueOf((selection) % banners.size() + 1));
            totalPageText.setText("/" + String.valueOf(banners.size()));
        }
    }

    /**
     * Tells callers that neither this view nor any of its children can take focus, whatever the
     * children report.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }

    /**
     * 隐藏banner
     */
    public void hideHead() {
        headLayout.setVisibility(GONE);
    }

    /**
     * 显示banner
     */
    public void showHead() {
        headLayout.setVisibility(VISIBLE);
    }

    public void startLoop() {
        if (gallery != null)
            gallery.startLoop();
    }

    public void stopLoop() {
        if (gallery != null)
            gallery.removeLoop();
    }

    public void setLoop(boolean isLoop) {
        if (gallery != null)
            gallery.setLoop(isLoop);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the far left edge of the virtual range; jumping back to the aligned middle
        // keeps swiping possible in both directions and stays on the first banner.
        if (banners != null) {
            if (position == 0 && banners.size() > 1) {
                int mPosition = Integer.MAX_VALUE / 2;
                while (mPosition % banners.size() != 0) {
                    mPosition++;
                }
                gallery.setSelection(mPosition);
            }
            if (banners != null && banners.size() > 0) {
                // The counter always shows the real banner index. For example, position 1073741826
                // with 4 banners gives 2, so "3" is shown.
                int current = position % banners.size();
                currentPageText.setText(String.valueOf(current + 1));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem already applies the modulo, so the very large gallery position maps to a real
        // banner.
        Banner banner = (Banner) parent.getAdapter().getItem(position);
        if (banner != null) {
            // btype picks the target: 1 match, 2 video, 3 info article, 4 link, 5 circle, 6 red
            // packets; any other value does nothing. Wherever bvalue is read as an id, it must be
            // an integer string, or Integer.valueOf throws NumberFormatException.
            if (banner.getBtype() == 1) {
                GameMatch gameMatch = new GameMatch();
                gameMatch.setId(Integer.valueOf(banner.getBvalue()));
                MatchDetailActivity.start(getContext(), gameMatch, true);
            } else if (banner.getBtype() == 2) {
                if (!TextUtils.isEmpty(banner.getObj())) {
                    // obj is read as comma-separated "key:value" parts, and only the text after
                    // the first colon of each part is kept. For example, "mode:2,url:a:b" gives
                    // urlMode 2 and stnUrl "a:b". If the string has fewer than two parts, or
                    // either part lacks a colon, nothing is opened.
                    String[] objs = banner.getObj().split(",");
                    if (objs.length > 1 && objs[0].contains(":") && objs[1].contains(":")) {
                        int urlMode = Integer.valueOf(objs[0].substring(objs[0].indexOf(":") + 1, objs[0].length()));
                        String stbUrl = objs[1].substring(objs[1].indexOf(":") + 1, objs[1].length());
                        Video video=new Video();
                        video.setStnUrl(stbUrl);
                        video.setUrlMode(urlMode);
                        video.setObjId(Integer.valueOf(banner.getBvalue()));
                        // Only the object id reaches the detail screen; the url mode and stream
                        // url set on the Video just above are not passed on.
                        VideoDetailActivity.start(getContext(), video.getObjId());
                    }
                }else {
                    Video video=new Video();
                    video.setObjId(Integer.valueOf(banner.getBvalue()));
                    VideoDetailActivity.start(getContext(), video.getObjId());
                }
            } else if (banner.getBtype() == 3) {
                SearchInfoResult.Data.Item item = new SearchInfoResult.Data.Item();
                item.setAid(banner.getBvalue());
                item.setHeadpic1(banner.getImgUrl());
                BrowserUtil.openInfoDetail(getContext(), item);
            } else if (banner.getBtype() == 4) {
                BrowserUtil.openLink(getContext(), banner.getBvalue(), false);
            } else if (banner.getBtype() == 5) {//圈子
                Circle circle = new Circle();
                circle.setId(Integer.valueOf(banner.getBvalue()));
                BrowserUtil.openCircleDetail(getContext(), circle);
            } else if (banner.getBtype() == 6) {
                MyRedPacketsActivity.start(getContext());
            }
        }
    }

    /**
     * A ListAdapter over the banner list that gives the gallery a virtually endless range of
     * positions.
     */
    class BannerAdapter extends LSAdapter<Banner> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View to = convertView;
            // Reuses a recycled view when the gallery offers one, and only inflates the cell
            // layout when it does not.
            if (to == null) {
                to = View.inflate(BannerView.this.getContext(), R.layout.cell_banner, null);
            }
            // Binding only happens when the root of the inflated layout is a BannerCell; any other
            // view is returned as it is.
            if (to instanceof BannerCell) {
                BannerCell cell = (BannerCell) to;
                cell.bind((Banner) getItem(position), position, this);
            }
            return to;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reports Integer.MAX_VALUE for two or more banners so the gallery can scroll almost
         * without end; getBanner folds every position back into range.
         */
        @Override
        public int getCount() {
            if (data == null || data.size() == 0)
                return 0;
            if (data.size() == 1) {
                return 1;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return getBanner(position);
        }

        /**
         * Returns null for a null or empty list; otherwise the banner at position modulo size.
         */
        public Banner getBanner(int position) {
            if (data != null && data.size() > 0) {
                return data.get(position % data.size());
            }
            return null;
        }
    }
}
