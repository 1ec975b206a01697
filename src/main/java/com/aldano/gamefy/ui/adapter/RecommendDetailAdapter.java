/*
 * Shows a list of image address strings as pictures, one per row: each bind sizes the row's
 * ImageView to the width read once in the constructor and hands the string to the shared
 * ImageLoader.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;

import java.util.List;

public class RecommendDetailAdapter extends BaseRecyclerAdapter {
    private Context context;
    private final int itemWidth;


    public RecommendDetailAdapter(Context context, List<String> tabs) {
        super(tabs);
        this.context = context;

        // Read once, so every row created later shares this width.
        itemWidth = GamefyApp.getScreenWidth();
    }


    @Override
    public RecommendDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RecommendDetailViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_match_recommend_detail, null));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseRecyclerViewHolder holder, int position, Object item) {
        bindPicItem((RecommendDetailViewHolder) holder, position, (String) item);
    }

    public void bindPicItem(RecommendDetailViewHolder holder, int position,final String item) {
        if(item == null){
            return;
        }
        if (item == null) {
            return;
        }
        // Set on every bind so each row, new or recycled, gets the width from the constructor.
        holder.picView.getLayoutParams().width = itemWidth;
        // Passes the string unchanged into picView, using the context stored by the constructor.
        ImageLoader.getInstance().loadImage(context,item,holder.picView);

    }

    class RecommendDetailViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        private final ImageView picView;

        public RecommendDetailViewHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.pic);
        }
    }

}
