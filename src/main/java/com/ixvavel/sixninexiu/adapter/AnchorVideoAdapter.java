/*
 * Shows a flat list of anchor videos as a two-column grid, treating each list row as a pair of
 * videos. getCount folds the list into rows, and getView inflates or reuses a row that holds a
 * left and a right cell holder. getAnchorVideo maps a row and column to list index row*2 or
 * row*2+1, and returns null past the end. bindVideo fills a cell, or hides it when no video maps
 * to it, sizes the cover from the screen width and loads it through the shared image loader. When
 * mode is 0 the bottom info bar is shown and each cell opens the video detail page on click,
 * unless a live stream is being watched.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.AnchorVideoInfoFragment;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主播视频列表适配器
 */
public class AnchorVideoAdapter extends BaseAdapter {

    /**
     * Backing list, read in index pairs; the caller's reference is kept, so changes to that list
     * show after notifyDataSetChanged.
     */
    private List<AnchorVideo> videos;
    /**
     * Must be an Activity, because getCellWidth casts it to read the window's display width.
     */
    private Context context;
    /**
     * 为0时显示底部信息栏并响应点击播放
     */
    private int mode;
    /**
     * Column selectors understood by getAnchorVideo; any other value yields null.
     */
    private final static int COLUMN_LEFT = 1;
    private final static int COLUMN_RIGHT = 2;

    /**
     * Loader and options are set once in the constructor and reused for every cover.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public AnchorVideoAdapter(Context context, List<AnchorVideo> videos, int mode) {
        this.context = context;
        this.videos = videos;
        this.mode = mode;

        imageLoader = NineShowApplication.getImageLoader();
        // Covers decode as RGB_565 and fade in over 200 ms. The same placeholder shows while
        // loading, on failure and for an empty URL, and resetViewBeforeLoading clears a recycled
        // ImageView before the new cover arrives.
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(200))
                .showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren).resetViewBeforeLoading(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getCount() {
        // Rows are the video count divided by two, rounded up. For example, 5 videos give 5/2+1 =
        // 3 rows, the last with only a left cell, and 4 videos give 2 rows.
        return videos.size() % 2 == 0 ? videos.size() / 2 : videos.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the video list directly with the row position, not through getAnchorVideo.
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowViewHolder rowViewHolder = null;

        // A new row inflates the two-cell layout and fills both holders from its item_left and
        // item_right children; recycled rows reuse the holders stored in the tag.
        if (convertView == null) {
            rowViewHolder = new RowViewHolder();
            convertView = View.inflate(context, R.layout.ns_anchorvideo_childitem, null);
            initHolder(rowViewHolder.left, convertView.findViewById(R.id.item_left));
            initHolder(rowViewHolder.right, convertView.findViewById(R.id.item_right));
            convertView.setTag(rowViewHolder);
        } else {
            rowViewHolder = (RowViewHolder) convertView.getTag();
        }

        // Both cells are rebound on every call, so a reused row never keeps a previous row's
        // video; a missing right cell becomes invisible.
        bindVideo(getAnchorVideo(position, COLUMN_LEFT), rowViewHolder.left);
        bindVideo(getAnchorVideo(position, COLUMN_RIGHT), rowViewHolder.right);

        // Listeners are reattached on each bind and capture this row's position, so in mode 0 a
        // recycled view opens the video for the row it now shows.
        if (mode == 0) {
            convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped first, then empty cells, so tapping the blank
                    // right cell of an odd-sized list's last row does nothing.
                    if (CommonUtil2.isFastClick()) return;
                    if (getAnchorVideo(position, COLUMN_LEFT) == null) return;
                    // Playback is refused with a toast while the application's watching-live flag
                    // is set.
                    if (NineShowApplication.isWatchingLive) ToastUtil.showMessage(context, "正在观看直播，无法播放");
                    else {
                        AnchorVideo video = getAnchorVideo(position, COLUMN_LEFT);
                        // The detail activity gets the fragment class to host, plus a bundle
                        // carrying the video as a Serializable under videoInfo.
                        Intent intent = new Intent(context, AnchorVideoInfoActivity.class);
                        intent.putExtra("CLASSFRAMENT", AnchorVideoInfoFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videoInfo", video);
                        intent.putExtra("bundle", bundle);
                        context.startActivity(intent);
                    }
                }
            });

            convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the left cell, resolving the video at index row*2+1.
                    if (CommonUtil2.isFastClick()) return;
                    if (getAnchorVideo(position, COLUMN_RIGHT) == null) return;
                    if (NineShowApplication.isWatchingLive) ToastUtil.showMessage(context, "正在观看直播，无法播放");
                    else {
                        AnchorVideo video = getAnchorVideo(position, COLUMN_RIGHT);
                        Intent intent = new Intent(context, AnchorVideoInfoActivity.class);
                        intent.putExtra("CLASSFRAMENT", AnchorVideoInfoFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videoInfo", video);
                        intent.putExtra("bundle", bundle);
                        context.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 绑定虚拟视频数据
     */
    private void bindVideo(AnchorVideo video, AnchorVideoAdapter.VideoViewHolder holder) {
        if (video == null) {
            // INVISIBLE, unlike GONE, keeps the empty cell's space in the row's layout.
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
            // Cover height is set from getCellWidth on each bind; the layout params are changed
            // and then reassigned so the new height takes effect.
            lp.height = getCellWidth();
            holder.cover.setLayoutParams(lp);
            // The cover's tag holds its image URL.
            holder.cover.setTag(video.getImageurl());

            imageLoader.displayImage(video.getImageurl(), holder.cover, displayOptions);

            // The bottom bar follows the same mode flag that enables clicks: it is visible only in
            // mode 0.
            if (mode == 0) {
                holder.bottomBar.setVisibility(View.VISIBLE);
            } else {
                holder.bottomBar.setVisibility(View.GONE);
            }

            holder.title.setText(video.getVideo_title());
            // View and reply counts are concatenated with an empty string to become text, while
            // the hot count goes through formatHotNumber.
            holder.watchCount.setText(video.getViewnum() + "");
            holder.hotCount.setText(CommonUtil2.formatHotNumber(video.getVideoHot()));
            holder.commentCount.setText(video.getReplynum() + "");
        }
    }

