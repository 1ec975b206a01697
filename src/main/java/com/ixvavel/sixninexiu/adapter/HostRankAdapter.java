/*
 * Feeds a ranking list whose rows start at rank 4. Each row is inflated once, its views are cached
 * in a ViewHolder through the view's tag, and the row is then filled from the UserBase at that
 * position. The showDetails flag chosen at construction sets the look of the whole list. When
 * true, each row gets a rank badge, an avatar loaded through the shared Universal Image Loader, a
 * level icon, price text and a nickname. When false, the row's widgets are made invisible so the
 * rows only hold their space.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HostRankAdapter extends BaseAdapter {

    protected ImageLoader imageLoader = null;
    private Context context;
    private List<UserBase> users;
    private Bitmap defaultBitmap;
    /**
     * Set only in the constructor and read by getView for every row, so one adapter never mixes
     * the two looks.
     */
    private boolean showDetails=false;//判断是否显示为null

    public HostRankAdapter(Activity context, List<UserBase> users, boolean showDetails) {
        this.context = context;
        this.users = users;
        this.showDetails=showDetails;
        // Uses the library singleton. The options below show the same default drawable while
        // loading, on failure and for an empty URI, and decode in RGB_565, which uses half the
        // bytes per pixel of ARGB_8888.
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.family_audit_default)
                .showImageOnFail(R.drawable.family_audit_default)
                .showImageOnLoading(R.drawable.family_audit_default)
                .showImageForEmptyUri(R.drawable.family_audit_default)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Returns the UserBase itself, so callers can cast the result; an out-of-range position throws
     * from List.get.
     */
    public Object getItem(int i) {
        return getUser(i);
    }

    @Override
    public int getCount() {
        // A null list counts as empty and yields zero rows.
        if(users == null || users.size() <= 0){
            return 0;
        }
        return users.size();
    }

    public UserBase getUser(int position){
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // This local shares the name of the UserBase type; everything below refers to this item.
        final UserBase UserBase = users.get(position);
        // Inflating only when no recycled view is passed, and caching the lookups in the tag,
        // means findViewById runs once per row view rather than once per bind.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.host_att_list_item2, null);
            holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userId);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_host_level);
            holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank_num);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item);
            holder.attHead = (ImageView) convertView.findViewById(R.id.iv_att_head);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.splitLine = (ImageView) convertView.findViewById(R.id.mb_rank_adapter_splite_line);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if(showDetails){
            // The first three rows are ranks 4 to 6 because of the +4 below, and they get their
            // own badge background; later rows get the gray circle.
            if(position ==0 ||position==1 ||position==2 ){
                holder.rankText.setBackgroundResource(R.drawable.rank_four_to_six_background);
            }else{
                holder.rankText.setBackgroundResource(R.drawable.gray_circle);
            }
            loadHeadImage(holder.attHead , UserBase.getHeadimage120());
            // The wealth value is turned into a string for CommonUtil2.setHostLevel, which sets
            // levelIcon.
            CommonUtil2.setHostLevel(UserBase.getWealth()+"", holder.levelIcon);
            holder.userIdText.setTextColor(context.getResources().getColor(R.color.mb_rank_total_price_red));
            // Formats the total price into the mb_rank_hotprice string resource, drawn in the rank
            // price red color.
            holder.userIdText.setText(context.getResources().getString(R.string.mb_rank_hotprice,UserBase.getTotalprice()));
            // The displayed rank is offset by 4, so position 0 shows "4" and position 2 shows "6".
            holder.rankText.setText(position + 4 +"");
            holder.nicknameText.setText(UserBase.getNickname());
        }else{
            // INVISIBLE rather than GONE, so each row keeps its measured space while showing
            // nothing.
            holder.rankText.setVisibility(View.INVISIBLE);
            holder.attHead.setVisibility(View.INVISIBLE);
            holder.levelIcon.setVisibility(View.INVISIBLE);
            holder.userIdText.setVisibility(View.INVISIBLE);
            holder.rankText.setVisibility(View.INVISIBLE);
            holder.nicknameText.setVisibility(View.INVISIBLE);
            holder.splitLine.setVisibility(View.INVISIBLE);
        }
        return convertView;

    }
    /**
     * Built once in the constructor and shared by every head image load.
     */
    protected DisplayImageOptions displayOptions;

    /**
     * Loads asynchronously; the null listener means no callback on completion or failure.
     */
    private void loadHeadImage(ImageView imageView ,String imgUrl){
        imageLoader.displayImage(imgUrl, imageView,
                displayOptions, null);
    }

    /**
     * Per-row cache of view references, stored as the row view's tag by getView.
     */
    public class ViewHolder{
        public TextView unusedText1;
        public TextView userIdText;
        public ImageView levelIcon;
        public TextView rankText;
        public TextView unusedText2;
        public RelativeLayout itemLayout;
        public ImageView attHead;
        public TextView nicknameText;
        public ImageView splitLine;
    }

}
