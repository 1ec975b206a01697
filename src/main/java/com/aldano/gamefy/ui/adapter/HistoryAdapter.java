/*
 * Renders a spending history list of CustomeEntry records, and a type fixed at construction
 * decides which nested record every row reads. Type 1 uses getChongzhi, type 2 uses getGuizu,
 * types 3, 4 and 6 use getGift, and type 5 uses getDashang. bindHistoryItem fills the icon, title,
 * count, time, amount and extra label from that record. It shows a month header above the first
 * row and above each row whose month differs from the row before it. All rows share one layout and
 * holder, and the header check reads the previous element of the same list, so every entry must
 * carry the record the type expects.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.CustomeEntry;
import com.aldano.gamefy.utils.GiftIconLoader;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.gamefy.utils.NobleResUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class HistoryAdapter extends BaseRecyclerAdapter {
    private Context         context;
    /**
     * Selects the binding branch for every row. A value outside 1 to 6 binds nothing, leaving the
     * views as inflated or as last bound.
     */
    private int type;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object object) {
        // The holder cast holds because onCreateViewHolder only ever creates HistoryViewHolder.
        bindHistoryItem((HistoryViewHolder)holder, position, (CustomeEntry) object);

    }

    public HistoryAdapter(Context context, List<CustomeEntry> dataList,int type) {
        super(dataList);
        this.context = context;
        this.type=type;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same item layout. Inflating with a null parent discards the
        // layout root's XML layout params.
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_history, null));
    }

    public void bindHistoryItem(HistoryViewHolder holder, int position, CustomeEntry item) {
        // A null item is skipped, and the holder keeps its previous content.
        if (item != null) {
            if (type == 1) {
                // Type 1: the icon depends on whether the pay type equals the literal "钻石". The
                // title joins pay type and amount with "*", so type "钻石" with amount 60 gives
                // "钻石*60".
                holder.avatarView.setImageResource(TextUtils.equals(item.getChongzhi().getPayType(),"钻石")?R.drawable.icon_history_zuanshi:R.drawable.icon_history_jinbi);
                holder.titleView.setText(item.getChongzhi().getPayType()+"*"+item.getChongzhi().getAmount());
                holder.titleView.setTextColor(Color.parseColor("#333333"));
                holder.numView.setVisibility(View.GONE);
                // Callback time is in seconds, and multiplying by 1000L gives milliseconds as a
                // long.
                holder.subtitleView.setText(TimeUtil.formatDate(context, item.getChongzhi().getCallback_time()*1000L));
                // The cash is shown as a negative yuan amount, so cash 6 gives "-￥6". The extra
                // label is made visible only in this type and shows the pay method name after
                // "支付方式:".
                holder.amountView.setText("-"+"￥"+item.getChongzhi().getCash());
                holder.amountView.setTextColor(Color.parseColor("#333333"));
                holder.extraView.setVisibility(View.VISIBLE);
                holder.extraView.setText("支付方式:"+item.getChongzhi().getPayname());
                // The header rule is repeated in every branch. The first row always shows the
                // header, and later rows show it only when their formatted month differs from the
                // previous row's. For example, months A, A, B give headers at positions 0 and 2.
                // The list must be ordered so that entries of one month are adjacent, or that
                // month gets more than one header.
                if (position == 0) {
                    holder.dateHeaderView.setVisibility(View.VISIBLE);
                    holder.dateHeaderView.setText(TimeUtil.formatDateOfMonth(context, item.getChongzhi().getCallback_time()*1000L));
                } else  {
                    // The check compares formatted strings rather than raw times, so two rows
                    // match whenever formatDateOfMonth renders them the same.
                    if (TextUtils
                            .equals(TimeUtil
                                            .formatDateOfMonth(context, item.getChongzhi().getCallback_time()*1000L),
                                    TimeUtil.formatDateOfMonth(context,
                                            ((CustomeEntry) getDataList().get(position - 1)).getChongzhi().getCallback_time()*1000L))) {
                        holder.dateHeaderView.setVisibility(View.GONE);
                    } else {
                        holder.dateHeaderView.setVisibility(View.VISIBLE);
                        holder.dateHeaderView
                                .setText(TimeUtil.formatDateOfMonth(context, item.getChongzhi().getCallback_time()*1000L));
                    }
                }
            }else if (type == 2) {
                // Type 2: the icon is looked up from the noble code. The amount is the noble price
                // shown as a negative "钻石" value, so price 100 gives "-100钻石".
                holder.avatarView.setImageResource(NobleResUtil.getNobleIconRes(item.getGuizu().getNoble_code()));
                holder.extraView.setVisibility(View.GONE);
            holder.titleView.setText(item.getGuizu().getNoble_name());
                holder.titleView.setTextColor(Color.parseColor("#333333"));
                holder.numView.setVisibility(View.GONE);
                // Subtitle and month header both use the pay time, which is in seconds.
                holder.subtitleView.setText(TimeUtil.formatDate(context, item.getGuizu().getPay_time()*1000L));
                holder.amountView.setText("-"+item.getGuizu().getNoble_price()+"钻石");
                holder.amountView.setTextColor(Color.parseColor("#333333"));
                if (position == 0) {
                    holder.dateHeaderView.setVisibility(View.VISIBLE);
                    holder.dateHeaderView.setText(TimeUtil.formatDateOfMonth(context, item.getGuizu().getPay_time()*1000L));
                } else  {
                    if (TextUtils
                            .equals(TimeUtil
                                            .formatDateOfMonth(context, item.getGuizu().getPay_time()*1000L),
                                    TimeUtil.formatDateOfMonth(context,
                                            ((CustomeEntry) getDataList().get(position - 1)).getGuizu().getPay_time()*1000L))) {
                        holder.dateHeaderView.setVisibility(View.GONE);
                    } else {
                        holder.dateHeaderView.setVisibility(View.VISIBLE);
                        holder.dateHeaderView
                                .setText(TimeUtil.formatDateOfMonth(context, item.getGuizu().getPay_time()*1000L));
                    }
                }
            }else if (type == 3) {
                // Type 3: the gift name is the title and the count label shows "*" plus the number
                // in blue. Unlike type 4, no icon is set here.
                holder.extraView.setVisibility(View.GONE);
            holder.titleView.setText(item.getGift().getGift_name());
                holder.titleView.setTextColor(Color.parseColor("#4C4C4C"));
                holder.numView.setText("*" + item.getGift().getNum());
                holder.numView.setTextColor(Color.parseColor("#52BAFF"));
                // The subtitle joins formatDate4's text, the literal " 赠送给 " and the gift record's
                // username.
                String rechargeTimeString = TimeUtil.formatDate4(context, item.getGift().getTime()*1000L);
                String username = item.getGift().getUsername();
                holder.subtitleView
                        .setText(rechargeTimeString + " 赠送给 " + username);
                // The cost is the gift's coins shown as negative with "钻石", so 10 coins gives
                // "-10钻石".
                holder.amountView.setText("-"+item.getGift().getCoins()+"钻石");
                holder.amountView.setTextColor(Color.parseColor("#333333"));
                if (position == 0) {
                    holder.dateHeaderView.setVisibility(View.VISIBLE);
                    holder.dateHeaderView.setText(TimeUtil.formatDateOfMonth(context, item.getGift().getTime()*1000L));
                } else  {
                    if (TextUtils
                            .equals(TimeUtil
                                            .formatDateOfMonth(context, item.getGift().getTime()*1000L),
                                    TimeUtil.formatDateOfMonth(context,
                                            ((CustomeEntry) getDataList().get(position - 1)).getGift().getTime()*1000L))) {
                        holder.dateHeaderView.setVisibility(View.GONE);
                    } else {
                        holder.dateHeaderView.setVisibility(View.VISIBLE);
                        holder.dateHeaderView
                                .setText(TimeUtil.formatDateOfMonth(context, item.getGift().getTime()*1000L));
                    }
                }
            }else if (type == 4) {

            // Type 4 binds like type 3 but also loads the gift icon by gift id through
            // GiftIconLoader.
            holder.avatarView.setImageDrawable(GiftIconLoader.getInstance().load(context, item.getGift().getGift_id()));
                holder.extraView.setVisibility(View.GONE);
            holder.titleView.setText(item.getGift().getGift_name());
                holder.titleView.setTextColor(Color.parseColor("#4C4C4C"));
                holder.numView.setText("*" + item.getGift().getNum());
                holder.numView.setTextColor(Color.parseColor("#52BAFF"));
                String rechargeTimeString = TimeUtil.formatDate4(context, item.getGift().getTime()*1000L);
                String username = item.getGift().getUsername();
                holder.subtitleView
                        .setText(rechargeTimeString + " 赠送给 " + username);
                holder.amountView.setText("-"+item.getGift().getCoins()+"钻石");
                holder.amountView.setTextColor(Color.parseColor("#333333"));
                if (position == 0) {
                    holder.dateHeaderView.setVisibility(View.VISIBLE);
                    holder.dateHeaderView.setText(TimeUtil.formatDateOfMonth(context, item.getGift().getTime()*1000L));
                } else  {
                    if (TextUtils
                            .equals(TimeUtil
                                            .formatDateOfMonth(context, item.getGift().getTime()*1000L),
                                    TimeUtil.formatDateOfMonth(context,
                                            ((CustomeEntry) getDataList().get(position - 1)).getGift().getTime()*1000L))) {
                        holder.dateHeaderView.setVisibility(View.GONE);
                    } else {
                        holder.dateHeaderView.setVisibility(View.VISIBLE);
                        holder.dateHeaderView
                                .setText(TimeUtil.formatDateOfMonth(context, item.getGift().getTime()*1000L));
                    }
                }


            }else if (type == 5) {
            // Type 5: the icon is the logged-in user's own head picture from UserManager, so a
            // logged-in user is required. The title is the fixed text "赠送给 ", and the count label
            // is recolored to show the nickname from the Dashang record.
            ImageLoader.getInstance().display(context, UserManager.ins().loginUser.getHeadpic(), R.drawable.ic_def_avatar_small, holder.avatarView,22);
                holder.extraView.setVisibility(View.GONE);
                holder.titleView.setText("赠送给 ");
                holder.titleView.setTextColor(Color.parseColor("#333333"));
                holder.numView.setText(item.getDashang().getNickname());
                holder.numView.setTextColor(Color.parseColor("#3697F9"));
                // Subtitle and month header use the Dashang add time, which is in seconds.
                holder.subtitleView.setText(TimeUtil.formatDate4(context, item.getDashang().getAddtime()*1000L));
                holder.amountView.setText("-"+item.getDashang().getCoins()+"钻石");
                holder.amountView.setTextColor(Color.parseColor("#333333"));
                if (position == 0) {
                    holder.dateHeaderView.setVisibility(View.VISIBLE);
                    holder.dateHeaderView.setText(TimeUtil.formatDateOfMonth(context, item.getDashang().getAddtime()*1000L));
                } else  {
                    if (TextUtils
                            .equals(TimeUtil
                                            .formatDateOfMonth(context, item.getDashang().getAddtime()*1000L),
                                    TimeUtil.formatDateOfMonth(context,
                                            ((CustomeEntry) getDataList().get(position - 1)).getDashang().getAddtime()*1000L))) {
                        holder.dateHeaderView.setVisibility(View.GONE);
                    } else {
                        holder.dateHeaderView.setVisibility(View.VISIBLE);
                        holder.dateHeaderView
                                .setText(TimeUtil.formatDateOfMonth(context, item.getDashang().getAddtime()*1000L));
                    }
                }
            }else if (type ==6){
                // Type 6 fills the same fields as type 3, in the same way.
                holder.extraView.setVisibility(View.GONE);
            holder.titleView.setText(item.getGift().getGift_name());
                holder.titleView.setTextColor(Color.parseColor("#4C4C4C"));
                holder.numView.setText("*" + item.getGift().getNum());
                holder.numView.setTextColor(Color.parseColor("#52BAFF"));
                String rechargeTimeString = TimeUtil.formatDate4(context, item.getGift().getTime()*1000L);
                String username = item.getGift().getUsername();
                holder.subtitleView
                        .setText(rechargeTimeString + " 赠送给 " + username);
                holder.amountView.setText("-"+item.getGift().getCoins()+"钻石");
                holder.amountView.setTextColor(Color.parseColor("#333333"));
                if (position == 0) {
                    holder.dateHeaderView.setVisibility(View.VISIBLE);
                    holder.dateHeaderView.setText(TimeUtil.formatDateOfMonth(context, item.getGift().getTime()*1000L));
                } else  {
                    if (TextUtils
                            .equals(TimeUtil
                                            .formatDateOfMonth(context, item.getGift().getTime()*1000L),
                                    TimeUtil.formatDateOfMonth(context,
                                            ((CustomeEntry) getDataList().get(position - 1)).getGift().getTime()*1000L))) {
                        holder.dateHeaderView.setVisibility(View.GONE);
                    } else {
                        holder.dateHeaderView.setVisibility(View.VISIBLE);
                        holder.dateHeaderView
                                .setText(TimeUtil.formatDateOfMonth(context, item.getGift().getTime()*1000L));
                    }
                }

            }


        }

    }


    /**
     * Looks up the row's seven views once per inflated row. Each type branch writes into these
     * same fields with different meanings; for example, numView holds a gift count in gift rows
     * and a nickname in type 5.
     */
    public static class HistoryViewHolder extends BaseRecyclerViewHolder {
        ImageView avatarView;
        TextView titleView;
        TextView dateHeaderView;
        TextView subtitleView;
        TextView amountView;
        TextView extraView;
        TextView numView;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            numView = itemView.findViewById(R.id.tv_num);
            extraView = itemView.findViewById(R.id.tv_right_2);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            titleView = itemView.findViewById(R.id.tv_center_top);
            subtitleView = itemView.findViewById(R.id.tv_center_bottom);
            amountView = itemView.findViewById(R.id.tv_right);
            dateHeaderView = itemView.findViewById(R.id.tv_time_top);
        }
    }


}
