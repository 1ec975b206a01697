/*
 * Binds a list of strings to gift cards in a RecyclerView. onCreateViewHolder inflates the gift
 * item layout into a GiftViewHolder, which looks up its views by id once. onBindViewHolder casts
 * the holder and the item to their concrete types and passes them to bindGift. Binding only sets
 * fixed dp sizes on the card's two containers and writes no text or images from the string.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class MatchGiftAdapter extends BaseRecyclerAdapter {
    /**
     * Kept from the constructor because bindGift needs it to convert dp values to pixels.
     */
    private Context context;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        // Both casts hold because onCreateViewHolder returns only GiftViewHolder and the
        // constructor takes a list of strings.
        bindGift((GiftViewHolder) holder, position, (String) data);
    }

    public MatchGiftAdapter(Context context, List<String> enties) {
        super(enties);
        this.context = context;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false builds the item's LayoutParams for
        // the RecyclerView without adding the view; the RecyclerView attaches it itself.
        return new GiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .fragment_match_info_item_gift
                , parent, false));
    }

    /**
     * A null item leaves the holder as it was. Otherwise sizes are given in dp and converted per
     * device, so the card keeps the same physical size at any screen density.
     */
    public void bindGift(GiftViewHolder holder, int position, String entity) {
        if (entity == null) {
            return;
        }

        if (entity == null) {
            return;
        }
        // The outer container is 110 x 156 dp; if dip2px scales by a density of 3, that is 330 x
        // 468 px.
        holder.llContainer.getLayoutParams().width = PhoneUtil.dip2px(context, 110);
        holder.llContainer.getLayoutParams().height = PhoneUtil.dip2px(context, 156);
        holder.relRoot.getLayoutParams().height = PhoneUtil.dip2px(context, 110);
        holder.relRoot.getLayoutParams().height = PhoneUtil.dip2px(context, 140);

    }

    /**
     * Caches the card's views so each bind does no id lookups.
     */
    class GiftViewHolder extends BaseRecyclerViewHolder {
        private final RelativeLayout relRoot;
        private final LinearLayout llContainer;
        private final ImageView leftIcon;
        private final ImageView rightIcon;
        private final ImageView matchIcon;
        private final TextView decText;
        private final TextView timeText;
        private final TextView leftNameText;
        private final TextView rightNameText;
        private final TextView leftWarText;
        private final TextView rightWarText;

        public GiftViewHolder(View view) {
            super(view);
            relRoot = (RelativeLayout) view.findViewById(R.id.recent_rel);
            llContainer = (LinearLayout) view.findViewById(R.id.recent_ll);
            leftIcon = (ImageView) view.findViewById(R.id.match_left_icon);
            rightIcon = (ImageView) view.findViewById(R.id.match_right_icon);
            matchIcon = (ImageView) view.findViewById(R.id.match_icon);
            decText = (TextView) view.findViewById(R.id.match_dec);
            timeText = (TextView) view.findViewById(R.id.match_time);
            leftNameText = (TextView) view.findViewById(R.id.match_left_name);
            rightNameText = (TextView) view.findViewById(R.id.match_right_name);
            leftWarText = (TextView) view.findViewById(R.id.match_left_war);
            rightWarText = (TextView) view.findViewById(R.id.match_right_war);
        }
    }
}
