/*
 * Lists the games of a match as full-width tiles, each with a picture and a label numbered from
 * the item's position. A tap on a tile posts an app event carrying the tile's item when it has a
 * play URL, and shows a short toast otherwise. The screen width is read once in the constructor,
 * and every tile is set to it on bind. onBindViewHolder casts each item to a VideoMatchResult
 * MSCountEntity before binding.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.VideoMatchResult;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class VideoResultAdapter extends BaseRecyclerAdapter {
    /**
     * Used for the image load and the toast in bindVideo.
     */
    private Context context;
    private final int itemWidth;

    public VideoResultAdapter(Context context, List<VideoMatchResult.MSCountEntity> items) {
        super(items);
        this.context = context;
        itemWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public WonderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root; the width set later on wonder_ll assumes the view has layout
        // params by bind time.
        return new WonderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_match_info_item_wonder, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        // Items that are not VideoMatchResult MSCountEntity objects throw ClassCastException.
        bindVideo((WonderViewHolder) holder, position, (VideoMatchResult.MSCountEntity) item);
    }

    public void bindVideo(WonderViewHolder holder, final int position, final VideoMatchResult.MSCountEntity item) {
        if (item != null) {
            final VideoMatchResult.MSCountEntity bean = item;
            if (bean == null) {
                return;
            }
            holder.wonderLayout.getLayoutParams().width =  itemWidth;
            // A new listener is set on every bind, so a recycled tile always acts on the item it
            // currently shows.
            holder.wonderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TextUtils.isEmpty treats both null and "" as missing, so either case shows
                    // the toast instead of sending the event.
                    if(!TextUtils.isEmpty(bean.getPlayUrl())) {
                        // Event 32784 is sent with both int arguments 0 and the whole item as
                        // payload, so any listener gets the play URL from the item itself.
                        EventManager.ins().sendEvent(32784, 0, 0, bean);
                    }else{
                        ToastUtils.showYuyueToast(context,"暂无视频信息");
                    }
                }
            });
            // The label counts from one. For example, position 0 shows 第1局 and position 2 shows
            // 第3局.
            holder.wonderDesc.setText(" 第" + (position + 1) + "局");
            // Shows ic_def_game in place of the picture when the image cannot be loaded.
            ImageLoader.getInstance().loadImageWithDefault(context, bean.getHarPic(), R.drawable.ic_def_game, holder.wonderIcon);
        }
    }

    /**
     * Holds the tile's picture, label and clickable container.
     */
    class WonderViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final ImageView wonderIcon;
        private final TextView wonderDesc;
        private final RelativeLayout wonderLayout;

        public WonderViewHolder(View convertView) {
            super(convertView);

            wonderIcon = (ImageView) convertView.findViewById(R.id.wonder_item_icon);
            wonderDesc = (TextView) convertView.findViewById(R.id.wonder_item_dec);
            wonderLayout = (RelativeLayout) convertView.findViewById(R.id.wonder_ll);
        }
    }
}
