/*
 * Lists corps that can be joined; each row shows a logo and a name. Tapping a row's join view
 * passes that row's Corps to the listener set through setOnJoinClickListener. The adapter does no
 * joining itself and only reports the choice.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.Corps;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Corps to join; the join button goes to the OnJoinClickListener.
 */
public class CorpsJoinAdapter extends BaseRecyclerAdapter {

    private final Context context;

    /**
     * The callback receives the Corps whose join view was tapped.
     */
    public interface OnJoinClickListener {
        void joinCorps(Corps corps);
    }

    /**
     * This listener may be null or set at any time, because the click handler reads it when the
     * click happens, not when the row is bound.
     */
    private OnJoinClickListener onJoinClickListener;

    public void setOnJoinClickListener(OnJoinClickListener listener) {
        this.onJoinClickListener = listener;
    }

    public CorpsJoinAdapter(Context context, List<Corps> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_corps_join, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        Corps item = (Corps) data;
        ImageLoader.getInstance().displayImage(item.getLogo(), R.drawable.ic_def_game, h.iv_logo);
        h.tv_name.setText(item.getName());
        // A new click listener is set on each bind and replaces the previous one, so a recycled
        // row always reports the Corps it currently shows.
        h.tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, taps on the join view do nothing.
                if (onJoinClickListener != null) {
                    onJoinClickListener.joinCorps(item);
                }
            }
        });
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_logo;
        TextView tv_name;
        TextView tv_join;

        ViewHolder(View itemView) {
            super(itemView);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_join = (TextView) itemView.findViewById(R.id.tv_join);
        }
    }
}
