/*
 * Binds watched Video entries to rows from item_video_history: an optional date label, a checkbox,
 * a cover and a title. A row shows its date label only when its Video carries a non-null datetime,
 * so a date heading appears only above the items that carry one. editMode is one flag for all
 * rows; setEditMode stores it and rebinds everything so the checkboxes appear or disappear
 * together, and each checkbox mirrors the isChecked value of its Video.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Watched videos, grouped under the day they were watched; in edit mode each row shows whether it is checked.
 */
public class VideoHistoryAdapter extends BaseRecyclerAdapter {

    private final Context context;

    /**
     * Whether rows show their checkbox; false after construction.
     */
    private boolean editMode;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Visibility of the checkboxes is applied only when rows are bound, so every row has to be
        // rebound for the change to show.
        notifyDataSetChanged();
    }

    public VideoHistoryAdapter(Context context, List<Video> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_history, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        Video item = (Video) data;
        // Only null hides the label; an empty string still leaves it visible but blank. For
        // example, three items whose datetime is set, null and null give one label, above the
        // first row.
        h.tv_date.setVisibility(item.getDatetime() == null ? View.GONE : View.VISIBLE);
        // The text is set even when the label is hidden, so a recycled row never keeps another
        // item's date.
        h.tv_date.setText(item.getDatetime());
        h.cb_check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The check state is written on each bind, whether or not the box is visible, so recycled
        // rows never show a stale check.
        h.cb_check.setChecked(item.isChecked());
        ImageLoader.getInstance().displayImage(item.getCoverImg(), R.drawable.ic_def_cover, h.iv_cover);
        h.tv_title.setText(item.getTitle());
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_date;
        CheckBox cb_check;
        ImageView iv_cover;
        TextView tv_title;

        ViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            cb_check = (CheckBox) itemView.findViewById(R.id.cb_check);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
