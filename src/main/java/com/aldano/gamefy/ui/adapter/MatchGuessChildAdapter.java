/*
 * Binds the questions of one betting round, each as a pair of tappable team options, and sends a
 * bet when an option is tapped. MatchGuessAdapter creates one instance per round row and supplies
 * the round number and the match and game ids. onBindViewHolder casts the holder and the
 * SubjectsEntity and passes them to bindView. bindView sizes the tiles from the screen width,
 * fills in names and coin amounts, colours the tiles by state, marks the winner and installs the
 * click listeners. A tap checks login through UserManager and then calls placeBet, which posts the
 * bet through API_GMatch.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.api.API_GMatch;
import com.aldano.gamefy.server.entry.GGameBets;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.log.DLOG;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

import org.json.JSONObject;

public class MatchGuessChildAdapter extends BaseRecyclerAdapter {

    /**
     * Tag passed along with each bet request.
     */
    String logTag = "MatchGuessChildAdapter";
    /**
     * Round number, match id and game id shared by the whole list; every bet from any row reuses
     * them.
     */
    private final int matchNumber;
    private final String matchId;
    private final String gameId;
    private Context context;
    /**
     * Screen width, read once; all tile and bar sizes scale from it.
     */
    private final int itemWidth;

    public MatchGuessChildAdapter(Context context, List<GGameBets.DataEntity.SubjectsEntity> datas, int matchNumber, String matchId, String gameId) {
        super(datas);
        this.matchNumber = matchNumber;
        this.matchId = matchId;
        this.gameId = gameId;
        this.context = context;
        itemWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public GuessChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuessChildViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_match_guess_child, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object data) {
        bindView((GuessChildViewHolder) holder, position, (GGameBets.DataEntity.SubjectsEntity) data);
    }


    class GuessChildViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final RelativeLayout root;
        private final RelativeLayout guessLayout;
        private final RelativeLayout option1Layout;
        private final RelativeLayout option2Layout;
        private final RelativeLayout option1Bar;
        private final RelativeLayout option2Bar;
        private final TextView overText;
        private final TextView name1Text;
        private final TextView name2Text;
        private final TextView coin1Text;
        private final TextView coin2Text;
        private final ImageView win1Icon;
        private final ImageView win2Icon;

        public GuessChildViewHolder(View view) {
            super(view);
            root = (RelativeLayout) view.findViewById(R.id.r);
            guessLayout = (RelativeLayout) view.findViewById(R.id.guess_rel);
            option1Layout = (RelativeLayout) view.findViewById(R.id.rel);
            option1Bar = (RelativeLayout) view.findViewById(R.id.rel1);
            option2Layout = (RelativeLayout) view.findViewById(R.id.rel2);
            option2Bar = (RelativeLayout) view.findViewById(R.id.rel3);

            overText = (TextView) view.findViewById(R.id.over);
            name1Text = (TextView) view.findViewById(R.id.name1);
            name2Text = (TextView) view.findViewById(R.id.name2);
            coin1Text = (TextView) view.findViewById(R.id.cion1);
            coin2Text = (TextView) view.findViewById(R.id.cion2);

            win1Icon = (ImageView) view.findViewById(R.id.win1);
            win2Icon = (ImageView) view.findViewById(R.id.win2);

        }
    }

    /**
     * A null subject skips binding. Each subject must hold at least two options, since indexes 0
     * and 1 are read for the names, the coins, the winner check and the bets.
     */
    public void bindView(GuessChildViewHolder holder, final int position, final GGameBets.DataEntity.SubjectsEntity data) {
        if (data != null) {
            holder.root.getLayoutParams().width = itemWidth;
            holder.guessLayout.getLayoutParams().width = itemWidth - PhoneUtil.dip2px(context, 30);
            // Two tiles share a row. With a 1080 px screen and dip2px(62) returning 186, each tile
            // is (1080 - 186) / 2 = 447 px wide and 447 * 86 / 159 = 241 px high, which keeps an
            // 86:159 height-to-width ratio. Each bar matches its tile's width.
            holder.option1Layout.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 62)) / 2;
            holder.option1Layout.getLayoutParams().height = (itemWidth - PhoneUtil.dip2px(context, 62)) / 2 * 86 / 159;
            holder.option2Layout.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 62)) / 2;
            holder.option2Layout.getLayoutParams().height = (itemWidth - PhoneUtil.dip2px(context, 62)) / 2 * 86 / 159;
            holder.option1Bar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 62)) / 2;
            // Bar height is a third of the tile height: 241 / 3 = 80px.
            holder.option1Bar.getLayoutParams().height = (itemWidth - PhoneUtil.dip2px(context, 62)) / 2 * 86 / 159 / 3;
            holder.option2Bar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 62)) / 2;
            holder.option2Bar.getLayoutParams().height = (itemWidth - PhoneUtil.dip2px(context, 62)) / 2 * 86 / 159 / 3;

            // Option 0 always fills the first tile and option 1 the second; names get the win
            // suffix and coin counts the coin suffix.
            holder.overText.setText(data.getZname() + "");
            holder.name1Text.setText(data.getOptions().get(0).getTeam_name() + "胜");
            holder.name2Text.setText(data.getOptions().get(1).getTeam_name() + "胜");
            holder.coin1Text.setText(data.getOptions().get(0).getCoin() + "金币");
            holder.coin2Text.setText(data.getOptions().get(1).getCoin() + "金币");

            // State 0 paints both tiles red, and states 1, 2 and 3 paint them grey. Any other
            // state sets no background, so a recycled row keeps the one from its previous subject.
            // Tapping works in every state, because the listeners below are installed regardless.
            if (data.getStates() == 0) {
                holder.option1Layout.setBackgroundResource(R.drawable.guess_red);
                holder.option2Layout.setBackgroundResource(R.drawable.guess_red);
            } else if (data.getStates() == 1) {
                holder.option1Layout.setBackgroundResource(R.drawable.guess_gery);
                holder.option2Layout.setBackgroundResource(R.drawable.guess_gery);
            } else if (data.getStates() == 2) {
                holder.option1Layout.setBackgroundResource(R.drawable.guess_gery);
                holder.option2Layout.setBackgroundResource(R.drawable.guess_gery);
            } else if (data.getStates() == 3) {
                holder.option1Layout.setBackgroundResource(R.drawable.guess_gery);
                holder.option2Layout.setBackgroundResource(R.drawable.guess_gery);
            }

            // Mark the winning team's option
            if (TextUtils.equals(data.getTeam_id(), "" + data.getOptions().get(0).getTeam_id())) {
                holder.win1Icon.setVisibility(View.VISIBLE);
                holder.win2Icon.setVisibility(View.INVISIBLE);
            } else if (TextUtils.equals(data.getTeam_id(), "" + data.getOptions().get(1).getTeam_id())) {
                holder.win1Icon.setVisibility(View.INVISIBLE);
                holder.win2Icon.setVisibility(View.VISIBLE);
            } else {
                holder.win1Icon.setVisibility(View.INVISIBLE);
                holder.win2Icon.setVisibility(View.INVISIBLE);
            }

            // Listeners are replaced on each bind, so a recycled tile bets on its current subject.
            // A user who is not logged in is sent to LoginActivity and no bet is made.
            holder.option1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(context);
                    } else {
                        // Every tap sends the fixed amount "100". All other ids are converted to
                        // strings, so a null matchId or gameId becomes "null" through string
                        // concatenation.
                        placeBet(data.getBet_id() +"",matchNumber+"",matchId+"",gameId+"",data.getOptions().get(0).getTeam_id()+"","100",data.getQid()+"");
                    }
                }
            });
            holder.option2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(context);
                    } else {
                        // Same request as the first tile, with the second option's team id.
                        placeBet(data.getBet_id() +"",matchNumber+"",matchId+"",gameId+"",data.getOptions().get(1).getTeam_id()+"","100",data.getQid()+"");
                    }
                }
            });
        }
    }

    /**
     * 去下注
     */
    private void placeBet(String betId, String matchNumber, String matchId, String gameId, String teamId, String coin, String qId) {
        // A response with errno 200 is logged, and any other result shows its message. The row is
        // not updated either way.
        API_GMatch.ins().gameBet(logTag, betId, matchNumber, matchId, gameId, teamId, coin, qId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errno, String errstr, int headerCode, boolean isCache) {
                // Success is decided by errno, not by headerCode.
                if (errno == 200) {
                    DLOG.i(String.valueOf(response));
                } else {
                    ToastUtils.showToast(errstr);
                }
                return false;
            }
        });
    }
}
