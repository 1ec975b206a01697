/*
 * Shows a list of Items as rows with a cover, a title and a time line. onCreateViewHolder inflates
 * item_publish_box into a PublishBoxViewHolder. onBindViewHolder casts the holder and the object
 * it receives, then hands both to bindItem, which fills the views. The Context kept from
 * construction is used for image loading and time formatting.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Items;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class PublishBoxAdapter extends BaseRecyclerAdapter {

    private Context context;

    public PublishBoxAdapter(Context context, List dataList) {
        super(dataList);
        this.context = context;
    }

    @Override
    public PublishBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish_box, null);
        return new PublishBoxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position, Object object) {
        PublishBoxViewHolder holder1 = (PublishBoxViewHolder) holder;
        Items items = (Items) object;
        bindItem(holder1, position, items);
    }

    public void bindItem(PublishBoxViewHolder holder, final int pos, final Items items){
        // A null entry leaves the recycled row showing whatever it was last bound to.
        if(items == null){
            return;
        }

        // Only the last row hides its divider; with 4 entries, position 3 gets GONE and 0 to 2 get
        // VISIBLE, and the else branch is needed because a recycled row may still carry a hidden
        // divider.
        if(pos == getDataList().size() -1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The cover is the content of the first Pentry whose type is 1 and whose content is
        // non-empty; later matches are ignored.
        String cover = "";
        if (items.getItems() != null) {
            for (Items.Pentry pentry : items.getItems()) {
                if (pentry.getType() == 1 && !TextUtils.isEmpty(pentry.getContent())) {
                    cover = pentry.getContent();
                    break;
                }
            }
        }
        // Rows with no such content show the launcher icon instead of loading anything.
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(context, cover, R.drawable.ic_def_cover, holder.boxImage);
        }else {
            holder.boxImage.setImageResource(R.drawable.ic_launcher);
        }
        holder.titleText.setText("1111");
        // The time shown is the moment of binding, formatted by TimeUtil.formatDate3 and followed
        // by a fixed label, not a time read from the item.
        holder.timeText.setText(TimeUtil.formatDate3(context, System.currentTimeMillis())+"  草稿");
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Looks up the five child views once per inflated row so binding needs no findViewById calls.
     */
    static class PublishBoxViewHolder extends BaseRecyclerViewHolder {
        RoundedImageView boxImage;
        TextView titleText;
        TextView timeText;
        ImageView moreButton;
        View divider;

        public PublishBoxViewHolder(View view) {
            super(view);
            boxImage = (RoundedImageView)view.findViewById(R.id.img_box);
            titleText = (TextView)view.findViewById(R.id.txt_title);
            timeText = (TextView)view.findViewById(R.id.txt_time);
            moreButton = (ImageView)view.findViewById(R.id.img_more);
            divider = view.findViewById(R.id.line);
        }
    }
}
