/*
 * Lists the betting rounds of one match. Each row shows whether betting is still open, which game
 * the round belongs to, and a nested list of questions. onBindViewHolder casts the holder and the
 * DataEntity and passes them to bindView. bindView builds a MatchGuessChildAdapter from the
 * round's subjects and gives it the round number plus the match and game ids kept from the
 * constructor. That lets the child rows place bets for that round.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.GGameBets;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.List;

public class MatchGuessAdapter extends BaseRecyclerAdapter {

    private Context context;

    private final int itemWidth;

    /**
     * Fixed at construction and forwarded unchanged to every child adapter created on bind.
     */
    private final String matchId;
    private final String gameId;

    public MatchGuessAdapter(Context context, List<GGameBets.DataEntity> datas, String matchId, String gameId) {
        super(datas);
        this.context = context;
        this.matchId = matchId;
        this.gameId = gameId;
        itemWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public GuessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuessViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_match_guess, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object data) {
        bindView((GuessViewHolder) holder, position, (GGameBets.DataEntity) data);
    }


    class GuessViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final RelativeLayout rootLayout;
        private final RelativeLayout guessLayout;
        private final WrapRecyclerView optionList;

        private final TextView endState;
        private final TextView matchNumText;

        public GuessViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.r);
            guessLayout = (RelativeLayout) view.findViewById(R.id.guess_rel);
            optionList = (WrapRecyclerView) view.findViewById(R.id.rv);

            endState = (TextView) view.findViewById(R.id.isEnd);
            matchNumText = (TextView) view.findViewById(R.id.matchNum);

        }
    }

    /**
     * A null round skips binding. The outer container takes the full screen width and the inner
     * card 30 dp less.
     */
    public void bindView(GuessViewHolder holder, final int position, final GGameBets.DataEntity data) {
        if (data != null) {
            holder.rootLayout.getLayoutParams().width = itemWidth;
            holder.guessLayout.getLayoutParams().width = itemWidth - PhoneUtil.dip2px(context, 30);
            // A round that has not ended gets the ongoing background and label; an ended round
            // gets the finished ones.
            if (!data.isIs_end()) {
                holder.endState.setBackgroundResource(R.drawable.shape_guess_ing);
                holder.endState.setText("进行中");
            } else {
                holder.endState.setBackgroundResource(R.drawable.shape_guess_over);
                holder.endState.setText("已结束");
            }

            // A match number of -1 stands for the whole series
            if (data.getMatch_number() == -1) {
                holder.matchNumText.setText("<总局>");
            } else {
                // Any other number is shown as a numbered game; for example, 2 yields "第2局".
                holder.matchNumText.setText("第" + data.getMatch_number() + "局");
            }
            // A new child adapter and a vertical LinearLayoutManager are created on every bind,
            // replacing whatever the recycled row's nested list held before. The round number is
            // passed on unchanged, including -1.
            final MatchGuessChildAdapter adapter = new MatchGuessChildAdapter(context, data.getSubjects(), data.getMatch_number(), matchId, gameId);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.optionList.setLayoutManager(linearLayoutManager);
            holder.optionList.setAdapter(adapter);
        }
    }

}