    /**
     * Fills one cell holder from that cell's root view; each cell layout must contain all six
     * child IDs.
     */
    private void initHolder(AnchorVideoAdapter.VideoViewHolder holder, View itemView) {
        holder.itemView = itemView;
        holder.cover = (ImageView) itemView.findViewById(R.id.video_icon);
        holder.title = (TextView) itemView.findViewById(R.id.video_title);
        holder.bottomBar = (LinearLayout) itemView.findViewById(R.id.ll_video_buttom);
        holder.watchCount = (TextView) itemView.findViewById(R.id.tv_watchNumber);
        holder.hotCount = (TextView) itemView.findViewById(R.id.tv_hotNumber);
        holder.commentCount = (TextView) itemView.findViewById(R.id.tv_commentNumber);

    }

    /**
     * 获取指定位置的视频，根据所在行和单元格
     *
     * @param row    虚拟列表的行
     * @param column 虚拟列表中的单元格: 1-左 2-右
     */
    private AnchorVideo getAnchorVideo(int row, int column) {
        // For row 2, left maps to index 4 and right to index 5. With 5 videos the right cell
        // returns null, because size 5 is not greater than 5. A null list also yields null.
        AnchorVideo result = null;
        switch (column) {
            case COLUMN_LEFT: {
                if (videos != null && videos.size() > row * 2) {
                    result = videos.get(row * 2);
                }
                break;
            }
            case COLUMN_RIGHT: {
                if (videos != null && videos.size() > row * 2 + 1) {
                    result = videos.get(row * 2 + 1);
                }
                break;
            }
        }
        return result;
    }

    /**
     * 计算视频封面的高度
     */
    private int getCellWidth() {
        // Reads the default display width through the Activity. Example: on a 1080-pixel-wide
        // screen, if dip2px turns 10 dp into 30 pixels, the result is (1080 - 30) * 3 / 8 = 393
        // after integer division.
        Activity context = (Activity) this.context;
        int screenWidth = context.getWindowManager().getDefaultDisplay()
                .getWidth();
        int columnWidth = (screenWidth - CommonUtil2.dip2px(this.context, 10.0F)) * 3 / 8;
        return columnWidth;
    }

    /**
     * 虚拟列表的一行，包含左右两个单元格
     */
    private final class RowViewHolder {
        /**
         * Each row holder owns two fresh cell holders, which initHolder fills when the row view is
         * inflated.
         */
        public AnchorVideoAdapter.VideoViewHolder left = new AnchorVideoAdapter.VideoViewHolder();
        public AnchorVideoAdapter.VideoViewHolder right = new AnchorVideoAdapter.VideoViewHolder();
    }

    /**
     * 视频个体视图控件
     */
    private class VideoViewHolder {
        /**
         * itemView is the cell root whose visibility marks an empty slot; bottomBar is shown or
         * hidden by mode.
         */
        public View itemView; //外层控件
        public ImageView cover; //视频封面
        public TextView title; //视频标题
        public LinearLayout bottomBar;
        public TextView watchCount; //观看数
        public TextView hotCount; //热度
        public TextView commentCount; //评论数量
    }
}
