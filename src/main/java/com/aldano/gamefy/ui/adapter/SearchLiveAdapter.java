/*
 * Adapts live rooms from a search result into RecyclerView cells that show a cover image, a
 * nickname and a title. Each cover is sized at bind time so that two covers fit across the screen
 * width with a fixed cover ratio.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.RoomInfo;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class SearchLiveAdapter extends BaseRecyclerAdapter{
    private Context context;

    public SearchLiveAdapter(Context context,List<RoomInfo> roomInfos) {
        super(roomInfos);
        this.context = context;
    }

    @Override
    public SearchLiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchLiveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_live, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        // Every item must be a RoomInfo, and the holder always comes from onCreateViewHolder.
        bindLiveItem((SearchLiveViewHolder) holder, position, (RoomInfo) item);
    }

    public void bindLiveItem(SearchLiveViewHolder holder, int position, RoomInfo item) {
        if (item != null) {
            // Changes the cover's existing layout params object in place. The cast requires the
            // cover's parent to be a LinearLayout.
            LinearLayout.LayoutParams laps = (LinearLayout.LayoutParams) holder.coverLayout.getLayoutParams();
            // Takes 50dp of the screen width for margins and splits the rest into two columns. For
            // example, a 1080px screen at density 3 gives (1080 - 150) / 2 = 465px wide, and 465 *
            // 0.6 = 279px high.
            laps.width = (GamefyApp.getScreenWidth() - (int) DensityUtil.dpToPx(context.getResources(), 50.0F)) / 2;
            laps.height = (int) (laps.width * 0.6);
            ImageLoader.getInstance().loadImage(context, item.getCoverImage(), R.drawable.ic_def_cover, holder.imgCover);
            holder.txtLiveName.setText(item.getNickname());
            holder.txtDes.setText(item.getTitle());
        }
    }
    public class SearchLiveViewHolder extends BaseRecyclerViewHolder {
        RelativeLayout coverLayout;
        RoundedImageView imgCover;
        TextView txtDes;
        TextView txtLive;
        TextView txtLiveName;

        public SearchLiveViewHolder(View itemView) {
            super(itemView);
            coverLayout = (RelativeLayout) itemView.findViewById(R.id.rl_cover);
            imgCover= (RoundedImageView) itemView.findViewById(R.id.ri_cover);
            txtDes= (TextView) itemView.findViewById(R.id.txt_des);
            txtLive=(TextView) itemView.findViewById(R.id.txt_live);
            txtLiveName=(TextView) itemView.findViewById(R.id.txt_live_name);
        }
    }
}
