/*
 * Shows banner logos in a RecyclerView row, one rounded image per MatchHomeBanner entity. The
 * adapter keeps its own reference to the same list it gives the base class, so bindBanner can tell
 * which position is last and give that item an extra right margin. Binding sizes the logo in dp,
 * sets its margins and loads the image through ImageLoader.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MatchHomeBanner;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class MatchHomeBannerAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * The same list object handed to super; only its size is read, to find the last position.
     */
    List<MatchHomeBanner.MSCountEntity> entities;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        bindBanner((BannerViewHolder) holder, position, (MatchHomeBanner.MSCountEntity) data);
    }

    public MatchHomeBannerAdapter(Context context, List<MatchHomeBanner.MSCountEntity>
            enties) {
        super(enties);
        this.context = context;
        this.entities = enties;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are ignored
        // and the RecyclerView supplies default params when it adds the view.
        return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .fragment_match_info_header_item
                , null));
    }

    public void bindBanner(BannerViewHolder holder, int position, MatchHomeBanner.MSCountEntity
            entity) {
        if (entity == null) {
            return;
        }
        if (entity == null) {
            return;
        }
        // The cast requires logoView to sit directly in a RelativeLayout in the item layout; any
        // other parent type would throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.logoView
                .getLayoutParams();
        layoutParams.leftMargin = PhoneUtil.dip2px(context, 10);
        // Every item gets a 10 dp left margin and only the last adds 10 dp on the right, so 3
        // items read 10, item, 10, item, 10, item, 10 dp. The else branch resets the margin
        // because holders are recycled, and one last bound at the end would otherwise keep it.
        if (position == entities.size() - 1) {
            layoutParams.rightMargin = PhoneUtil.dip2px(context, 10);
        } else {
            layoutParams.rightMargin = 0;
        }
        holder.logoView.getLayoutParams().height = PhoneUtil.dip2px(context, 90);
        holder.logoView.getLayoutParams().width = PhoneUtil.dip2px(context, 220);
        // The logo is loaded with a corner value of 5 and ic_def_game passed as the default
        // drawable.
        ImageLoader.getInstance().loadRoundedImage(context, entity.getLogo(), R.drawable.ic_def_game,
                holder.logoView, 5);
    }

    class BannerViewHolder extends BaseRecyclerViewHolder {
        private final RelativeLayout container;
        private final ImageView logoView;
        private final ImageView imageView;
        private final TextView textView;
        private final TextView classText;
        private final TextView timeText;

        public BannerViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.adapter_his_rel);
            logoView = (ImageView) view.findViewById(R.id.image);
            imageView = (ImageView) view.findViewById(R.id.adapter_his_image);
            textView = (TextView) view.findViewById(R.id.adapter_his_text);
            classText = (TextView) view.findViewById(R.id.adapter_his_class);
            timeText = (TextView) view.findViewById(R.id.adapter_his_time);
        }
    }
}
