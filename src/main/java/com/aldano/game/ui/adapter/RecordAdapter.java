/*
 * Binds each cash-out record to an item_cash_record row, filling in its amount, time and status.
 * The tips text is only stored and read back through its accessors.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.CashInRecordResult;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * Cash-out records; the list ends with the tips text.
 */
public class RecordAdapter extends BaseRecyclerAdapter {

    private final Context context;

    private String tips;

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }

    public RecordAdapter(Context context, List<CashInRecordResult.Data.Item> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_record, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        // The cast assumes the adapter's list holds only CashInRecordResult.Data.Item objects.
        CashInRecordResult.Data.Item item = (CashInRecordResult.Data.Item) data;
        // The amount is in hundredths and is divided as a float, so 1250 shows as "12.5".
        h.tv_amount.setText(String.valueOf(item.getAmount() / 100f));
        // ctime is in seconds. Multiplying by 1000L converts it to milliseconds in long
        // arithmetic, so large values don't overflow int.
        h.tv_time.setText(TimeUtil.formatTime(item.getCtime() * 1000L, "yyyy-MM-dd HH:mm"));
        // Status 1 shows as done. Any other value shows as still in progress.
        h.tv_status.setText(item.getStatus() == 1 ? R.string.cash_in_done : R.string.cash_in_doing);
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_amount;
        TextView tv_time;
        TextView tv_status;

        ViewHolder(View itemView) {
            super(itemView);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
