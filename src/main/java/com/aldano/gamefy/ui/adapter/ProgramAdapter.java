/*
 * Lists schedule entries as full-width rows with a time and a title. The entry whose isNow() is
 * true gets def_purple_color on both texts, and every other entry gets white. onBindViewHolder
 * casts the holder and item and hands them to bindItem.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Program;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class ProgramAdapter extends BaseRecyclerAdapter {

    private Context context;

    public ProgramAdapter(Context ctx, List<Program> list) {
        super(list);
        context = ctx;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseRecyclerViewHolder, int i, Object o) {
        bindItem((ProgramViewHolder)baseRecyclerViewHolder,i,(Program)o);
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent drops the layout's root params, which is why bindItem sets them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_program, null);
        return new ProgramViewHolder(view);
    }

    public void bindItem(ProgramViewHolder holder, final int position, final Program program) {
        if (program != null) {
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: full width, height fitted to the content.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, -2);
            holder.itemView.setLayoutParams(params);
            //时间
            holder.timeView.setText(program.getTime());
            //节目名称
            holder.titleView.setText(program.getTitle());
            // Both branches set both colours, so a recycled row that showed the current entry does
            // not stay purple.
            if (program.isNow()) {
                holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.def_purple_color));
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.def_purple_color));
            } else {
                holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }

    /**
     * Caches the time and title views found in cell_program.
     */
    static class ProgramViewHolder extends BaseRecyclerViewHolder {

        TextView timeView;
        TextView titleView;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }


}
