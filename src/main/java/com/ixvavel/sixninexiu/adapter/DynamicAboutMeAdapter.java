/*
 * Lists messages that point at posts, one row per DynamicAboutMeInfo: the sender's avatar, badge,
 * name and time, the message text with emoji faces rendered by EmojiHelper, and a preview of the
 * post it refers to. The preview depends on the post's type code: plain text, text with the first
 * thumbnail, a system message parsed from JSON, or a fallback text. Tapping the preview text opens
 * the post's detail page and records the row in selectedInfo, which getSelectedInfo returns
 * afterwards. Tapping the thumbnail opens an album browser with all of the post's thumbnail URLs.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicAboutMeInfo;
import com.ixvavel.sixninexiu.bean.DynamicSystemMsg;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.TimeFormatUtils;
import com.ixvavel.sixninexiu.fragment.DynamicDetailFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicAboutMeAdapter extends BaseAdapter {
    private Context context;
    private List<DynamicAboutMeInfo> items;
    private EmojiHelper textFormatter;
    /**
     * This is the last item whose preview text was tapped, and it stays null until such a tap.
     */
    private DynamicAboutMeInfo selectedInfo;

    public DynamicAboutMeAdapter(Context context,EmojiHelper textFormatter,List<DynamicAboutMeInfo> items){
        this.context=context;
        this.items=items;
        this.textFormatter=textFormatter;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    public DynamicAboutMeInfo getSelectedInfo() {
        return selectedInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The click listeners below capture this item, so each listener acts on the item bound at
        // this time.
        final DynamicAboutMeInfo info = items.get(position);
        AboutMeViewHolder holder;
        if (convertView == null) {
            holder= new AboutMeViewHolder();
            convertView = View.inflate(context,R.layout.dynamic_aboutme_list_item,null);
            holder.headImage = (CircularImageView)convertView.findViewById(R.id.ahthor_head_portrait);
            holder.nameText = (TextView)convertView.findViewById(R.id.tv_anthor_name);
            holder.levelIcon = (ImageView)convertView.findViewById(R.id.anthor_level);
            holder.timeText = (TextView)convertView.findViewById(R.id.tv_dynamic_sendTime);
            holder.replyText = (TextView)convertView.findViewById(R.id.reply_content);
            holder.picImage = (ImageView)convertView.findViewById(R.id.dynamic_pic);
            holder.contentText = (TextView)convertView.findViewById(R.id.dynamic_content);
            convertView.setTag(holder);
        }else{
            holder= (AboutMeViewHolder)convertView.getTag();
        }
        NineShowApplication.imageHelper.loadImage(info.getHeadimage(),holder.headImage);
        // Badge type 0 hides the icon; types 1 and 2 are turned into a drawable by
        // CommonUtil2.getBadgeResId.
        int type=getBadgeType(info);
        if(type == 0){
            holder.levelIcon.setVisibility(View.GONE);
        }else{
            holder.levelIcon.setVisibility(View.VISIBLE);
            int drawableId= CommonUtil2.getBadgeResId(type);
            holder.levelIcon.setImageResource(drawableId);
        }
        holder.timeText.setText(TimeFormatUtils.getChatTimeLabel(info.getAddtime()));
        holder.nameText.setText(info.getNickname());
        LogUtil.debug("DynamicAboutMeAdapter","getTouid"+info.getTouid());
        if(info.getTouid() != 0){
            //回复某人时高亮被回复者的昵称
             String text="回复 "+info.getTonickname()+": "+info.getContent();
            SpannableStringBuilder builder=new SpannableStringBuilder(text);
            if(!TextUtils.isEmpty(info.getTonickname())){
                ForegroundColorSpan span=new ForegroundColorSpan(context.getResources().getColor(R.color.ns_black_bar));
                // The prefix and its space fill indices 0 to 2, so the nickname starts at 3, and
                // the end index length + 5 also covers the ": " after it; for the nickname "Amy"
                // the span runs from 3 to 8.
                builder.setSpan(span,3,info.getTonickname().length()+5,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.replyText.setText(textFormatter.spanLiveFacesByResId(builder));
        }else{
            SpannableStringBuilder builder=new SpannableStringBuilder(info.getContent());
            holder.replyText.setText(textFormatter.spanLiveFacesByResId(builder));
        }

        Dynamic dynamicInfo= info.getDynamicInfo();
        if(dynamicInfo != null){
            if(dynamicInfo.getType() == 0){
                //文字
                SpannableStringBuilder builder=new SpannableStringBuilder("原帖："+dynamicInfo.getContent());
                holder.contentText.setText(textFormatter.spanLiveFacesByResId(builder));
                // INVISIBLE, not GONE, keeps the picture's space in the row.
                holder.picImage.setVisibility(View.INVISIBLE);
            }else if(dynamicInfo.getType() == 1){
                //图文
                if(!TextUtils.isEmpty(dynamicInfo.getContent())){
                    SpannableStringBuilder builder=new SpannableStringBuilder("原帖："+dynamicInfo.getContent());
                    holder.contentText.setText(textFormatter.spanLiveFacesByResId(builder));
                }else{
                    holder.contentText.setText("原帖：发表了一条图片动态");
                }

                if(dynamicInfo.getPhoto() != null && dynamicInfo.getPhoto().size() > 0){
                    //显示图片
                    holder.picImage.setVisibility(View.VISIBLE);
                    NineShowApplication.imageHelper.loadImage(dynamicInfo.getPhoto().get(0).getPhotothumburl(),holder.picImage);
                }else{
                   //没有图片
                    holder.picImage.setVisibility(View.INVISIBLE);
                }
            }else if(dynamicInfo.getType() == 4){
                //系统消息 系统消息的类型
                holder.picImage.setVisibility(View.INVISIBLE);
                // A system message's content is JSON; a syntax error is printed and leaves msg
                // null, which shows the data-error text, and only message type 1 shows its own
                // content.
                Gson gson = new GsonBuilder().create();
                DynamicSystemMsg msg=null;
                try{
                    msg=gson.fromJson(dynamicInfo.getContent(),DynamicSystemMsg.class);
                }catch(JsonSyntaxException e){
                    e.printStackTrace();
                }
                if(msg != null){
                    if(msg.getType() == 1){
                        holder.contentText.setText("原帖："+msg.getContent());
                    }else{
                        holder.contentText.setText("原帖："+"系统消息类型");
                    }
                }else{
                    holder.contentText.setText("原帖："+"消息数据错误");
                }
            }else{
                holder.picImage.setVisibility(View.INVISIBLE);
                holder.contentText.setText("原帖："+"未知消息类型");
            }

            // Listeners are set again on every bind because rows are recycled; the null-post
            // branch below clears them for the same reason.
            holder.contentText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    //打开动态详情
                    Intent intent = new Intent(context, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT",DynamicDetailFragment.class);
                    Bundle bundle=new Bundle();
                    bundle.putLong("id", info.getDynamicInfo().getDynamicid());
                    // The item is recorded when the detail page opens, so the owner can later read
                    // it through getSelectedInfo.
                    selectedInfo =info;
                    bundle.putInt("type",0);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            holder.picImage.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The browser starts at the first photo and receives every thumbnail URL of
                    // the post; the context is cast to Activity for the zoom-in transition.
                    Intent intent=new Intent(context,AlbumBrowerActivity.class);
                    intent.putExtra("curPosition",0);
                    intent.putExtra("dynamicType",1);
                    intent.putExtra("eId",info.getDynamicInfo().getDynamicid());
                    intent.putExtra("owerId",info.getUid());
                    ArrayList<String > photoUrls = new ArrayList<>();
                    if (info.getDynamicInfo() != null && info.getDynamicInfo().getPhoto()!=null && info.getDynamicInfo().getPhoto().size()>0){
                        for (int i = 0; i < info.getDynamicInfo().getPhoto().size(); i++) {
                            photoUrls.add(info.getDynamicInfo().getPhoto().get(i).getPhotothumburl());
                        }
                    }
                    intent.putStringArrayListExtra("photoList", photoUrls);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.zoom_in, 0);
                }
            });
        }else{
            holder.contentText.setText("");
            holder.picImage.setVisibility(View.INVISIBLE);
            holder.contentText.setOnClickListener(null);
            holder.picImage.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Returns 1 when guardgid is nonzero, which wins over identity, otherwise 2 when uididentity
     * is 2, else 0; for example, guardgid 5 with identity 2 gives 1.
     */
    private int getBadgeType(DynamicAboutMeInfo info){
        int res = 0;
        if(info.getGuardgid() != 0 || info.getUididentity() == 2){
            if(info.getGuardgid() != 0){
                res = 1;
            }else if(info.getUididentity() == 2){
                res = 2;
            }
        }
        return res;
    }

    /**
     * These are the cached child views of one row, stored as the row view's tag.
     */
    class AboutMeViewHolder{
        public CircularImageView headImage;
        public ImageView levelIcon;
        public TextView nameText;
        public TextView timeText;
        public TextView replyText;
        public ImageView picImage;
        public TextView contentText;
    }
}
