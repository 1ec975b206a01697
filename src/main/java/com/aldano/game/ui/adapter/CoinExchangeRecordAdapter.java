/*
 * Lists coin exchange orders, each row showing the product picture, product name, amount paid and
 * order time. Pictures load through ImageLoader with a default cover drawable, and the holder
 * keeps its four views for reuse.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.ExchangeRecordResult;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Exchange orders.
 */
public class CoinExchangeRecordAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public CoinExchangeRecordAdapter(Context context, List<ExchangeRecordResult.Data.Item> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange_record, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        // The bound object must be an ExchangeRecordResult.Data.Item, the type of the list the
        // constructor takes.
        ExchangeRecordResult.Data.Item item = (ExchangeRecordResult.Data.Item) data;
        ImageLoader.getInstance().displayImage(item.getPicture(), R.drawable.ic_def_cover, h.iv_picture);
        h.tv_name.setText(item.getPname());
        // Pay is converted to a string so the number is shown as text and is not taken as a
        // resource id.
        h.tv_pay.setText(String.valueOf(item.getPay()));
        // ctime is treated as seconds and multiplied by 1000L to give milliseconds for formatTime;
        // the long literal keeps the product from overflowing int. For example, 1500000000 becomes
        // 1500000000000.
        h.tv_time.setText(TimeUtil.formatTime(item.getCtime() * 1000L, "yyyy-MM-dd HH:mm"));
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_picture;
        TextView tv_name;
        TextView tv_pay;
        TextView tv_time;

        ViewHolder(View itemView) {
            super(itemView);
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pay = (TextView) itemView.findViewById(R.id.tv_pay);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
