/*
 * Binds a list of AnchorMoney.ListEntity gift records into RecyclerView rows. The base adapter's
 * onBindViewHolder hands each item to bindGift. bindGift sizes the row, chooses between a
 * gift-name layout and a sender-only layout, and colours part of the name line through one of two
 * span helpers. Each helper falls back to the unstyled text if its span cannot be placed.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.AnchorMoney;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class GiftRecordAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Read once at construction, so rows bound after a screen-size change still use the old width.
     */
    private final int screenWidth;

    public GiftRecordAdapter(Context context, ArrayList<AnchorMoney.ListEntity> items) {
        super(items);
        this.context = context;
        screenWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new GiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_listitem_anchor_money, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object item) {
        bindGift((GiftViewHolder) holder,position,(AnchorMoney.ListEntity)item);
    }

    public void bindGift(GiftViewHolder holder, final int position, final AnchorMoney.ListEntity item) {
        if(item == null || item == null) return;
        // Row size is forced on every bind to the full screen width and 70dp (converted to pixels)
        // high, overriding whatever the inflated layout declared.
        holder.giftLayout.getLayoutParams().width = screenWidth;
        holder.giftLayout.getLayoutParams().height = PhoneUtil.dip2px(context,70);
        // With a gift name, the name line reads name*count and the sender moves to the time line.
        // Without one, the sender goes on the name line and the time line holds only the formatted
        // time.
        if(!TextUtils.isEmpty(item.getGift_name())) {
            holder.nameView.setText( item.getGift_name() + "*" + item.getNum());
            // The text is read back from the view and trimmed, so the span offsets are computed on
            // exactly the string highlightNumber will display.
            highlightNumber(holder.nameView.getText().toString().trim(), holder.nameView);
            holder.timeView.setText(TimeUtil.formatMatchCUTime(item.getTime()) + " " + item.getNickname() + " 赠送");
        }else{
            holder.nameView.setText(item.getNickname()+" 赠送");
            highlightSenderName(holder.nameView.getText().toString().trim(), holder.nameView);
            holder.timeView.setText(""+ TimeUtil.formatMatchCUTime(item.getTime()));
        }
        holder.diamondsView.setText("+" + item.getCoins() + "钻石");
        ImageLoader.getInstance().display(context,item.getHeadpic(), R.drawable.anchor_gift_normal, holder.iconView);

    }

    /**
     * Colours from the first * to the end. For "Rose*3", indexOf gives 4, so "*3" (4 to 6) is
     * coloured. If there is no *, indexOf returns -1, setSpan throws and the catch shows the plain
     * text instead.
     */
    private void highlightNumber(String content, TextView view){
        try {
            SpannableString spanString = new SpannableString(content);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#52BAFF"));
            spanString.setSpan(span, content.indexOf("*"), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spanString);
        } catch (Exception e) {
            view.setText(content);
        }
    }
    /**
     * Colours from the start up to the 赠送 marker. For "Ann 赠送" the span runs from 0 to 4, covering
     * "Ann " including its space. A missing marker gives -1, setSpan throws and the plain text is
     * shown.
     */
    private void highlightSenderName(String content, TextView view){
        try {
            SpannableString spanString = new SpannableString(content);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#52BAFF"));
            spanString.setSpan(span, 0, content.indexOf("赠送"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spanString);
        } catch (Exception e) {
            view.setText(content);
        }
    }

    class GiftViewHolder extends BaseRecyclerViewHolder {
        private final ImageView iconView;
        private final RelativeLayout giftLayout;
        private final TextView nameView;
        private final TextView diamondsView;
        private final TextView timeView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.gift_icon);
            nameView = (TextView) itemView.findViewById(R.id.gift_name);
            timeView = (TextView) itemView.findViewById(R.id.gift_time);
            diamondsView = (TextView) itemView.findViewById(R.id.gift_diamonds);
            giftLayout = (RelativeLayout) itemView.findViewById(R.id.gift_rel);

        }
    }
}
