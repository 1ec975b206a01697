/*
 * Shows image paths as square cells and records which ones the user picks. In single-select mode a
 * click replaces the selection with that path. Otherwise up to two paths are kept, and a third
 * pick drops the oldest one. The first path in selectedPaths gets the pressed_1 badge and the
 * second gets pressed_2. Every click calls notifyDataSetChanged so all badges are redrawn.
 */
package com.aldano.gamefy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PublishCoverAdapter extends BaseRecyclerAdapter {
    private Context          context;
    private boolean          singleSelect;
    /**
     * Order matters: index 0 is the earlier pick and decides which badge each cell shows.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    public PublishCoverAdapter(Context ctx, boolean singleSelect, List list) {
        super(list);
        context = ctx;
        this.singleSelect = singleSelect;
    }

    /**
     * Returns the adapter's own list, so changes made by the caller affect what the cells show on
     * the next bind.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseRecyclerViewHolder, int i, Object o) {
        bindItem((PublishCoverViewHolder)baseRecyclerViewHolder,i,(String)o);
    }

    @Override
    public PublishCoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish_cover, null);
        return new PublishCoverViewHolder(view);
    }

    public void bindItem(PublishCoverViewHolder holder, final int position, final String path) {
        if (path != null) {
            //选中状态
            if (selectedPaths.contains(path)) {
                // Selection is matched by path equality, so duplicate paths in the data share one
                // state and one badge.
                holder.selectIcon.setImageResource(selectedPaths.indexOf(path) == 0 ? R.drawable.img_publish_pressed_1 : R.drawable.img_publish_pressed_2);
            } else {
                holder.selectIcon.setImageResource(R.drawable.img_select_press);
            }
            // Three columns after four 10 dp gaps. For example, 1080 px at density 3 gives (1080 -
            // 120) / 3 = 320 px, with a 5 dp margin on each side.
            int width = (GamefyApp.getScreenWidth() - DensityUtil.dipToPx(10, context) * 4) / 3;
            int margin = DensityUtil.dipToPx(5, context);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            params.setMargins(margin, margin, margin, margin);
            holder.coverView.setLayoutParams(params);
            //封面图
            ImageLoader.getInstance().loadImage(context, path, R.drawable.ic_def_cover, holder.coverView);
            //选中事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing and then adding means clicking the selected path again keeps it
                    // selected.
                    if (singleSelect) {
                        selectedPaths.clear();
                        selectedPaths.add(path);
                    } else if (!selectedPaths.contains(path)) {
                        if (selectedPaths.size() == 2) {
                            // Drops the earlier pick. With A and B selected, picking C leaves B
                            // and C, and B moves to the pressed_1 badge.
                            selectedPaths.remove(0);
                            selectedPaths.add(path);
                        } else {
                            selectedPaths.add(path);
                        }
                    }
                    // A full rebind is needed because one click can change the badges of other
                    // cells, not just the one tapped.
                    notifyDataSetChanged();
                }
            });
        }
    }

    static class PublishCoverViewHolder extends BaseRecyclerViewHolder {

        RoundedImageView coverView;
        ImageView selectIcon;

        public PublishCoverViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.ri_cover);
            selectIcon = itemView.findViewById(R.id.img_select);
        }
    }
}
