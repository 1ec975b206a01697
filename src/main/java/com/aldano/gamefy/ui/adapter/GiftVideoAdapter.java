/*
 * Shows GiftEntry items as cells with a cover image, loaded through ImageLoader, and a name; cell
 * sizes come from screen dimensions and orientation. setSelectedIndex records the selection and
 * redraws the previously selected row, whose rebind clears its background. Clicks go to
 * OnGiftVideoClickListener with the adapter, entry, cell view and position.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.GiftEntry;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;

import java.util.List;

public class GiftVideoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GiftEntry> gifts;
    private int itemWidth = 0;
    private int itemHeight=0;
    private int selectedIndex = -1;//选中的index
    private int lastIndex = -1;//前一个选中的index
    private OnGiftVideoClickListener listener;

    public interface OnGiftVideoClickListener {
        void onGiftVideoClick(GiftVideoAdapter adapter, GiftEntry gift, View view, int position);
    }

    public GiftVideoAdapter(Context context, List<GiftEntry> gifts) {
        this.context = context;
        this.gifts = gifts;
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

            // With a screen height of 1080 and dip2px(40) returning 120, landscape cells are
            // 1080*3/10 = 324 wide and (1080-120)/4 = 240 tall. An orientation that is neither
            // landscape nor portrait leaves both sizes at 0.
            itemWidth = GamefyApp.getScreenHeight()*3/10;
            itemHeight=(GamefyApp.getScreenHeight() - PhoneUtil.dip2px(context, 40))/4;
        }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // Portrait cells are square, a quarter of the screen width: a width of 1080 gives 270
            // by 270.
            itemWidth = GamefyApp.getScreenWidth() / 4;
            itemHeight=itemWidth;
        }
    }

    public void setSelectedIndex(int index) {

        this.selectedIndex = index;
        // Repeating the current index does nothing. Otherwise the old row is redrawn so its bind
        // clears the background, and lastIndex moves to the new index.
        if (lastIndex != index) {
            notifyItemChanged(lastIndex);
            lastIndex = index;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGiftHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGiftVideo((GiftVideoViewHolder) holder, position);
    }

    public GiftVideoViewHolder createGiftHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gift_video, null);
        GiftVideoViewHolder holder = new GiftVideoViewHolder(view);
        return holder;
    }

    public void bindGiftVideo(GiftVideoViewHolder holder, final int position) {
        final GiftEntry gift = gifts.get(position);
        // The cast requires the content layout's params to be LinearLayout.LayoutParams. They are
        // resized, centered and then applied to the item view.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height=itemHeight;
        layoutParams.gravity= Gravity.CENTER;
        holder.itemView.setLayoutParams(layoutParams);
        // Rows other than the selected one lose any background, so a recycled view does not carry
        // another row's highlight.
        if (selectedIndex != position) {
            holder.itemView.setBackgroundResource(0);
        }
        // ic_def_cover is passed to ImageLoader as the default image for the cover.
        ImageLoader.getInstance().displayImage(this.context,gifts.get(position).getPic(), R.drawable.ic_def_cover, holder.coverImage);
        holder.nameView.setText(gift.getName());
        // The listener is read at click time. The entry and position are captured when the row is
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiftVideoClick(GiftVideoAdapter.this, gift, holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return gifts != null ? gifts.size() : 0;
    }


    public void setOnGiftVideoClickListener(OnGiftVideoClickListener listener){
        this.listener=listener;
    }

    /**
     * Unlike the gift holder, this one sets no orientation-dependent colors. The cover view is
     * found by the iv_gift id.
     */
    public static class GiftVideoViewHolder extends RecyclerView.ViewHolder {

        LinearLayout contentLayout;
        ImageView  coverImage;
        TextView nameView;

        public GiftVideoViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_gift);
            nameView = (TextView) itemView.findViewById(R.id.tv_gift_name);

        }
    }

}
