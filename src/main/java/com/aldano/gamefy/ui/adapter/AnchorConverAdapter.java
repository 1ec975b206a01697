/*
 * Shows grouped exchange records in a RecyclerView, where each row holds a date and a nested
 * ListView listing that group's entries. onBindViewHolder casts the holder and item and passes
 * them to bindItem. bindItem sizes the row, sets the date and installs a new inner BaseAdapter
 * over the group's list. Each inner row shows the coins-to-money text from formatMoney, a
 * formatted time, and a status label and icon chosen by withdraw_status. Tapping an inner row
 * opens AnchorConverOverActivity with that entry's order number.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.ConverLog;
import com.aldano.gamefy.ui.activity.AnchorConverOverActivity;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AnchorConverAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Screen width in pixels, read once in the constructor and applied to every row in bindItem.
     */
    private final int itemWidth;

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseRecyclerViewHolder, int i, Object o) {
        // The holder must come from onCreateViewHolder and each list element must be a
        // ConverLog.ListEntityX, or these casts throw ClassCastException.
        bindItem((AnchorConverViewHolder)baseRecyclerViewHolder,i,(ConverLog.ListEntityX)o);

    }

    public AnchorConverAdapter(Context cx, ArrayList<ConverLog.ListEntityX> list){
        super(list);
        context = cx;
        itemWidth=GamefyApp.getScreenWidth();

    }

    @Override
    public AnchorConverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnchorConverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_anchor_money, parent, false));
    }

    public void bindItem(AnchorConverViewHolder holder, final int position, final ConverLog.ListEntityX item) {
        // With a null group the method returns early, so a recycled holder keeps the date and
        // inner list it showed before.
        if (item == null||item==null) return;
        // Changes the existing LayoutParams of gift_rel in place, so the inflated layout must
        // already give that view params: full screen width and a fixed 40 dp height.
        holder.rootLayout.getLayoutParams().width = itemWidth;
        holder.rootLayout.getLayoutParams().height=PhoneUtil.dip2px(context,40);

        holder.dateView.setText(""+item.getDate());

        // A cache colour hint of 0 is transparent, and a null divider removes the lines between
        // inner rows.
        holder.listView.setCacheColorHint(0);
       holder.listView.setDivider(null);
        // A new adapter is built on every bind and captures this group's item, so the inner rows
        // always read the list of the group now bound to the row.
        holder.listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null inner list gives zero rows rather than a NullPointerException.
                return item.getList()==null?0:item.getList().size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position itself rather than the entry. Nothing in getView depends on
                // this value.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                GiftItemViewHolder holder=null;
                // Standard ListView recycling: inflate and cache the child views in the tag the
                // first time, then reuse them from the tag when a view is recycled.
                if(convertView==null){
                    holder=new GiftItemViewHolder();
                    convertView=View.inflate(context,R.layout.fragment_listitem_anchor_money,null);
                    holder.diamondsView=(TextView)convertView.findViewById(R.id.gift_diamonds);
                    holder.timeView=(TextView)convertView.findViewById(R.id.gift_time);
                    holder.nameView = (TextView) convertView.findViewById(R.id.gift_name);

                    holder.iconView=(ImageView) convertView.findViewById(R.id.gift_icon);
                    holder.containerView=(RelativeLayout) convertView.findViewById(R.id.gift_rel);
                    convertView.setTag(holder);
                }else{
                    holder=(GiftItemViewHolder)convertView.getTag();

                }
                // The amount passes through formatMoney. For example, coins 500 and money 5000
                // give "将500钻石兑换成50.0元".
                holder.nameView.setText("将"+item.getList().get(position).getWithdraw_coins()+"钻石兑换成"+formatMoney(item.getList().get(position).getWithdraw_money())+"元");

                holder.timeView.setText(""+TimeUtil.formatAnchorConverTime(item.getList().get(position).getAddtime()));



                // Status 0, status 1 and any value not listed show the blue "处理中" label with
                // anchor_m. Status 2 shows a dark "已兑换" label with anchor_r, and status 9 shows a
                // pink "兑换失败" label with anchor_x. Every branch sets colour, text and icon, so a
                // recycled view never keeps the previous entry's state.
                if (item.getList().get(position).getWithdraw_status()==0) {

                    holder.diamondsView.setTextColor(0xFF52BAFF);
                    holder.diamondsView.setText("处理中");
                    holder.iconView.setBackgroundResource(R.drawable.anchor_m);
                }else if(item.getList().get(position).getWithdraw_status()==1){

                    holder.diamondsView.setTextColor(0xFF52BAFF);
                    holder.diamondsView.setText("处理中");
                    holder.iconView.setBackgroundResource(R.drawable.anchor_m);
                }else if(item.getList().get(position).getWithdraw_status()==2){

                    holder.diamondsView.setTextColor(0xFF333333);
                    holder.diamondsView.setText("已兑换");
                    holder.iconView.setBackgroundResource(R.drawable.anchor_r);
                }else if(item.getList().get(position).getWithdraw_status()==9){
                    holder.diamondsView.setTextColor(0xFFFD4D7B);
                    holder.diamondsView.setText("兑换失败");
                    holder.iconView.setBackgroundResource(R.drawable.anchor_x);
                }else{

                    holder.diamondsView.setTextColor(0xFF52BAFF);
                    holder.diamondsView.setText("处理中");
                    holder.iconView.setBackgroundResource(R.drawable.anchor_m);
                }
                // A new listener is set on each getView call and replaces the old one on a reused
                // view, so a click always uses the position bound last.
                holder.containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnchorConverOverActivity.start(context,item.getList().get(position).getOrderno());

                    }
                });

                return convertView;
            }
        });

    }

    /**
     * Colours the text from the first '*' to the end. If there is no '*', indexOf gives -1 and
     * setSpan throws, so the catch shows the plain string instead.
     */
    private void highlightAfterStar(String str, TextView textView) {
        try {

            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#52BAFF"));
            spannableString.setSpan(foregroundColorSpan, str.indexOf("*"),
                    str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } catch (Exception e) {
            textView.setText(str);
        }
    }

    /**
     * Colours the text from its start up to "赠送". If the marker is absent, the -1 end makes
     * setSpan throw and the plain string is shown.
     */
    private void highlightBeforeGift(String str, TextView textView) {
        try {
            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#52BAFF"));
            spannableString.setSpan(foregroundColorSpan, 0,
                    str.indexOf("赠送"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } catch (Exception e) {
            textView.setText(str);
        }
    }

    /**
     * Divides the value by 100 and formats it with one decimal place. For example, 5000 gives
     * "50.0" and 1230 gives "12.3".
     */
    private String formatMoney(long s){
        float val = Math.round(s);

        float valCtoY=val/100;
        String display = new DecimalFormat("0.0").format(valCtoY);
       return display;

    }
    /**
     * Holds the outer row's views, looked up once per inflation so that bindItem does not search
     * the layout again.
     */
    class AnchorConverViewHolder extends BaseRecyclerViewHolder {
        private final ListView listView ;
        private final TextView dateView;
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView diamondsView;
        private final RelativeLayout rootLayout;

        public AnchorConverViewHolder(View itemView) {
            super(itemView);
            listView= itemView.findViewById(R.id.listview);
            dateView= itemView.findViewById(R.id.gift_date);
            iconView= itemView.findViewById(R.id.gift_icon);
            nameView= itemView.findViewById(R.id.gift_name);
            timeView= itemView.findViewById(R.id.gift_time);
            diamondsView= itemView.findViewById(R.id.gift_diamonds);
            rootLayout = itemView.findViewById(R.id.gift_rel);
        }
    }

    /**
     * Plain holder kept as the tag of each inner ListView row by getView.
     */
    class GiftItemViewHolder{
        TextView diamondsView;
        TextView timeView;
        TextView nameView;

        ImageView iconView;
        RelativeLayout containerView;

    }

}
