/*
 * Fills the match cards in the home header. Each card shows a title and two sides, and each side
 * has a name and a logo loaded by ImageLoader that falls back to a default game drawable.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.GameMatch;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Matches on the home header.
 */
public class HomeMatchAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public HomeMatchAdapter(Context context, List<GameMatch> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, so RecyclerView attaches it and it gets the
        // parent's layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_match, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        // The bound data is cast to GameMatch, the type of the constructor's list.
        GameMatch item = (GameMatch) data;
        h.tv_title.setText(item.getTitle());
        // Both sides are filled the same way with the same fallback image, so they look alike when
        // a logo is missing.
        ImageLoader.getInstance().displayImage(item.getLeftLogo(), R.drawable.ic_def_game, h.iv_left_logo);
        h.tv_left_name.setText(item.getLeftName());
        ImageLoader.getInstance().displayImage(item.getRightLogo(), R.drawable.ic_def_game, h.iv_right_logo);
        h.tv_right_name.setText(item.getRightName());
    }

    /**
     * Keeps the title and both sides' logo and name views, looked up once per row.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_title;
        ImageView iv_left_logo;
        TextView tv_left_name;
        ImageView iv_right_logo;
        TextView tv_right_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_left_logo = (ImageView) itemView.findViewById(R.id.iv_left_logo);
            tv_left_name = (TextView) itemView.findViewById(R.id.tv_left_name);
            iv_right_logo = (ImageView) itemView.findViewById(R.id.iv_right_logo);
            tv_right_name = (TextView) itemView.findViewById(R.id.tv_right_name);
        }
    }
}
