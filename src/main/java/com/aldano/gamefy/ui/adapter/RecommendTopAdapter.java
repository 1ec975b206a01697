/*
 * Renders a row of tab labels built from strings split on '=' and highlights the one at
 * selectedIndex. Each bind sets the margins, the selected or unselected background and text color,
 * and the label. setSelectedIndex moves the highlight and rebinds all tabs.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.library.log.DLOG;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class RecommendTopAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Kept alongside the base list only to find the last position for the right margin.
     */
    List<String> tabs;

    private int selectedIndex;  // -1 disables binding of the tabs

    public RecommendTopAdapter(Context context, List<String> tabs,int index) {
        super(tabs);
        this.tabs = tabs;
        this.context = context;
        this.selectedIndex = index;
    }


    @Override
    public RecommendTopViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RecommendTopViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_match_recommend_top, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object item) {
        bindTabItem((RecommendTopViewHolder) holder, position, (String) item);
    }

    public void bindTabItem(RecommendTopViewHolder holder, int position, final String item) {
        if(item == null){
            return;
        }

        if (item == null) {
            return;
        }
        if(selectedIndex == -1){

            return;
        }

        RelativeLayout.LayoutParams  relativeLayout = (RelativeLayout.LayoutParams )holder.tabText.getLayoutParams();
        // Every tab gets a 10 dp left margin, and only the last tab also gets a 10 dp right
        // margin, so both ends of the row are padded equally.
        relativeLayout.leftMargin=PhoneUtil.dip2px(context,10);
        if(position == tabs.size()-1){
            relativeLayout.rightMargin=PhoneUtil.dip2px(context,10);
        }else{
            relativeLayout.rightMargin=0;
        }

        DLOG.d("current="+selectedIndex+"，position="+position);
        // Both branches set the background and the color, so a recycled tab never keeps the
        // selected look.
        if(selectedIndex == position){
            holder.tabText.setBackgroundResource(R.drawable.shape_recommend_top_select);
            holder.tabText.setTextColor(Color.parseColor("#52BAFF"));
        }else{
            holder.tabText.setBackgroundResource(R.drawable.shape_recommend_top_unselect);
            holder.tabText.setTextColor(Color.parseColor("#999999"));
        }
        // The label is the segment before the first '=' with its first five characters dropped,
        // followed by the segment after it: "abcdeX=Y" shows "XY". An item with no '=', or with
        // fewer than five characters before it, throws.
        holder.tabText.setText(item.split("=")[0].substring(5,item.split("=")[0].length())+item.split("=")[1]);


    }

    /**
     * Calls notifyDataSetChanged because both the old and the new selected tab must be rebound.
     * Passing -1 stops further binding.
     */
    public void setSelectedIndex(int currentPage) {
        this.selectedIndex=currentPage;
        notifyDataSetChanged();
    }

    class RecommendTopViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final TextView tabText;

        public RecommendTopViewHolder(View view) {
            super(view);
            tabText = (TextView) view.findViewById(R.id.time);
        }
    }

}
