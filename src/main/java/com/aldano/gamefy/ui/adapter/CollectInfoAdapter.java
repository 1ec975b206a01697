/*
 * Binds collected information entries into a RecyclerView and picks each row's layout from the
 * entry's template number. Template 3 rows get a nested grid of two or three images. Rows of every
 * other template get a single cover at a fixed height. Tapping a row, or any image in a grid row,
 * opens the detail screen for that entry's id. The string helpers at the end run as a chain: strip
 * whitespace, then normalize punctuation, then convert full-width characters to half-width.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.CollectInfo;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.ui.activity.GameInformationDetailActivity;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CollectInfoAdapter extends BaseRecyclerAdapter {

    /**
     * Used to load images and to start the detail activity from click handlers.
     */
    private Context context;

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, final int position, Object data) {
        // The base adapter hands the item over as Object, and this adapter is only built from a
        // list of ListEntity.
        bindItem(holder, position, (CollectInfo.ListEntity) data);
    }

    public CollectInfoAdapter(Context context, List<CollectInfo.ListEntity> data) {
        super(data);
        this.context = context;
        // 107 dp is converted to pixels once here. Field initializers run before the constructor
        // body, so the `= 0` on the declaration below does not overwrite this value.
        itemHeight = PhoneUtil.dip2px(context, 107);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        BaseRecyclerViewHolder viewHolder;
        // The type comes from getItemViewType, so it is the entry's template. Any template other
        // than 3, including unknown ones, falls back to the single-image layout.
        if (type == 1) { // single image template
            // Inflating with a null parent drops the layout's root size attributes, which is why
            // bindItem sets LayoutParams on every item view.
            viewHolder = new SingleImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_collect_info_t1, null));
        } else if (type == 3) { // image group template
            viewHolder = new MultiImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_collect_info_t2, null));
        } else {
            viewHolder = new SingleImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_collect_info_t1, null));
        }
        return viewHolder;
    }

    private int itemHeight = 0;

    @Override
    public int getItemViewType(int itemPosition) {
        // The template number is used directly as the view type, so RecyclerView only reuses a
        // holder for rows with the same template.
        return ((CollectInfo.ListEntity) getDataList().get(itemPosition)).getTemplate();
    }


    /**
     * Branches on the holder's class rather than re-reading the template. A null item binds
     * nothing.
     */
    public void bindItem(BaseRecyclerViewHolder holder, int position, final CollectInfo.ListEntity item) {
        if (item != null) {
            if (holder instanceof SingleImageViewHolder) {
                RecyclerView.LayoutParams rp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight);
                holder.itemView.setLayoutParams(rp);
                SingleImageViewHolder vh = (SingleImageViewHolder) holder;

                // When the title is empty the view keeps whatever text it already holds.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    vh.titleView.setText(item.getTitle());
                }
                if (!TextUtils.isEmpty(item.getType())) {
                    vh.plateView.setText(item.getType());
                }

                ImageLoader.getInstance().displayImage(context, item.getHeadpic1(), R.drawable.ic_def_game, vh.coverView);

            } else if (holder instanceof MultiImageViewHolder) {
                // Grid rows wrap their content instead of using the fixed single-row height,
                // because the nested grid decides the row's height.
                RecyclerView.LayoutParams rp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(rp);
                MultiImageViewHolder vh = (MultiImageViewHolder) holder;

                if (!TextUtils.isEmpty(item.getTitle())) {
                    vh.titleView.setText(item.getTitle());
                }
                if (!TextUtils.isEmpty(item.getType())) {
                    vh.plateView.setText(item.getType());
                }

                // The first two pictures are always added, even if their URLs are empty. The third
                // is added only when non-empty, so the list holds 2 or 3 entries.
                ArrayList<ImageInfo> imageInfoList = new ArrayList<>();

                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setBigImageUrl(item.getHeadpic1());
                imageInfoList.add(imageInfo);

                imageInfo = new ImageInfo();
                imageInfo.setBigImageUrl(item.getHeadpic2());
                imageInfoList.add(imageInfo);

                if (!TextUtils.isEmpty(item.getHeadpic3())) {
                    imageInfo = new ImageInfo();
                    imageInfo.setBigImageUrl(item.getHeadpic3());
                    imageInfoList.add(imageInfo);
                }

                ListImageAdapter adapter = new ListImageAdapter(context, imageInfoList);
                // The span count equals the image count, so all images share one row: with 3
                // images, each takes a third of the width.
                GridLayoutManager llm = new GridLayoutManager(context, imageInfoList.size());
                vh.imageList.setLayoutManager(llm);
                vh.imageList.setAdapter(adapter);

                // The image position is ignored; tapping any image opens the same entry as tapping
                // the row.
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, long actionId) {
                        GameInformationDetailActivity.start(context, item.getId());
                    }
                });
            }

            // The listener is set on every bind so that a recycled holder opens its current item,
            // not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameInformationDetailActivity.start(context, item.getId());
                }
            });
        }
    }

    class MultiImageViewHolder extends BaseRecyclerViewHolder {
        TextView titleView;
        TextView plateView;
        WrapRecyclerView imageList;

        public MultiImageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            plateView = (TextView) itemView.findViewById(R.id.tv_plate);
            imageList = (WrapRecyclerView) itemView.findViewById(R.id.rv_image);
        }
    }

    class SingleImageViewHolder extends BaseRecyclerViewHolder {
        TextView titleView;
        TextView plateView;
        RoundedImageView coverView;

        public SingleImageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            plateView = (TextView) itemView.findViewById(R.id.tv_plate);
            coverView = (RoundedImageView) itemView.findViewById(R.id.iv_pic);
        }
    }

    /**
     * The pattern removes all ASCII whitespace, so "a b\tc" becomes "abc". A null source becomes
     * "" before the next step.
     */
    public String stripWhitespace(String source) {
        String dest = "";
        if (source != null) {
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(source);
            dest = m.replaceAll("");
        }
        return normalizePunctuation(dest);
    }

    /**
     * Calling this directly with null throws NullPointerException. The bracket characters are not
     * special in a regex, so each replaceAll is a plain substitution.
     */
    public String normalizePunctuation(String source) {
        source = source.replaceAll("【", "[");
        source = source.replaceAll("】", "]");
        source = source.replaceAll("！", "!");
        source = source.replaceAll("：", ":");
        String dest = "";
        // The character class deletes both kinds of corner bracket wherever they appear.
        Pattern p = Pattern.compile("[『』]");
        Matcher m = p.matcher(source);
        dest = m.replaceAll("");
        //去除首尾的空格
        dest = dest.trim();
        return toHalfWidth(dest);
    }

    /**
     * U+3000 becomes an ASCII space only here, since neither \s nor trim in the earlier steps
     * matches it. Characters from U+FF01 to U+FF5E shift down by 0xFEE0 (65248). For example,
     * full-width 'Ａ' U+FF21 becomes 'A' U+0041.
     */
    public String toHalfWidth(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

}
