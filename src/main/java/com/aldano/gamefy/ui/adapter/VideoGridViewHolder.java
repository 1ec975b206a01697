/*
 * Holds one cell of a two-column video grid. The constructor sizes the cell from the screen width.
 * bindVideo fills the cover, title and play count, plus the like count when asked, from an IVideo.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.IVideo;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.fragment.VideoSmallNormalFragment.VideoClickListener;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;

public class VideoGridViewHolder extends AdapterViewHolder {
    public static final String TAG = "RecyclerItemViewHolder";
    ImageView coverView;
    private TextView titleView;
    private TextView playNumView;
    private TextView collectNumView;
    private RelativeLayout itemLayout;
    private boolean selected;
    protected Context context;

    public VideoGridViewHolder(Context context, View convertView) {
        super(convertView);
        this.context = context;
        coverView = (ImageView) convertView.findViewById(R.id.image);
        itemLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_rl);

        // Two cells plus a 1dp gap fill the screen width. At 1080px and 3x density each cell is
        // (1080 - 3) / 2 = 538px wide.
        itemLayout.getLayoutParams().width = (GamefyApp.getScreenWidth() - PhoneUtil.dip2px(context, 1)) / 2;
        // Height keeps a 372:600 width-to-height ratio on the same half width. The ints are
        // evaluated left to right: 1077 * 600 / 2 / 372 = 868.
        itemLayout.getLayoutParams().height = (GamefyApp.getScreenWidth() - PhoneUtil.dip2px(context, 1)) * 600 / 2 / 372;
        collectNumView = (TextView) convertView.findViewById(R.id.tv_video_detail_collect_num);
        titleView = (TextView) convertView.findViewById(R.id.tv_video_detail_list_item_title);
        playNumView = (TextView) convertView.findViewById(R.id.tv_video_detail_play_num);
    }

    public void bindVideo(int position, final IVideo video, boolean orientation, boolean showCollectNum, final VideoClickListener clickListener) {
        if (video != null) {

            ImageLoader.getInstance().display(context, video.getCoverPic(), R.drawable.ic_def_cover, coverView);

            titleView.setText(video.getVideoTitle());
            playNumView.setText(StringUtil.formatNumber(context, video.getPlayN())+" 次播放");

            // The count text is set only when it is shown, but visibility is set on every bind, so
            // a recycled cell hides a stale count.
            if (showCollectNum) {
                collectNumView.setText(StringUtil.formatNumber(context, video.getCollectN())+" 赞");
            }
            collectNumView.setVisibility(showCollectNum ? View.VISIBLE : View.GONE);


        }
    }


    /**
     * Sets the bare formatted count, without the suffix that bindVideo appends.
     */
    public void setPlayNum(Video video) {
        playNumView.setText(StringUtil.formatNumber(context, video.getPlayNum()));
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
