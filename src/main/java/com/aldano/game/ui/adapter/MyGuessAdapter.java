/*
 * Binds each MyGuess to an item_my_guess row: the guess title, the chosen option, the coins staked
 * and its creation time. Rows are created once per holder and refilled on every bind with the item
 * the base adapter supplies.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.MyGuess;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * The user's guesses.
 */
public class MyGuessAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public MyGuessAdapter(Context context, List<MyGuess> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_guess, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        // The constructor's list must hold MyGuess objects, or this cast throws
        // ClassCastException.
        MyGuess item = (MyGuess) data;
        h.tv_title.setText(item.getTitle());
        h.tv_option.setText(item.getOption());
        // Converted to a String so setText treats it as text; an int argument would select the
        // string-resource-id overload instead.
        h.tv_coins.setText(String.valueOf(item.getCoins()));
        // ctime is treated as seconds and multiplied by 1000L into milliseconds. The pattern
        // includes the year, giving a 16-character stamp such as yyyy-MM-dd HH:mm.
        h.tv_time.setText(TimeUtil.formatTime(item.getCtime() * 1000L, "yyyy-MM-dd HH:mm"));
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_title;
        TextView tv_option;
        TextView tv_coins;
        TextView tv_time;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_option = (TextView) itemView.findViewById(R.id.tv_option);
            tv_coins = (TextView) itemView.findViewById(R.id.tv_coins);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
