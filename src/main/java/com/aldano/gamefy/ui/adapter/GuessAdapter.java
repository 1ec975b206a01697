/*
 * Renders betting-record rows from a list of strings, where each string only decides whether a row
 * is filled and all shown text is built from the row position. The mode given at construction
 * picks between two row styles. Pending rows have name and stake text tinted after the colon by
 * setHighlightedText. Settled rows show a win on even positions and a loss on odd ones.
 * GuessViewHolder looks up the row's text views once, so binding only sets text and colours.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class GuessAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Compared with 1 on every bind; any other value gives the settled style.
     */
    private int mode;
    public GuessAdapter(Context context, List<String> dataList,int mode) {
        super(dataList);
        this.context = context;
        this.mode = mode;
    }
    @Override
    public GuessViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GuessViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_guess_item, null));
    }
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object object) {
        bindGuessItem((GuessViewHolder) holder, position, (String) object);
    }

    public void bindGuessItem(GuessViewHolder holder, int position, String user) {
        // A null entry writes nothing, so a reused holder keeps the text it was last bound with.
        if (user != null) {
            if (mode == 1){
                setHighlightedText("第一局 一血:EDG" + position,holder.guessName);
                // For position 3 the stake shows 300 and the expected return below shows 30, both
                // derived only from the position.
                setHighlightedText("下注数量:" + position*100,holder.guessCount);
                holder.guessGain.setText("预计返还:"+position*10);
                holder.guessWin.setText("待开奖");
            }else {
            holder.guessName.setText("第一局 一血:QG");
                holder.guessCount.setText("下注数量:" + position*100);
                // Even positions are wins and odd ones losses, e.g. position 0 shows +100 and
                // position 1 shows -200; both branches set the colour so a reused holder never
                // keeps the other outcome's colour.
                if (position%2==0){
                    holder.guessWin.setText("胜利");
                    holder.guessGain.setTextColor(Color.parseColor("#FD4D7B"));
                    holder.guessGain.setText("+100" );
                }else {
                    holder.guessWin.setText("失败");
                    holder.guessGain.setTextColor(Color.parseColor("#55CC20"));
                    holder.guessGain.setText("-200" );
                }
            }
            // Match text and odds are written for both modes; position 4 gives odds of "3.4".
            holder.guessClass.setText("英雄联盟 LPL SNG vs EDG 17:0" + position);
            holder.guessMoney.setText("赔率:3."+position);

            // Each row shows the time it was bound at, not a stored time, so it changes whenever
            // the row is rebound.
            holder.guessTime.setText(TimeUtil.getDateToString(System.currentTimeMillis()));
        }
    }
    /**
     * Colours the text from just after the first colon to the end; for "下注数量:300" the colon sits
     * at index 4, so the span runs from index 5 up to the length 8. Without a colon indexOf gives
     * -1, the span starts at 0 and the whole string is coloured.
     */
    private void setHighlightedText(String text,TextView textView) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#3697F9")),
                text.indexOf(":")+1,
                spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        textView.setText(spannableString);
    }
    /**
     * Caches the seven text views of one inflated row; the ids must exist in the row layout or the
     * fields are null.
     */
    class GuessViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        private final TextView guessName;
        private final TextView guessClass;
        private final TextView guessMoney;
        private final TextView guessCount;
        private final TextView guessTime;
        private final TextView guessWin;
        private final TextView guessGain;
        public GuessViewHolder(View itemView) {
            super(itemView);
            guessName = (TextView) itemView.findViewById(R.id.guess_name);
            guessClass = (TextView) itemView.findViewById(R.id.guess_class);
            guessMoney = (TextView) itemView.findViewById(R.id.guess_money);
            guessCount = (TextView) itemView.findViewById(R.id.guess_count);
            guessTime = (TextView) itemView.findViewById(R.id.guess_time);
            guessWin = (TextView) itemView.findViewById(R.id.guess_win);
            guessGain = (TextView) itemView.findViewById(R.id.guess_gain);
        }
    }

}
