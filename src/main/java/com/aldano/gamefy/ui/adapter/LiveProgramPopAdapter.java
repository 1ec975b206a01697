/*
 * Lists programs as plain text rows of time and title, inflated from cell_live_program_pop.
 * bindProgram sets both texts and colors them purple when program.isNow() is true and white
 * otherwise. The on-air state comes from the Program's own flag, not from comparing times.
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

public class LiveProgramPopAdapter extends BaseRecyclerAdapter<Program,LiveProgramPopAdapter.LiveProgramPopViewHolder>{
    private Context context;
    public LiveProgramPopAdapter(Context cont, List<Program> data) {
        super(data);
        context = cont;
    }

    @Override
    public void onBindViewHolder(LiveProgramPopViewHolder hodler, int i, Program program) {
        bindProgram(hodler, i, program);
    }

    @Override
    public LiveProgramPopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_program_pop, null);
        return new LiveProgramPopViewHolder(convertView);
    }

    public void bindProgram(LiveProgramPopViewHolder holder, int position, Program program) {
        if(program != null){
            // Full-width, wrap-content params are set on every bind because the cell is inflated
            // without a parent.
            RecyclerView.LayoutParams layout = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(layout);

            holder.timeView.setText(program.getTime());
            holder.titleView.setText(program.getTitle());
            // Each branch sets both colors, so a recycled row never keeps the purple highlight
            // from a previously bound program.
            if(program.isNow()){
                holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.def_purple_color));
                holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.def_purple_color));
            } else {
                holder.timeView.setTextColor(ContextCompat.getColor(context,R.color.white));
                holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.white));
            }
        }
    }

    /**
     * Holds the time and title views of cell_live_program_pop so binds do not repeat the lookups.
     */
    static class LiveProgramPopViewHolder extends BaseRecyclerViewHolder{
        TextView timeView,titleView;
        public LiveProgramPopViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
        }
    }
}
