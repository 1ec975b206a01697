/*
 * Lists invited friends, each row showing an avatar loaded through ImageLoader, with a default
 * game drawable as the fallback, and the nickname.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.FriendsResult;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Invited friends.
 */
public class FriendAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public FriendAdapter(Context context, List<FriendsResult.Data.Item> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached, so RecyclerView adds it with the parent's
        // layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        // The bound data must be a FriendsResult.Data.Item; any other type throws
        // ClassCastException.
        FriendsResult.Data.Item item = (FriendsResult.Data.Item) data;
        ImageLoader.getInstance().displayImage(item.getHeadpic(), R.drawable.ic_def_game, h.iv_avatar);
        h.tv_name.setText(item.getNickname());
    }

    /**
     * Keeps the avatar and name views, found once, so rebinding a recycled row only changes their
     * content.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_avatar;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
