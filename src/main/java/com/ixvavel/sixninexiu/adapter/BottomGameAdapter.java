/*
 * Binds a list of game Version entries into grid cells, each showing an icon loaded by URL and the
 * game name, with one shared click listener attached to every cell. A static flag caps the count
 * at three; the constructor turns the cap on, and other code can clear it and refresh the grid to
 * show every entry.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;

import java.util.List;

/**
 * Desc:底部游戏列表适配器
 */
public class BottomGameAdapter extends BaseAdapter {

    /**
     * Static, so one value is shared by every instance of this adapter; each new adapter resets it
     * to true.
     */
    public static boolean limitToThree;
    private Context context;
    private List<Version> versions;
    private ScaleLinearLayout.OnLayoutClickListener listener;

    public BottomGameAdapter(Context context, List<Version> versions) {
        this.context = context;
        this.versions = versions;
        limitToThree = true; //初始化限3个
    }

    @Override
    public int getCount() {
        // With the cap on, the count is the smaller of the list size and 3, so five versions give
        // 3 cells and two give 2. With the cap off, the full size is used.
        return limitToThree ? (versions.size() < 3 ? versions.size() : 3) : versions.size();//限制时最多3个
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BottomGameViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.live_more_grid_item_bottom, null);
            viewHolder = new BottomGameViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.more_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.more_text);
            viewHolder.item = (ScaleLinearLayout) convertView.findViewById(R.id.more_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BottomGameViewHolder) convertView.getTag();
        }

        // Stores the position on the clickable item under its own tag key, so the click listener
        // can tell which version was tapped.
        viewHolder.item.setTag(R.id.tag_live_more_game, position);
        final Version version = versions.get(position);
        // The icon tag caches the last loaded URL so an unchanged icon is not reloaded, and it
        // must only ever hold a String. The name is set on every bind.
        if (viewHolder.icon.getTag() == null || !TextUtils.equals((String) viewHolder.icon.getTag(), version.getIcon_url())) {
            NineShowApplication.displayImage(viewHolder.icon, version.getIcon_url());
            viewHolder.icon.setTag(version.getIcon_url());
        }
        viewHolder.name.setText(version.getGame_name());

        // Applied on every bind, so a listener passed to setListener reaches a cell only when that
        // cell is next bound.
        viewHolder.item.setOnLayoutClickListener(listener);
        return convertView;
    }

    public void setListener(ScaleLinearLayout.OnLayoutClickListener listener) {
        this.listener = listener;
    }

    static class BottomGameViewHolder {
        public ImageView icon;
        public TextView name;
        public ScaleLinearLayout item;
    }
}
