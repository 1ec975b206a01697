/*
 * BaseRecyclerAdapter subclass that shows each Advert as a single picture from item_advert. An
 * optional OnAdvertClickListener receives taps together with the advert and its row position.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.aldano.game.R;
import com.aldano.game.server.entry.Advert;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Adverts; a tap goes to the OnAdvertClickListener.
 */
public class AdvertAdapter extends BaseRecyclerAdapter {

    private final Context context;

    /**
     * The adapter, the advert, the tapped view and the bind-time position are passed back to the
     * listener.
     */
    public interface OnAdvertClickListener {
        void onAdvertClick(AdvertAdapter adapter, Advert item, View view, int position);
    }

    private OnAdvertClickListener onAdvertClickListener;

    public void setOnAdvertClickListener(OnAdvertClickListener listener) {
        this.onAdvertClickListener = listener;
    }

    public AdvertAdapter(Context context, List<Advert> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the parent's context with attachToRoot false, as RecyclerView requires.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advert, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        // The casts assume holders come from onCreateViewHolder and items are all Advert objects.
        ViewHolder h = (ViewHolder) holder;
        Advert item = (Advert) data;
        // The ic_def_cover drawable is passed as the fallback while the picture loads or if it
        // fails.
        ImageLoader.getInstance().displayImage(item.getPic(), R.drawable.ic_def_cover, h.iv_pic);
        // The click listener is reset on every bind so recycled rows report the right advert. A
        // tap with no listener set does nothing.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdvertClickListener != null) {
                    onAdvertClickListener.onAdvertClick(AdvertAdapter.this, item, v, position);
                }
            }
        });
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_pic;

        ViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
        }
    }
}
