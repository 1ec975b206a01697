/*
 * Shows the image folders held by the host PicSelectActionActivity as a vertical list, each row
 * with a cover image and the folder name. A tap changes nothing here; it sends event 36869 through
 * EventManager with the row position and leaves the reaction to listeners. The fragment works only
 * inside PicSelectActionActivity, since onCreateView casts the host to read its mFolders list.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.activity.PicSelectActionActivity;
import com.aldano.gamefy.ui.imageselector.entry.Image;
import com.aldano.gamefy.ui.imageselector.entry.ImageFolder;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class VideoFolderFragment extends BaseFragment{

    private View rootView;
    private RecyclerView recyclerView;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_folder,null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        // Any other host activity makes this cast throw.
        adapter = new FolderAdapter(getContext(), ((PicSelectActionActivity)getActivity()).mFolders);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return rootView;
    }
    private FolderAdapter adapter;
    /**
     * Adapter over ImageFolder rows: onBindViewHolder casts each model to ImageFolder and hands
     * it, with its position, to bindFolder.
     */
    public class FolderAdapter extends BaseRecyclerAdapter {
        public FolderAdapter(Context context, List<ImageFolder> list) {
            // Only the list reaches the base adapter; the context argument is not kept.
            super(list);
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_folder, null));
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, Object model) {
            bindFolder((FolderViewHolder) holder, position, (ImageFolder) model);
        }

        public void bindFolder(FolderViewHolder holder, final int position, ImageFolder folder) {
                if (folder != null) {
                        // The cover falls back to ic_def_cover when the folder has no image list,
                        // an empty one, or a first image with an empty path; otherwise the first
                        // image's path is loaded, with ic_def_cover passed as well.
                        if (folder.getImages() == null || folder.getImages().size() == 0 || TextUtils.isEmpty(folder.getImages().get(0).getPath())) {
                            holder.cover.setImageResource(R.drawable.ic_def_cover);
                        } else {
                            ImageLoader.getInstance().loadImage(getContext(), folder.getImages().get(0).getPath(), R.drawable.ic_def_cover, holder.cover, 0, 0);
                        }
                        holder.title.setText(folder.getName());
                        // position is final and captured at bind time, so the event carries the
                        // position the row had when it was last bound.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Folder item click event, carries the clicked position
                                EventManager.ins().sendEvent(36869, 0, 0,position);
                            }
                        });
            }

        }
        /**
         * Holds the cover and title views, looked up once per row view.
         */
        public class FolderViewHolder extends  BaseRecyclerAdapter.BaseRecyclerViewHolder{
            RoundedImageView cover;
            TextView title;
            public FolderViewHolder(View itemview){
                super(itemview);
                cover = (RoundedImageView) itemview.findViewById(R.id.ri_cover);
                title = (TextView) itemview.findViewById(R.id.tv_title);
            }
        }
    }
}
