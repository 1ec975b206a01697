/*
 * Lists live rooms in two card styles chosen per item from its room type: type 4 gets a half-width
 * vertical card, type 2 and any other value a full-width horizontal card. getItemViewType returns
 * the room type, onCreateViewHolder inflates the matching layout, and bindItem fills the card by
 * the holder's class. All pixel sizes are worked out once in the constructor from the screen
 * width.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Live;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.StringUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class LiveListAdapter extends BaseRecyclerAdapter {

    private Context context;

    private int fullWidth;
    private int coverHeight;
    private int halfWidth;
    private int narrowWidth;
    private int narrowHeight;

    public LiveListAdapter(Context context, List<Live> dataList) {
        super(dataList);
        this.context = context;

        // Full-width cover at 16:9: 1080 - 90 = 990 px wide at density 3, and 990 * 9 / 16 = 556
        // px high; multiplying first keeps integer division from losing more.
        fullWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(30, context);
        coverHeight = (fullWidth * 9) / 16;

        // Vertical cards take half of the screen less 20 dp: (1080 - 60) / 2 = 510 px.
        halfWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(20, context)) / 2;

        // Their covers are half of the screen less 40 dp at 37:28: 480 px wide and 480 * 28 / 37 =
        // 363 px high.
        narrowWidth = (GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(40, context)) / 2;
        narrowHeight = (narrowWidth * 28) / 37;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // room type 2 is shown horizontally, 4 vertically
        if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_list_h, null);
            return new LiveHorizontalViewHolder(itemView);
        } else if (viewType == 4) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_list_v, null);
            return new LiveVerticalViewHolder(itemView);
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_list_h, null);
        return new LiveHorizontalViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Room type doubles as view type, so RecyclerView only reuses a holder for rooms of the
        // same type.
        return ((Live) getDataList().get(position)).getRoomType();
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position, Object data) {
        Live live = (Live) data;
        bindItem(holder, position, live);
    }

    static class LiveHorizontalViewHolder extends BaseRecyclerViewHolder {
        ImageView cover;
        RoundedImageView avatar;
        TextView title;
        TextView viewCount;

        public LiveHorizontalViewHolder(View itemView) {
            super(itemView);

            cover = (ImageView) findView(R.id.iv_cover);
            avatar = (RoundedImageView) findView(R.id.iv_avatar);
            title = (TextView) findView(R.id.tv_title);
            viewCount = (TextView) findView(R.id.tv_view_count);
        }
    }

    static class LiveVerticalViewHolder extends BaseRecyclerViewHolder {
        ImageView cover;
        TextView title;
        TextView viewCount;

        public LiveVerticalViewHolder(View itemView) {
            super(itemView);

            cover = (ImageView) findView(R.id.iv_cover);
            title = (TextView) findView(R.id.tv_title);
            viewCount = (TextView) findView(R.id.tv_view_count);
        }
    }

    public void bindItem(BaseRecyclerViewHolder viewHolder, final int position, final Live live) {
        if (live != null) {
            if (viewHolder instanceof LiveHorizontalViewHolder) {
                final LiveHorizontalViewHolder holder = (LiveHorizontalViewHolder) viewHolder;
                // Horizontal cards stretch to the parent's width; only the cover gets an explicit
                // size.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(layoutParams);
                /** cover image **/
                RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
                coverLp.width = fullWidth;
                coverLp.height = coverHeight;

                ImageLoader.getInstance().displayImage(context, live.getCoverImage(), R.drawable.ic_def_cover, holder.cover);

                ImageLoader.getInstance().loadImage(context, live.getHeadpic(), R.drawable.ic_def_avatar, holder.avatar);
                holder.title.setText(live.getTitle());
                // Horizontal cards count totalHot, vertical ones onlinenum; both are formatted by
                // StringUtil.formatNumber.
                holder.viewCount.setText(StringUtil.formatNumber(context, live.getTotalHot()));
            } else if (viewHolder instanceof LiveVerticalViewHolder) {
                final LiveVerticalViewHolder holder = (LiveVerticalViewHolder) viewHolder;
                // Vertical cards get a fixed half width so two sit side by side; height follows
                // the content.
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(halfWidth,
                        RecyclerView.LayoutParams.WRAP_CONTENT);

                holder.itemView.setLayoutParams(layoutParams);
                /** cover image **/
                RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
                // The cover is narrower than its card (480 vs 510 px in the example above),
                // leaving room around it.
                coverLp.width = narrowWidth;
                coverLp.height = narrowHeight;
                ImageLoader.getInstance().loadImage(context, live.getCoverImage(), R.drawable.ic_def_cover, holder.cover);
                holder.title.setText(live.getTitle());
                holder.viewCount.setText(StringUtil.formatNumber(context, live.getOnlinenum()));
            }
        }
    }
}
