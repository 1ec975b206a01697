/*
 * Fills the rows of a guess section with fixed sizes only; the string items are checked for null,
 * but their content is never displayed. onBindViewHolder casts the holder and the item and passes
 * them to bindView. bindView sets the recent-section layout to the screen width and the item
 * layout to a height of 66 dp.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.ArrayList;

public class MatchInfoGuessAdapter extends BaseRecyclerAdapter {

    private Context context;

    private final int itemWidth;

    public MatchInfoGuessAdapter(Context context, ArrayList<String> datas) {
        super(datas);
        this.context = context;
        itemWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public InfoGuessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row use layout params generated
        // for the RecyclerView.
        return new InfoGuessViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_match_info_item_guess, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object data) {
        bindView((InfoGuessViewHolder) holder, position, (String) data);
    }

    class InfoGuessViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        private final LinearLayout recentLayout;
        private final LinearLayout itemLayout;


        public InfoGuessViewHolder(View view) {
            super(view);

            recentLayout = (LinearLayout) view.findViewById(R.id.recent_ll);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_ll);

        }
    }

    /**
     * A null item leaves the row's sizes as they were last set; the sizes go straight into the
     * existing layout params.
     */
    public void bindView(InfoGuessViewHolder holder, final int position, final String data) {
        if (data != null) {
            if (data != null) {
                holder.recentLayout.getLayoutParams().width = itemWidth;
                holder.itemLayout.getLayoutParams().height = PhoneUtil.dip2px(context, 66);
            }
        }
    }

}
