/*
 * Shows a ranking of noble users in row forms chosen by each LiveNoble's type. getItemViewType
 * returns that type, onCreateViewHolder picks a holder class for it, and bindNoble dispatches on
 * the holder class. Types 1 and 3 use a large cell that is a third of the screen wide and 160dp
 * tall. Type 2 uses a compact full-width row 45dp tall. In the large cell, type 1 rows at
 * positions 0 to 2 get a loaded avatar, a crown and a border color, while type 3 rows show a
 * default avatar and a fixed string. darkTheme switches the nickname text color in each form.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.LiveNoble;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.NobleResUtil;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class LiveNobleAdapter extends BaseRecyclerAdapter<LiveNoble,BaseRecyclerAdapter.BaseRecyclerViewHolder> {
    private Context context;
    private boolean darkTheme = false;
    private int avatarSize,itemHeight;
    public LiveNobleAdapter(Context cont, List<LiveNoble> data,boolean dark) {
        super(data);
        context = cont;
        darkTheme = dark;
        // Each large cell is one third of the screen width, so 1080px gives 360px. avatarSize is
        // used as the cell's width, not the avatar's.
        avatarSize = GamefyApp.getScreenWidth()/3;
        itemHeight = PhoneUtil.dip2px(context,160);
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type doubles as the view type, so RecyclerView reuses a holder only for
        // entries of the same type.
        LiveNoble liveNoble = getDataList().get(position);
        return liveNoble.getType();
    }



    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder hodler, int i, LiveNoble roomUser) {
        bindNoble(hodler, i, roomUser);
    }
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder = null;
        // Types 1 and 3 share the large cell layout, and type 2 gets the compact layout.
        if(viewType==1||viewType==3) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_noble_1, null);
            holder = new LiveNobleViewHolder(convertView);
        } else if(viewType==2){
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_live_noble_2, null);
            holder = new LiveNobleCompactViewHolder(convertView);
        }

        return holder;
    }

    public void bindNoble(BaseRecyclerViewHolder holder, int position, LiveNoble liveNoble) {
        if(liveNoble != null){
            if(holder instanceof LiveNobleViewHolder){
                LiveNobleViewHolder liveNobleHolder = (LiveNobleViewHolder)holder;
                RecyclerView.LayoutParams layout = new RecyclerView.LayoutParams(avatarSize, itemHeight);
                liveNobleHolder.itemView.setLayoutParams(layout);
                // Positions 0 and 2 get a fixed 62dp avatar. Every other position restores the
                // size captured from the layout when the holder was created, because a recycled
                // holder may still carry the 62dp size.
                if(position==0||position==2){
                    RelativeLayout.LayoutParams avatarLayout = (RelativeLayout.LayoutParams) liveNobleHolder.avatar.getLayoutParams();
                    avatarLayout.width = PhoneUtil.dip2px(context,62);
                    avatarLayout.height = PhoneUtil.dip2px(context,62);
                } else {
                    RelativeLayout.LayoutParams avatarLayout = (RelativeLayout.LayoutParams) liveNobleHolder.avatar.getLayoutParams();
                    avatarLayout.width = liveNobleHolder.avatarWidth;
                    avatarLayout.height = liveNobleHolder.avatarHeight;
                }
                if(liveNoble.getType()== 1){
                    // Only the first three positions load the user's avatar and set a crown and
                    // border color. Type 1 rows further down skip this block.
                    if(position<3){
                        ImageLoader.getInstance().loadRoundedImage(context, liveNoble.getUser().getHeadpic(), R.drawable.ic_def_avatar, liveNobleHolder.avatar);

                        RelativeLayout.LayoutParams crownLayout = (RelativeLayout.LayoutParams) liveNobleHolder.crownView.getLayoutParams();
                        // Positions 0 and 2 offset the crown by -7dp and position 1 by -5dp, each
                        // with its own crown drawable and border color. The margins are written
                        // into the crown's existing params.
                        if (position == 0) {
                            liveNobleHolder.avatar.setBorderColor(ContextCompat.getColor(context,R.color.live_rank_border_2_color));
                            liveNobleHolder.crownView.setImageResource(R.drawable.ic_crown2);
                            crownLayout.leftMargin = PhoneUtil.dip2px(context, -7);
                            crownLayout.topMargin = PhoneUtil.dip2px(context, -7);
                        } else if (position == 1) {
                            liveNobleHolder.avatar.setBorderColor(ContextCompat.getColor(context,R.color.live_rank_border_1_color));
                            liveNobleHolder.crownView.setImageResource(R.drawable.ic_crown1);
                            crownLayout.leftMargin = PhoneUtil.dip2px(context, -5);
                            crownLayout.topMargin = PhoneUtil.dip2px(context, -5);
                        } else if (position == 2) {
                            liveNobleHolder.avatar.setBorderColor(ContextCompat.getColor(context,R.color.live_rank_border_3_color));
                            liveNobleHolder.crownView.setImageResource(R.drawable.ic_crown3);
                            crownLayout.leftMargin = PhoneUtil.dip2px(context, -7);
                            crownLayout.topMargin = PhoneUtil.dip2px(context, -7);
                        }
                    }
                    // The nickname is black_60 on light backgrounds and white when darkTheme is
                    // set.
                    liveNobleHolder.nickView.setText(liveNoble.getUser().getNickname());
                    if (darkTheme) {
                        liveNobleHolder.nickView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    } else {
                        liveNobleHolder.nickView.setTextColor(ContextCompat.getColor(context, R.color.black_60));
                    }
                    // NobleResUtil maps the user's noble value to a label drawable shown next to
                    // the nickname.
                    liveNobleHolder.nobleView.setImageResource(NobleResUtil.getNobleLabelRes(liveNoble.getUser().getNoble()));
                } else if(liveNoble.getType()== 3){
                    liveNobleHolder.crownView.setImageResource(0);
                    liveNobleHolder.nobleView.setVisibility(View.INVISIBLE);
                    liveNobleHolder.nickView.setText(context.getString(R.string.noble_temp));
                    liveNobleHolder.nobleView.setImageResource(0);
                    if (darkTheme) {
                        liveNobleHolder.nickView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    } else {
                        liveNobleHolder.nickView.setTextColor(ContextCompat.getColor(context, R.color.text_black_40));
                    }
                    liveNobleHolder.avatar.setImageResource(R.drawable.ic_def_avatar);
                    liveNobleHolder.avatar.setBorderWidth(0f);
                }
            } else  if(holder instanceof LiveNobleCompactViewHolder){
                // Compact rows show only the nickname and noble label, and they use the same theme
                // colors as type 1.
                LiveNobleCompactViewHolder liveNobleHolder = (LiveNobleCompactViewHolder)holder;
                RecyclerView.LayoutParams layout = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, PhoneUtil.dip2px(context,45));
                liveNobleHolder.itemView.setLayoutParams(layout);
                liveNobleHolder.nickView.setText(liveNoble.getUser().getNickname());
                liveNobleHolder.nobleView.setImageResource(NobleResUtil.getNobleLabelRes(liveNoble.getUser().getNoble()));
                if (darkTheme) {
                    liveNobleHolder.nickView.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    liveNobleHolder.nickView.setTextColor(ContextCompat.getColor(context, R.color.black_60));
                }
            }

        }
    }

    /**
     * Holds the two views of cell_live_noble_2, which are the nickname and the noble label.
     */
    static class LiveNobleCompactViewHolder extends BaseRecyclerViewHolder{
        TextView nickView;
        ImageView nobleView;
        public LiveNobleCompactViewHolder(View itemView) {
            super(itemView);
            nickView = (TextView)itemView.findViewById(R.id.tv_nick);
            nobleView = (ImageView)itemView.findViewById(R.id.iv_noble);
        }
    }

    static class LiveNobleViewHolder extends BaseRecyclerViewHolder{
        RoundedImageView avatar;
        ImageView nobleView,crownView;
        TextView nickView;
        /**
         * avatarWidth and avatarHeight keep the avatar size from the inflated XML. They are read
         * in the constructor before any bind resizes the avatar, so bindNoble can restore it for
         * positions other than 0 and 2.
         */
        int avatarWidth,avatarHeight;
        public LiveNobleViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView)itemView.findViewById(R.id.iv_avatar);
            avatarWidth = avatar.getLayoutParams().width;
            avatarHeight = avatar.getLayoutParams().height;
            nickView = (TextView)itemView.findViewById(R.id.tv_nick);
            nobleView = (ImageView)itemView.findViewById(R.id.iv_noble);
            crownView = (ImageView)itemView.findViewById(R.id.iv_crown);
        }
    }
}
