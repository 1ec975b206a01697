/*
 * Binds each Video to an item_related_video row showing its cover picture and title.
 * onCreateViewHolder inflates the row and looks up its two views once; onBindViewHolder refills
 * them for whichever Video the base adapter passes.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Videos of an area shown in a row.
 */
public class RelatedVideoAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public RelatedVideoAdapter(Context context, List<Video> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_video, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        // The constructor's list must hold Video objects, or this cast throws ClassCastException.
        Video item = (Video) data;
        // The cover address and ic_def_cover as the default image go to the shared ImageLoader for
        // this row's view.
        ImageLoader.getInstance().displayImage(item.getCoverImg(), R.drawable.ic_def_cover, h.iv_cover);
        // The title is reset on every bind, so recycled rows show the current video's title.
        h.tv_title.setText(item.getTitle());
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_cover;
        TextView tv_title;

        ViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
