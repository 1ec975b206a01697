/*
 * Shows followed anchors, each with an avatar, nickname, credit level, either an online area or a
 * notice line, and a follow toggle. Each row reads an AttentionAnchorBean.AnchorInfo from an
 * untyped list. It shows the online area when status is "1", and otherwise the live title or a
 * default description. Pressing the toggle sends a GET request to a follow or unfollow endpoint
 * chosen from the anchor's isfollow flag, and a failure shows a toast. The hideFollowButton flag
 * passed at construction hides the toggle area.
 */
package com.ixvavel.sixninexiu.adapter;

import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

import org.apache.http.Header;

public class AttentionAnchorAdapter extends BaseAdapter{
    /**
     * This is public and shared by all rows; cacheInMemory in the options below lets repeated
     * avatars be served from memory.
     */
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;

    public class AttentionViewHolder{
        LinearLayout onlineLayout;
        LinearLayout subscribeLayout;
        LinearLayout contentLayout;
        CircularImageView avatarView;
        TextView nameView;
        TextView subscribeButton;
        ImageView levelView;
        ImageView loveView;
        TextView startTimeView;
        TextView accountNumView;
        TextView noticeView;
    }

    private List<?> anchors;
    private Context context;
    /**
     * When true, the subscribe area is hidden and the follow label is not set.
     */
    private boolean hideFollowButton=false;
    public AttentionAnchorAdapter(Context context, List<?> anchors, boolean hideFollowButton) {
        this.context=context;
        this.anchors=anchors;
        this.hideFollowButton=hideFollowButton;
        imageLoader = NineShowApplication.getImageLoader();
        // Avatar options are RGB_565, in-memory caching, and the same placeholder while loading,
        // on failure and for an empty URI. These options have no fade-in and no reset before
        // loading.
        displayOptions= new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return anchors==null?0:anchors.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The list is untyped, so every element must be an AttentionAnchorBean.AnchorInfo, or this
        // cast throws ClassCastException.
        final AttentionAnchorBean.AnchorInfo anchor=(AttentionAnchorBean.AnchorInfo) anchors.get(position);
        AttentionViewHolder holder=null;
        if(convertView==null){
        	holder=new AttentionViewHolder();
        	convertView=View.inflate(context, R.layout.ns_user_page_attention_anchor_item,null);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.context_layout);
            holder.levelView = (ImageView) convertView
                    .findViewById(R.id.anthor_level);
            holder.loveView = (ImageView) convertView.findViewById(R.id.iv_loveAnchor);
            holder.nameView = (TextView) convertView.findViewById(R.id.anchor_name);
            holder.onlineLayout = (LinearLayout) convertView.findViewById(R.id.ll_online);
            holder.subscribeLayout= (LinearLayout) convertView.findViewById(R.id.ll_subscribe_btn);
            holder.subscribeButton = (TextView) convertView.findViewById(R.id.ns_live_subscribe_btn);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.anchor_start_time);
            holder.accountNumView = (TextView) convertView
                    .findViewById(R.id.anchor_account_num);
            holder.noticeView = (TextView) convertView.findViewById(R.id.tv_anthor_notice);
        	holder.avatarView = (CircularImageView) convertView
                    .findViewById(R.id.ns_live_subscribe_avatar);
        	convertView.setTag(holder);
        }else{
        	holder=(AttentionViewHolder) convertView.getTag();
        }
        
        // Status is compared as the string "1" and must be non-null; any other value, including
        // "0" or an empty string, takes the offline branch.
        if(anchor.getStatus().equals("1")){
        	holder.onlineLayout.setVisibility(View.VISIBLE);
        	holder.noticeView.setVisibility(View.GONE);
        }else{
        	holder.onlineLayout.setVisibility(View.GONE);
        	holder.noticeView.setVisibility(View.VISIBLE);
        	// An empty or null live title falls back to the anthor_describe_moren string resource,
        	// so the notice line is never blank.
        	if(!TextUtils.isEmpty(anchor.getLivetitle())){
        		holder.noticeView.setText(anchor.getLivetitle());
        	}else{
        		holder.noticeView.setText(context.getResources().getString(R.string.anthor_describe_moren));
        	}
        }

        imageLoader.displayImage(anchor.getHeadimage(), holder.avatarView,
                displayOptions,null);
        holder.nameView.setText(anchor.getNickname());


        // The credit level is passed as text built by concatenation, and
        // CommonUtil2.showCreditLevel sets the level view from it.
        CommonUtil2.showCreditLevel(anchor.getCreditlevel()+"",holder.levelView);

        if(hideFollowButton){
        	holder.subscribeLayout.setVisibility(View.GONE);
        }else{
        	// An isfollow value of 1 means the anchor is already followed, so the button offers to
        	// unfollow; any other value offers to follow.
        	if(anchor.getIsfollow()==1){
             	holder.subscribeButton.setText("取消关注");
             }else{
             	holder.subscribeButton.setText("关注");
             }
        }
        
       
        // The handler reads isfollow when clicked, not when bound, and requests the opposite
        // state: a followed anchor gets an unfollow request, and any other gets a follow request.
        holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(anchor.getIsfollow()==1){
                    sendFollowRequest(false,anchor);
                }else{
                    sendFollowRequest(true,anchor);
                }
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }
    /**
     * Each call builds a fresh NSHttpClient with the library's default socket timeout and sends
     * the anchor's uid as followuid; isFollow picks which of the two endpoints is used.
     */
    private void sendFollowRequest(final boolean isFollow, final AttentionAnchorBean.AnchorInfo anchorInfo) {
        AsyncHttpClient client = new NSHttpClient();
        client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
        RequestParams params = new RequestParams();
        params.put("followuid", anchorInfo.getUid());
        String url=isFollow?"https://api.showroom.example/dynamic/videoshort/followUser"
                :"https://api.showroom.example/dynamic/videoshort/cancleFollowUser";
        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // On failure the user sees a short toast asking to try again; the anchor's
                // isfollow flag and the button label are left as they were.
                Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String value) {
            }
        });
    }



}
