/*
 * Binds a ranked list of strings to rows whose leading badge depends on the row's position. The
 * base adapter hands each item to onBindViewHolder, which casts the holder and the item and passes
 * them to bindItem. The holder looks up the icon, the number text and the container once, when the
 * row is inflated. The string itself is only checked for null, so the row index alone decides what
 * is shown.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class MatchBettingAdapter extends BaseRecyclerAdapter {

    private Context context;

    /**
     * Screen width, read once at construction; every bound row's container is stretched to it.
     */
    private final int itemWidth;

    public MatchBettingAdapter(Context context, List<String> datas) {
        super(datas);
        this.context = context;
        itemWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public BettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BettingViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_match_betting, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object data) {
        bindItem((BettingViewHolder) holder, position, (String) data);
    }

    class BettingViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final ImageView numIcon;
        private final TextView numText;
        private final RelativeLayout container;

        public BettingViewHolder(View view) {
            super(view);
            numIcon = (ImageView) view.findViewById(R.id.iv_item_num);
            numText = (TextView) view.findViewById(R.id.tv_item_num);

            container = (RelativeLayout) view.findViewById(R.id.betting_ll);

        }
    }

    /**
     * A null item leaves the row as it was last bound. Both views get their visibility set on each
     * bind, so a recycled row that moves from rank 5 to rank 1 drops its number and shows the
     * icon.
     */
    public void bindItem(BettingViewHolder holder, final int position, final String data) {
        if (data != null) {
            holder.container.getLayoutParams().width = itemWidth;
            // The first three ranks show a medal icon, the rest show the number
            if (position < 3) {
                holder.numText.setVisibility(View.GONE);
                holder.numIcon.setVisibility(View.VISIBLE);
                if (position == 0) {
                    holder.numIcon.setBackgroundResource(R.drawable.match_num1);
                } else if (position == 1) {
                    holder.numIcon.setBackgroundResource(R.drawable.match_num2);
                } else if (position == 2) {
                    holder.numIcon.setBackgroundResource(R.drawable.match_num3);
                }
            } else {
                holder.numText.setVisibility(View.VISIBLE);
                holder.numIcon.setVisibility(View.GONE);
            }
            // The number is set even while it is hidden for the top three, so the text is already
            // correct when the view is reused further down. Here position + 1 is added before the
            // empty-string concatenation, so position 4 shows "5", not "41".
            holder.numText.setText(position + 1 + "");
        }
    }

}
