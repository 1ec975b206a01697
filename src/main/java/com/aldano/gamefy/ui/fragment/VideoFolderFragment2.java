/*
 * Lists the folders held in VideoSelectActivity's mFolders in a vertical RecyclerView, one row per
 * folder with its name and a cover image. FolderAdapter creates rows through FolderViewHolder, and
 * bindFolder chooses the cover and sets a click that sends event 36869 with the row position. The
 * fragment has to be hosted by a VideoSelectActivity.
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
import com.aldano.gamefy.server.entry.EntityVideo;
import com.aldano.gamefy.ui.activity.VideoSelectActivity;
import com.aldano.gamefy.ui.imageselector.entry.ImageFolder;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 *  视频的目录
 */

public class VideoFolderFragment2 extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private FolderAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated on every call with no cache, so the adapter is rebuilt against the activity's
        // folder list each time.
        rootView=inflater.inflate(R.layout.fragment_video_folder,null);
        recyclerView= (RecyclerView) rootView.findViewById(R.id.recycleview);
        // The cast throws a ClassCastException if another activity hosts the fragment; the adapter
        // receives the activity's mFolders list.
        adapter=new FolderAdapter(getContext(),((VideoSelectActivity)getActivity()).mFolders);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    public class FolderAdapter extends BaseRecyclerAdapter{

        public FolderAdapter(Context context, List<ImageFolder> items) {
            super(items);
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
            // Row layout is inflated with a null parent, so it is not attached at this point.
            return new FolderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_folder,null));
        }

        public class FolderViewHolder extends BaseRecyclerViewHolder{
            RoundedImageView coverView;
            TextView titleView;
            public FolderViewHolder(View item_view) {
                super(item_view);
                coverView=item_view.findViewById(R.id.ri_cover);
                titleView=item_view.findViewById(R.id.tv_title);
            }
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int arg1, Object object) {
            // The cast assumes every item in the list is an ImageFolder.
            bindFolder((FolderViewHolder) holder,arg1, (ImageFolder) object);
        }

        public void bindFolder(FolderViewHolder holder, final int position, final ImageFolder folder) {
            if(folder!=null){
                // The default cover is used when the folder has no videos or its first video has
                // an empty thumbnail path; otherwise that first thumbnail is loaded.
                if(folder.getVideos()==null||folder.getVideos().size()==0|| TextUtils.isEmpty( folder.getVideos().get(0).getThumbPath())){
                    holder.coverView.setImageResource(R.drawable.ic_def_cover);
                }else{
                    // Loads the first video's thumbnail into the row, with ic_def_cover as the
                    // placeholder resource.
                    ImageLoader.getInstance().loadImage(VideoFolderFragment2.this.getContext(), folder.getVideos().get(0).getThumbPath(), R.drawable.ic_def_cover, holder.coverView, 0, 0);
                }
                holder.titleView.setText(folder.getName());
                // The position captured at bind time is sent as the event object, so the receiver
                // gets the row index and not the folder.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventManager.ins().sendEvent(36869,0,0,position);
                    }
                });
            }
        }
    }
}
