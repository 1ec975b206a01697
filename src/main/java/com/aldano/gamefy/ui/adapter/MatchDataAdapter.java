/*
 * Draws a two-sided comparison bar chart for team statistics. Each row holds a title, side A's
 * value on the left, side B's value on the right, and two bars whose widths are scaled from those
 * values. onBindViewHolder casts the holder and the TeamStat and passes them to bindView, which
 * sets every bar width on the cached layout params before writing the texts. The full bar length
 * is half of the screen width minus a fixed dp margin.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.match.MatchDataFragment.TeamStat;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class MatchDataAdapter extends BaseRecyclerAdapter {

    private Context context;

    /**
     * Screen width in pixels, read once; every bar width below is derived from it.
     */
    private final int itemWidth;

    public MatchDataAdapter(Context context, List<TeamStat> datas) {
        super(datas);
        this.context = context;
        itemWidth = GamefyApp.getScreenWidth();
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_match_data1, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object data) {
        bindView((DataViewHolder) holder, position, (TeamStat) data);
    }

    class DataViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        private final RelativeLayout dataLayout;
        private final TextView descText;
        private final RelativeLayout rightBar;
        private final RelativeLayout leftBar;
        private final TextView rightValue;
        private final TextView leftValue;


        public DataViewHolder(View view) {
            super(view);

            dataLayout = (RelativeLayout) view.findViewById(R.id.data_ll);
            descText = (TextView) view.findViewById(R.id.adapter_match_data_des);
            rightBar = (RelativeLayout) view.findViewById(R.id.adapter_match_data_right);
            leftBar = (RelativeLayout) view.findViewById(R.id.adapter_match_data_left);
            rightValue = (TextView) view.findViewById(R.id.dec_right);
            leftValue = (TextView) view.findViewById(R.id.dec_left);

        }
    }

    /**
     * A null stat leaves the row untouched. Widths are written straight into each bar's existing
     * layout params. Every branch assigns both bars, so a recycled row never keeps a width from
     * its previous item.
     */
    public void bindView(DataViewHolder holder, final int position, final TeamStat data) {
        if (data != null) {
            holder.dataLayout.getLayoutParams().width = itemWidth;
            // The first row leaves less horizontal margin than the others
            if (data.isPlaceholder()) {
                // A placeholder row gets two equal full-length bars, whatever its values are.
                if(position !=0){
                    holder.rightBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 206)) / 2;
                    holder.leftBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 206)) / 2;
                } else {
                    holder.rightBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 76)) / 2;
                    holder.leftBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 76)) / 2;
                }
            } else {
                // For real data, the larger value gets the full bar and the smaller one is scaled
                // by the ratio of the two. With a 1080 px screen and dip2px(206) returning 618,
                // the full bar is (1080 - 618) / 2 = 231. A = 10 and B = 4 give a left bar of 231
                // and a right bar of 231 * 4 / 10, which is 92 when the values are ints. The
                // halving happens before the multiply, so truncation comes first.
                if (position != 0) {
                if (data.getValueA() > data.getValueB()) {
                    holder.leftBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 206)) / 2;
                    // A zero on the smaller side gets a fixed 15 dp stub instead of a zero-width
                    // bar.
                    if (data.getValueB() != 0) {
                        holder.rightBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 206)) / 2 * data.getValueB() / data.getValueA();
                    } else {
                        holder.rightBar.getLayoutParams().width = PhoneUtil.dip2px(context, 15);
                    }

                } else if (data.getValueA() < data.getValueB()) {
                    holder.rightBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 206)) / 2;
                    if (data.getValueA() != 0) {
                        holder.leftBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 206)) / 2 * data.getValueA() / data.getValueB();
                    } else {
                        holder.leftBar.getLayoutParams().width = PhoneUtil.dip2px(context, 15);
                    }

                } else if (data.getValueA() == data.getValueB() && data.getValueB() == 0) {
                    holder.rightBar.getLayoutParams().width = PhoneUtil.dip2px(context, 15);
                    holder.leftBar.getLayoutParams().width = PhoneUtil.dip2px(context, 15);
                } else {
                    holder.rightBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 206)) / 2;
                    holder.leftBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 206)) / 2;
                }
                } else {
                    // Position 0 applies the same rules with a 76 dp margin, so its full bar is
                    // longer. With the same 1080 px screen and dip2px(76) returning 228, it is
                    // (1080 - 228) / 2 = 426.
                    if (data.getValueA() > data.getValueB()) {
                        holder.leftBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 76)) / 2;
                        if (data.getValueB() != 0) {
                            holder.rightBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 76)) / 2 * data.getValueB() / data.getValueA();
                        } else {
                            holder.rightBar.getLayoutParams().width = PhoneUtil.dip2px(context, 15);
                        }

                    } else if (data.getValueA() < data.getValueB()) {
                        holder.rightBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 76)) / 2;
                        if (data.getValueA() != 0) {
                            holder.leftBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 76)) / 2 * data.getValueA() / data.getValueB();
                        } else {
                            holder.leftBar.getLayoutParams().width = PhoneUtil.dip2px(context, 15);
                        }

                    } else if (data.getValueA() == data.getValueB() && data.getValueB() == 0) {
                        holder.rightBar.getLayoutParams().width = PhoneUtil.dip2px(context, 15);
                        holder.leftBar.getLayoutParams().width = PhoneUtil.dip2px(context, 15);
                    } else {
                        holder.rightBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 76)) / 2;
                        holder.leftBar.getLayoutParams().width = (itemWidth - PhoneUtil.dip2px(context, 76)) / 2;
                    }
                }
            }
            // The numbers and the title are written for placeholder rows too, each converted to
            // text by the empty-string concatenation.
            holder.leftValue.setText(data.getValueA()+"");
            holder.rightValue.setText(data.getValueB()+"");
            holder.descText.setText(data.getTitle()+"");


        }
    }


}
