/*
 * Feeds a sticky-header list of family members and groups the rows under one header per member
 * type. The constructor takes the member and honor lists from the result, and addMembers,
 * setMembers and addHonors change those lists and refresh the view. updateMemberType removes a
 * member, changes a member's type or hands over type "6", then re-sorts by descending numeric type
 * so that members of one type stay next to each other under a single header. getView draws each
 * member row, and getHeaderView draws a header's text from the type name of the row it heads.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.FamilyMemberInfo;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.lib.view.sticklistheaders.StickyListHeadersAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private static final String TAG = "FamilyMemberAdapter";

    private Context context;
    private List<FamilyMemberInfo> members;
    private List<String> honors;

    private LayoutInflater inflater;
    /**
     * When false, getView hides the more icon on every row; nothing here shows it again, and that
     * is consistent only because the flag is fixed at construction.
     */
    private boolean canManage;
    private int lastAction = 0;
    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    public FamilyMemberAdapter(Context context, FamilyMemberResult result, boolean canManage) {
        this.context = context;
        this.canManage = canManage;
        members = result.getData().getMember();
        inflater = LayoutInflater.from(this.context);
        honors = result.getData().getHonor();
    }

    public void addMembers(List<FamilyMemberInfo> newMemberList) {
        members.addAll(newMemberList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference, so later calls to addMembers and updateMemberType work on the
     * new list, and getMembers returns it.
     */
    public void setMembers(List<FamilyMemberInfo> newMemberList) {
        members = newMemberList;
        notifyDataSetChanged();
    }

    public void addHonors(List<String> honors){
        this.honors.addAll(honors);
        notifyDataSetChanged();
    }

    public List<String> getHonors() {
        return honors;
    }

    public List<FamilyMemberInfo> getMembers() {
        return members;
    }

    /**
     * Action 1 removes member from the list, matched by equals. Action 2 sets the given type and
     * name and re-sorts. Any other action does the same as 2, but first moves any current type "6"
     * holder down to type "5". The list is refreshed in all three cases.
     */
    public void updateMemberType(FamilyMemberInfo member, int action,String mType,String mTypeName) {
        lastAction = 0;
        if (action == 1) {
            members.remove(member);
        } else if (action == 2) {
            member.setMtype(mType);
            member.setmTypeName(mTypeName);
            // Sets a process-wide system property just before sorting; nothing here clears it
            // afterwards.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(members, memberComparator);
        } else {
            // when the new type is "6", the current holder of type "6" is demoted to type "5" before the new one is set
            for (int i = 0; i < members.size(); i++) {
                // Example: promoting someone to "6" while another member holds "6" turns that
                // member into "5" with the matching name. If member itself already held "6", it is
                // demoted here and then set back to "6" just below.
                if ("6".equals(mType) && members.get(i).getMtype().equals("6")) {
                    FamilyMemberInfo last = members.get(i);
                    last.setMtype("5");
                    last.setmTypeName("长老");
                }
            }
            member.setMtype(mType);
            member.setmTypeName(mTypeName);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // Sorting after the change keeps equal types contiguous, which getHeaderId needs in
            // order to give each group one header.
            Collections.sort(members, memberComparator);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final FamilyMemberViewHolder mHolder;
        if (view == null) {
            mHolder = new FamilyMemberViewHolder();
            view = View.inflate(context, R.layout.family_member_item, null);
            mHolder.avatar = (ImageView) view.findViewById(R.id.ns_live_subscribe_avatar);
            mHolder.grade = (ImageView) view.findViewById(R.id.family_member_item_grade);
            mHolder.moreIcon = (ImageView) view.findViewById(R.id.icon_more);
            mHolder.name = (TextView) view.findViewById(R.id.family_member_item_name);
            view.setTag(mHolder);
        } else {
            mHolder = (FamilyMemberViewHolder) view.getTag();
        }
        if (!canManage) {
            mHolder.moreIcon.setVisibility(View.GONE);
        }
        NineShowApplication.displayImage(mHolder.avatar, members.get(position).getHeadimage());
        CommonUtil2.showWealthLevel("" + members.get(position).getWealth(), mHolder.grade);
        mHolder.name.setText(members.get(position).getNickname());

        return view;
    }

    @Override
    public long getHeaderId(int i) {
        String source = members.get(i).getMtype();
        // Header ids are the numeric member type, with 0 for an empty or null type. Consecutive
        // rows with the same id share one header, for example all "5" rows. A non-numeric type
        // makes parseInt throw NumberFormatException.
        return (TextUtils.isEmpty(source)) ? 0 : Integer.parseInt(source);
    }


    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        FamilyGroupViewHolder mHolder;
        if (view == null) {
            mHolder = new FamilyGroupViewHolder();
            view = inflater.inflate(R.layout.family_member_groupnames, viewGroup, false);
            mHolder.groupName =  (TextView) view.findViewById(R.id.family_member_groupname);
            view.setTag(mHolder);
        } else {
            mHolder = (FamilyGroupViewHolder)view.getTag();
        }
        // The header text comes from the type name of row i, the first row of its group, so all
        // members of one type need to carry the same name.
        mHolder.groupName.setText(members.get(i).getmTypeName());
        return view;
    }

    static class FamilyMemberViewHolder {
        public ImageView avatar;
        public ImageView grade;
        public ImageView moreIcon;
        public TextView name;
    }

    static class FamilyGroupViewHolder {
        public TextView groupName;
    }


    // orders members by descending numeric member type
    private Comparator<FamilyMemberInfo> memberComparator = new Comparator<FamilyMemberInfo>() {
        @Override
        public int compare(FamilyMemberInfo first, FamilyMemberInfo second) {
            return compareByType(first, second);
        }

        public int compareByType(FamilyMemberInfo first, FamilyMemberInfo second) {
            // Returns -1 when first has the larger numeric type, 1 when it has the smaller, and 0
            // when they are equal, so "6" sorts before "5". Each type must parse as an integer; an
            // empty or null type throws here.
            return (Integer.parseInt(first.getMtype())>Integer.parseInt(second.getMtype()))?-1:Integer.parseInt(first.getMtype())<Integer.parseInt(second.getMtype())?1:0;
        }
    };
}
