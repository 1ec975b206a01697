/*
 * Binds schedule cards whose body is a horizontal nested list built from each item's getBobList,
 * under a time line showing the adapter's matchTime. bindItem sizes the card from the screen
 * width, shows the left panel only on the first row, and attaches a fresh MatchScheduleQqAdapter
 * to the row's WrapRecyclerView. Every row shows the replay label, and tapping it only shows a
 * toast.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MatchScheduQq;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;

public class MatchScheduQqAdapter extends BaseRecyclerAdapter{

    /**
     * Read once from GamefyApp; the card size is computed from it as a fraction of 375.
     */
    private final int screenWidth;

    /**
     * The same text is shown on every row's time line, whatever the item.
     */
    private final String matchTime;
    private final int matchType;
    private final int seasonId;
    private final String title;
    private Context context;

    class MatchScheduQqViewHolder extends BaseRecyclerViewHolder{

        private final RelativeLayout leftLayout;
        private final LinearLayout recentLayout;
        private final ImageView maohaoIcon;
        private final ImageView leftTeamIcon;
        private final ImageView rightTeamIcon;
        private final ImageView winner1Icon;
        private final ImageView winner2Icon;
        private final ImageView count1Icon;
        private final ImageView count2Icon;
        private final TextView leftWarText;
        private final TextView rightWarText;
        private final TextView lookText;
        private final TextView timeText;
        /**
         * The nested horizontal list that bindItem fills from the item's getBobList.
         */
        private final WrapRecyclerView recyclerView;

        public MatchScheduQqViewHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.left_im);
            recentLayout = (LinearLayout) itemView.findViewById(R.id.recent_ll);
            maohaoIcon = (ImageView) itemView.findViewById(R.id.match_maohao);
            leftTeamIcon = (ImageView) itemView.findViewById(R.id.match_left_icon);
            rightTeamIcon = (ImageView) itemView.findViewById(R.id.match_right_icon);
            winner1Icon = (ImageView) itemView.findViewById(R.id.winner1);
            winner2Icon = (ImageView) itemView.findViewById(R.id.winner2);
            count1Icon = (ImageView) itemView.findViewById(R.id.count1);
            count2Icon = (ImageView) itemView.findViewById(R.id.count2);
            leftWarText = (TextView) itemView.findViewById(R.id.match_left_war);
            rightWarText = (TextView) itemView.findViewById(R.id.match_right_war);
            lookText = (TextView) itemView.findViewById(R.id.match_look);
            timeText = (TextView) itemView.findViewById(R.id.match_time);
            recyclerView = (WrapRecyclerView) itemView.findViewById(R.id.rv);
        }
    }

    public MatchScheduQqAdapter(Context context, ArrayList<MatchScheduQq.WatchlistEntity.InfoEntity> infoEntities, String title, String matchTime, int seasonId, int matchType) {
        super(infoEntities);
        this.context = context;
        this.matchType = matchType;
        this.title = title;
        this.matchTime = matchTime;
        this.seasonId = seasonId;
        screenWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public MatchScheduQqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MatchScheduQqViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_match_info_item_schedu_qq, parent, false));
    }

    /**
     * A null item returns early and leaves the holder as it was.
     */
    public void bindItem(MatchScheduQqViewHolder mainHolder, int position, final MatchScheduQq.WatchlistEntity.InfoEntity data) {
        if(data == null){
            return;
        }
        if(data != null){
            // card height follows the screen width, width keeps a 220:115 ratio
            mainHolder.recentLayout.getLayoutParams().width = screenWidth * 154 / 375 - PhoneUtil.dip2px(context, 29);
            // Reads back the width just set, so the order matters. With a base of 356 pixels the
            // height stays 356, and the width becomes 356*220/115 = 681 after integer division.
            mainHolder.recentLayout.getLayoutParams().width = mainHolder.recentLayout.getLayoutParams().width*220/115;
            mainHolder.recentLayout.getLayoutParams().height = screenWidth * 154 / 375 - PhoneUtil.dip2px(context, 29);
            // Only the first row shows the left panel.
            if(position == 0){
                mainHolder.leftLayout.setVisibility(View.VISIBLE);
            }else {
                mainHolder.leftLayout.setVisibility(View.GONE);
            }

            // Prefixing "" turns a null matchTime into the text null.
            mainHolder.timeText.setText("" + matchTime);

            // A new adapter and horizontal LinearLayoutManager are created on each bind, so a
            // recycled row gets the list of the item now bound rather than the previous one.
            MatchScheduleQqAdapter adapter = new MatchScheduleQqAdapter(context, data.getBobList());
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mainHolder.recyclerView.setLayoutManager(layoutManager);
            mainHolder.recyclerView.setAdapter(adapter);

                // There is no live branch here: the label always gets the replay text and shape,
                // and its click listener only shows a toast through ToastUtils.showYuyueToast.
                mainHolder.lookText.setText("回看");
                mainHolder.lookText.setBackgroundResource(R.drawable.shape_schedu_backlook);
                mainHolder.lookText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showYuyueToast(context,"视频正在整理中..");
                    }
                });
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder mainHolder, int position, Object data) {
        // The casts assume items are MatchScheduQq info entities and holders came from
        // onCreateViewHolder.
        bindItem((MatchScheduQqViewHolder) mainHolder, position, (MatchScheduQq.WatchlistEntity.InfoEntity) data);
    }

}
