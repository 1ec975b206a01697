/*
 * Binds each block of a topic to an item_topic_detail row that holds both a text view and an image
 * view. A block of type 2 uses its content as a picture address and shows only the image. Any
 * other type shows the content as text and hides the image.
 */
package com.aldano.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.aldano.game.R;
import com.aldano.game.server.entry.Topic;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import java.util.List;

/**
 * The blocks of a topic: text, or a picture (type 2).
 */
public class TopicDetailAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public TopicDetailAdapter(Context context, List<Topic> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object data) {
        ViewHolder h = (ViewHolder) holder;
        Topic item = (Topic) data;
        // Both views have their visibility set on every bind, so a recycled row switches cleanly
        // between text and picture.
        h.tv_content.setVisibility(item.getType() == 2 ? View.GONE : View.VISIBLE);
        // The text is cleared for picture blocks, so a recycled row never keeps old text.
        h.tv_content.setText(item.getType() == 2 ? "" : item.getContent());
        h.iv_picture.setVisibility(item.getType() == 2 ? View.VISIBLE : View.GONE);
        // The image is loaded only for type 2. A text row's hidden image view keeps whatever it
        // held before.
        if (item.getType() == 2) {
            ImageLoader.getInstance().displayImage(item.getContent(), R.drawable.ic_def_cover, h.iv_picture);
        }
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        TextView tv_content;
        ImageView iv_picture;

        ViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
        }
    }
}
