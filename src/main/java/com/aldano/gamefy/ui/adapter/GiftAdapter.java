/*
 * Shows gifts as cells sized from screen dimensions and orientation, each with the gift's
 * animation drawable, name and price. Selection is tracked by selectedIndex and lastIndex.
 * setSelectedIndex redraws the previously selected row; on that rebind the row's animation is
 * stopped and its background cleared. The row at selectedIndex is left as it is. Clicks go to the
 * registered OnGiftClickListener with the adapter, gift, cell view and position.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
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
import com.aldano.gamefy.server.entry.Gift;
import com.aldano.library.util.PhoneUtil;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Gift> gifts;
    private int itemWidth = 0;
    private int itemHeight=0;
    private int selectedIndex = -1;//选中的index
    private int lastIndex = -1;//前一个选中的index
    private OnGiftClickListener listener;

    public interface OnGiftClickListener {
        void onGiftClick(GiftAdapter adapter, Gift gift, View view, int position);
    }

    public GiftAdapter(Context context, List<Gift> gifts) {
        this.context = context;
        this.gifts = gifts;
        // Landscape sizes come from the screen height. With a height of 1080 and dip2px(40)
        // returning 120, cells are 1080*2/5 = 432 wide and (1080-120)/3 = 320 tall. An orientation
        // that is neither landscape nor portrait leaves both sizes at 0.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

            itemWidth = GamefyApp.getScreenHeight()*2/5;
            itemHeight=(GamefyApp.getScreenHeight()-PhoneUtil.dip2px(context, 40))/3;
        }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // Portrait cells are square, a quarter of the screen width: a width of 1080 gives 270
            // by 270.
            itemWidth = GamefyApp.getScreenWidth() / 4;
            itemHeight=itemWidth;
        }
    }

    public void setSelectedIndex(int index) {

        this.selectedIndex = index;
        // Repeating the current index does nothing. Otherwise the old row is redrawn before
        // lastIndex moves to the new index.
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
        bindGift((GiftViewHolder) holder, position);
    }

    public GiftViewHolder createGiftHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gift, null);
        GiftViewHolder holder = new GiftViewHolder(view);
        return holder;
    }

    public void bindGift(GiftViewHolder holder, final int position) {
        final Gift gift = gifts.get(position);
        // The cast requires the content layout's params to be LinearLayout.LayoutParams. That
        // params object is resized and centered, then applied to the whole item view.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height=itemHeight;
        layoutParams.gravity= Gravity.CENTER;
        holder.itemView.setLayoutParams(layoutParams);
        // The background is replaced on every bind. The cast below works only if the gift's
        // getDrawable() result is an AnimationDrawable.
        holder.giftImage.setBackground(gift.animationDrawable.getDrawable());
        // Only rows other than the selected one are reset: the running animation stops and the
        // background is cleared, so a recycled view drops another row's highlight.
        if (selectedIndex != position) {
                AnimationDrawable giftDrawable = (AnimationDrawable) holder.giftImage.getBackground();
                if(giftDrawable.isRunning()){
                giftDrawable.stop();
                }
                holder.itemView.setBackgroundResource(0);
        }
        holder.nameView.setText(gift.gift_name);
        holder.priceView.setText(String.valueOf(gift.gift_price));
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks. The position reported is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiftClick(GiftAdapter.this, gift, holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return gifts != null ? gifts.size() : 0;
    }


    public void setOnGiftClickListener(OnGiftClickListener listener){
        this.listener=listener;
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {

        LinearLayout contentLayout;
        ImageView  giftImage;
        TextView nameView, priceView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            giftImage = (ImageView) itemView.findViewById(R.id.iv_gift);
            nameView = (TextView) itemView.findViewById(R.id.tv_gift_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_gift_price);

            // Text colors are fixed once per holder, from the orientation at creation: white in
            // landscape, and the black_80/black_50 colors for name and price otherwise.
            if(itemView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

                nameView.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.white));
                priceView.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.white));
            }else {

                nameView.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.black_80));
                priceView.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.black_50));
            }
        }
    }

}
