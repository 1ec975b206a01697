/*
 * Shows guard entries four to a row, starting from the ninth entry of the list, so the first eight
 * entries are not drawn by this adapter. markOnline and markOffline change one entry's online
 * status and re-sort the list in place with GuardComparator. Neither calls notifyDataSetChanged,
 * so the caller must refresh the view afterwards. getView maps a row position to four list
 * indices, hides the slots past the end of the list and dims offline guards.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.common.util.GuardComparator;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.Collections;
import java.util.List;

public class GuardListAdapter extends BaseAdapter{


    /**
     * Online status values stored on GuardEntity: markOnline writes 1 and markOffline writes 2.
     * getView compares only against the offline value, so any status other than 2 is drawn at full
     * opacity.
     */
    private final int statusOffline = 2;
    private final int statusOnline = 1;

    private Context context;

    /**
     * 守护数据
     */
    private List<GuardEntity> guards;


    /**
     * A color resource id, resolved through the context's resources on each bind; the constructor
     * argument replaces this default.
     */
    private int textColor = R.color.text_color_detail;

    public GuardListAdapter(Context context,List<GuardEntity> guards,int textColor){
        this.context = context;
        this.guards = guards;
        this.textColor = textColor;
    }


    public void markOnline(long userID) {
        if (guards != null) {
            // The lookup calls indexOf with a new GuardEntity holding only the id, so the match
            // relies on GuardEntity's equals. An id that is not in the list gives -1, and nothing
            // changes.
            int index = guards.indexOf(new GuardEntity(userID));
            if (index >= 0) {
                guards.get(index).setOnline(1);
                // Sets the JVM-wide property that selects the legacy merge sort for object
                // sorting; it applies to the whole process, not only to this sort.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                // Sorting reorders the shared list in place, so the guard's row and slot can
                // change after this call.
                Collections.sort(guards, GuardComparator.getInstance());
            }
        }
    }

    public void markOffline(long userID) {
        // Uses the same lookup as markOnline, run twice: once to test that the guard is present
        // and again to fetch its index.
        if (guards != null && guards.indexOf(new GuardEntity(userID)) >= 0) {
            guards.get(guards.indexOf(new GuardEntity(userID))).setOnline(2);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(guards, GuardComparator.getInstance());
        }
    }


    @Override
    public int getCount() {
        // Row count from the list size, four per row. For 14 guards, 14 % 4 = 2, so there are (14
        // - 8) / 4 + 1 = 2 rows. For 12 guards there is 4 / 4 = 1 row. Eight or fewer guards, or a
        // null list, give 0 rows.
        if(guards!=null && guards.size() > 8){
            return guards.size()%4 ==0?(guards.size()-8)/4:(guards.size()-8)/4+1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw list entry at position, not the first guard of row position; a row's
        // guards start at index position*4+8.
        return guards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GuardViewHolder viewHolder = null;

        if(convertView == null){
            viewHolder = new GuardViewHolder();
            convertView= View.inflate(context, R.layout.ns_live_audience_guard_listitem, null);
            viewHolder.guardContainer1 = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_1);
            viewHolder.avatar1 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_1);
            viewHolder.typeIcon1 = (ImageView) convertView.findViewById(R.id.iv_guard_item_1_type);
            viewHolder.nickname1 = (TextView) convertView.findViewById(R.id.tv_guard_item_1);

            viewHolder.guardContainer2 = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_2);
            viewHolder.avatar2 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_2);
            viewHolder.typeIcon2 = (ImageView) convertView.findViewById(R.id.iv_guard_item_2_type);
            viewHolder.nickname2 = (TextView) convertView.findViewById(R.id.tv_guard_item_2);

            viewHolder.guardContainer3 = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_3);
            viewHolder.avatar3 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_3);
            viewHolder.typeIcon3 = (ImageView) convertView.findViewById(R.id.iv_guard_item_3_type);
            viewHolder.nickname3 = (TextView) convertView.findViewById(R.id.tv_guard_item_3);

            viewHolder.guardContainer4 = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_4);
            viewHolder.avatar4 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_4);
            viewHolder.typeIcon4 = (ImageView) convertView.findViewById(R.id.iv_guard_item_4_type);
            viewHolder.nickname4 = (TextView) convertView.findViewById(R.id.tv_guard_item_4);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (GuardViewHolder) convertView.getTag();
        }

        GuardEntity item1=null,item2=null,item3=null,item4=null;

        // Row position covers indices position*4+8 through position*4+11. For 14 guards, row 1
        // covers 12 to 15. Indices 12 and 13 exist, so slots 1 and 2 show, and slots 3 and 4
        // become INVISIBLE while keeping their space in the row.
        if(guards.size() > position*4+8){
            item1 = guards.get(position*4+8);
            viewHolder.guardContainer1.setVisibility(View.VISIBLE);
        }else{
            // A hidden slot keeps whatever a recycled view last bound into it, because the binding
            // below runs only for non-null items.
            viewHolder.guardContainer1.setVisibility(View.INVISIBLE);
        }

        if(guards.size() > position*4+8+1){
            item2 = guards.get(position*4+8+1);
            viewHolder.guardContainer2.setVisibility(View.VISIBLE);
        }else{
            viewHolder.guardContainer2.setVisibility(View.INVISIBLE);
        }

        if(guards.size() > position*4+8+2){
            item3 = guards.get(position*4+8+2);
            viewHolder.guardContainer3.setVisibility(View.VISIBLE);
        }else{
            viewHolder.guardContainer3.setVisibility(View.INVISIBLE);
        }

        if(guards.size() > position*4+8+3){
            item4 = guards.get(position*4+8+3);
            viewHolder.guardContainer4.setVisibility(View.VISIBLE);
        }else{
            viewHolder.guardContainer4.setVisibility(View.INVISIBLE);
        }

        if(item1!=null ){
            NineShowApplication.displayImage(viewHolder.avatar1, item1.getHeadimage());
            NineShowApplication.displayImage(viewHolder.typeIcon1,item1.getUrl());
            viewHolder.nickname1.setText(item1.getNickname());
            // The color is set on every bind for each shown slot, so a new textColor takes effect
            // on the next refresh.
            viewHolder.nickname1.setTextColor(context.getResources().getColor(textColor));
            // Alpha 127 is about half of the full 255, so an offline guard's avatar and type icon
            // are drawn semi-transparent while the nickname is not dimmed. Both branches set the
            // alpha, which clears a dimmed state left on a recycled view.
            if(item1.getOnline() == statusOffline) {
                viewHolder.avatar1.setAlpha(127);
                viewHolder.typeIcon1.setAlpha(127);
            } else {
                viewHolder.avatar1.setAlpha(255);
                viewHolder.typeIcon1.setAlpha(255);
            }
        }

        if(item2!=null ){
            NineShowApplication.displayImage(viewHolder.avatar2, item2.getHeadimage());
            NineShowApplication.displayImage(viewHolder.typeIcon2,item2.getUrl());
            viewHolder.nickname2.setText(item2.getNickname());
            viewHolder.nickname2.setTextColor(context.getResources().getColor(textColor));
            if(item2.getOnline() == statusOffline) {
                viewHolder.avatar2.setAlpha(127);
                viewHolder.typeIcon2.setAlpha(127);
            } else {
                viewHolder.avatar2.setAlpha(255);
                viewHolder.typeIcon2.setAlpha(255);
            }
        }

        if(item3!=null ){
            NineShowApplication.displayImage(viewHolder.avatar3, item3.getHeadimage());
            NineShowApplication.displayImage(viewHolder.typeIcon3,item3.getUrl());
            viewHolder.nickname3.setText(item3.getNickname());
            viewHolder.nickname3.setTextColor(context.getResources().getColor(textColor));
            if(item3.getOnline() == statusOffline) {
                viewHolder.avatar3.setAlpha(127);
                viewHolder.typeIcon3.setAlpha(127);
            } else {
                viewHolder.avatar3.setAlpha(255);
                viewHolder.typeIcon3.setAlpha(255);
            }
        }



        if(item4!=null ){
            NineShowApplication.displayImage(viewHolder.avatar4, item4.getHeadimage());
            NineShowApplication.displayImage(viewHolder.typeIcon4,item4.getUrl());
            viewHolder.nickname4.setText(item4.getNickname());
            viewHolder.nickname4.setTextColor(context.getResources().getColor(textColor));
            if(item4.getOnline() == statusOffline) {
                viewHolder.avatar4.setAlpha(127);
                viewHolder.typeIcon4.setAlpha(127);
            } else {
                viewHolder.avatar4.setAlpha(255);
                viewHolder.typeIcon4.setAlpha(255);
            }
        }


        return convertView;
    }

    /**
     * Holds the four slots of one row; slot n shows the guard at index position*4+8+(n-1).
     */
    class GuardViewHolder{
        LinearLayout guardContainer1,guardContainer2,guardContainer3,guardContainer4;
        CircularImageView avatar1,avatar2,avatar3,avatar4;
        ImageView typeIcon1,typeIcon2,typeIcon3,typeIcon4;
        TextView nickname1,nickname2,nickname3,nickname4;
    }


}
