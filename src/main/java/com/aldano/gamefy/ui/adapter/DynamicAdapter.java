/*
 * Binds a list of Dynamic entries to a RecyclerView, and each entry's item type picks one of three
 * row layouts: a full post cell, a loading placeholder or an empty placeholder. The constructor
 * works out the video cover size once from the screen width. onCreateViewHolder inflates the
 * layout for the type, and onBindViewHolder passes every row to bindDynamic, which sizes the row
 * and fills the post cell. A post cell shows the author, level and time, plus an optional title,
 * video cover and image grid. Tapping an image opens PicPreviewActivity and tapping the video
 * opens VideoFinal2Activity.
 */
package com.aldano.gamefy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Dynamic;
import com.aldano.gamefy.server.entry.ImageInfo;
import com.aldano.gamefy.server.entry.User;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.gamefy.ui.activity.PicPreviewActivity;
import com.aldano.gamefy.ui.activity.VideoFinal2Activity;
import com.aldano.gamefy.ui.view.DynamicCommentView;
import com.aldano.gamefy.ui.view.ExpandableTextView;
import com.aldano.gamefy.ui.widget.CustomGradeNumView;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.Serializable;
import java.util.List;

public class DynamicAdapter extends BaseRecyclerAdapter {
    private Context         context;
    /**
     * Status bar height in pixels, read once. It is subtracted from the window Y of a tapped image
     * so the stored position is measured from below the status bar.
     */
    private int             statusHeight;
    /**
     * Video cover width is the screen width minus 75dip, and height is derived from it. Both are
     * shared by every row.
     */
    private int itemWidth;
    private int itemHeight;


    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder,
            int position, Object object) {
        bindDynamic(holder, position, (Dynamic) object);
    }

    public DynamicAdapter(Context context, List<Dynamic> dataList) {
        super(dataList);
        this.context = context;
        statusHeight = PhoneUtil.getStatusHeight(context);
        itemWidth = GamefyApp.getScreenWidth() - PhoneUtil.dipToPixel(75,context);
        // Integer division keeps a 15:8 cover ratio. For example, on a 1080px screen where 75dip
        // converts to 225px, itemWidth is 855 and itemHeight is 855 * 8 / 15 = 456.
        itemHeight = itemWidth * 8 / 15;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the entry, so loading and empty rows are ordinary
        // Dynamic objects in the data list. The cast requires every element to be a Dynamic.
        return ((Dynamic) getDataList().get(position)).getItemType();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {

        // Type 1 and any unknown type get the post cell, 2 gets the loading cell and 3 gets the
        // empty cell. Layouts are inflated with a null parent, which drops the root's XML layout
        // params, so bindDynamic assigns RecyclerView.LayoutParams itself.
        if (viewType == 1) {
            return new DynamicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_anchor_dynamic, null));
        } else if (viewType == 2) {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dynamic_loading, null));
        } else if (viewType == 3) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dynamic_empty, null));
        } else {
            return new DynamicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_anchor_dynamic, null));
        }
    }

    static class LoadingViewHolder extends BaseRecyclerViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
    static class EmptyViewHolder extends BaseRecyclerViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the post cell's child views once per holder. Holders are recycled across rows, so
     * bindDynamic sets visibility and content on both branches of each optional part.
     */
    static class DynamicViewHolder extends BaseRecyclerViewHolder {
        View           tempView;
        RoundedImageView avatarView;
        RoundedImageView coverView;
        CustomGradeNumView gradeView;
        TextView       timeView;
        TextView       nickView;
        ExpandableTextView contentView;
        RelativeLayout videoContainer;
        DynamicCommentView commentView;
        WrapRecyclerView imageListView;
        TextView commentCountView;

        public DynamicViewHolder(View itemView) {
            super(itemView);

            tempView = itemView.findViewById(R.id.temp_view);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            coverView = itemView.findViewById(R.id.iv_video_cover);
            gradeView = itemView.findViewById(R.id.grade_num_view);
            timeView = itemView.findViewById(R.id.tv_time);
            nickView = itemView.findViewById(R.id.tv_nick);
            contentView = itemView.findViewById(R.id.expand_view);
            videoContainer = itemView.findViewById(R.id.rl_video);
            commentView = itemView.findViewById(R.id.comment_view);
            imageListView = itemView.findViewById(R.id.rv_image);
            commentCountView = itemView.findViewById(R.id.tv_comment);
        }
    }

    public void bindDynamic(BaseRecyclerViewHolder holder,
            final int position, final Dynamic dynamic) {
        // Returns before any view is touched, so placeholder rows also need a non-null entry to
        // receive their 300dp height.
        if (dynamic == null) return;

        if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
            // Placeholder rows fill the width at a fixed 300dp height.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,PhoneUtil.dip2px(context,300));
            loadingHolder.itemView.setLayoutParams(params);
        }  else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,PhoneUtil.dip2px(context,300));
            emptyHolder.itemView.setLayoutParams(params);
        } else if (holder instanceof DynamicViewHolder) {
            DynamicViewHolder dynamicHolder = (DynamicViewHolder) holder;
            // Post rows take the full width and wrap their content height.
            RecyclerView.LayoutParams params =
                    new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT);
            dynamicHolder.itemView.setLayoutParams(params);

            // A recycled holder can move between positions, so tempView is hidden only at position
            // 0 and explicitly shown everywhere else.
            if(position==0){
                dynamicHolder.tempView.setVisibility(View.GONE);
            }else{
                dynamicHolder.tempView.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().displayImage(context, dynamic.getHeadpic(), R.drawable.ic_def_avatar, dynamicHolder.avatarView);
            dynamicHolder.nickView.setText(dynamic.getNickname());
            dynamicHolder.gradeView.setLevel(dynamic.getLevel(),1);

            // ctime is in seconds. The 1000L factor converts it to milliseconds in long
            // arithmetic, so large second counts do not overflow int.
            dynamicHolder.timeView.setText(TimeUtil.formatInformationPostTime(context, dynamic.getCtime()*1000L));

            // An empty or null title hides the expandable text view entirely.
            if(!TextUtils.isEmpty(dynamic.getTitle())){
                dynamicHolder.contentView.setText(dynamic.getTitle());
                dynamicHolder.contentView.setVisibility(View.VISIBLE);
            }else{
                dynamicHolder.contentView.setVisibility(View.GONE);
            }


            // The cover is given the fixed itemWidth by itemHeight by changing its params object
            // in place. The click handler further down reads getVideo() and can only be reached
            // while this container is visible, which requires a video.
            Video video = dynamic.getVideo();
            if (video != null) {
                dynamicHolder.videoContainer.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dynamicHolder.coverView
                        .getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                ImageLoader.getInstance()
                        .displayImage(context, video.getHarPic(), R.drawable.ic_def_cover, dynamicHolder.coverView);
            } else {
                dynamicHolder.videoContainer.setVisibility(View.GONE);
            }


            // The comment view gets the whole entry and is then wired to the comment count label
            // and the content text view.
            dynamicHolder.commentView.setData(dynamic);

            dynamicHolder.commentView.bindClickListeners(dynamicHolder.commentCountView,dynamicHolder.contentView);

            // A null or empty image list hides the grid. Otherwise a new GridImageAdapter is built
            // on every bind.
            if(dynamic.getImageList()!=null&&dynamic.getImageList().size()>0){
                dynamicHolder.imageListView.setVisibility(View.VISIBLE);
                GridImageAdapter imageListAdapter = new GridImageAdapter(context,dynamic.getImageList());
                int spanCount = 3;
                // Four images use two columns and a narrower grid. For example, on a 1080px screen
                // where 85dp is 255px and 80dp is 240px, the grid is 1080 - 240 - (1080 - 255) / 3
                // = 1080 - 240 - 275 = 565px wide. Any other count uses three columns at 1080 -
                // 225 = 855px when 75dp is 225px.
                if(dynamic.getImageList().size()==4){
                    spanCount = 2;
                    int width = (GamefyApp.getScreenWidth()-DensityUtil.dpToPx(85,context))/3;
                    dynamicHolder.imageListView.getLayoutParams().width = GamefyApp.getScreenWidth()-DensityUtil.dpToPx(80,context)-width;
                }else{
                    dynamicHolder.imageListView.getLayoutParams().width = GamefyApp.getScreenWidth()-DensityUtil.dpToPx(75,context);
                }
                GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
                dynamicHolder.imageListView.setLayoutManager(layoutManager);
                dynamicHolder.imageListView.setAdapter(imageListAdapter);
                // Inside this listener, position is the tapped image's index and shadows the row
                // position.
                imageListAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, long id) {
                        //设置imageView参数
                        for (int i = 0; i < dynamic.getImageList().size(); i++) {
                            ImageInfo imageInfo = dynamic.getImageList().get(i);
                            imageInfo.imageViewWidth = v.getWidth();
                            imageInfo.imageViewHeight = v.getHeight();
                            int[] points = new int[2];
                            v.getLocationInWindow(points);
                            imageInfo.imageViewX = points[0];
                            imageInfo.imageViewY = points[1] - statusHeight;
                        }
                        Intent intent = new Intent(context, PicPreviewActivity.class);
                        Bundle bundle = new Bundle();
                        //添加Bundle到intent中
                        bundle.putSerializable("IMAGE_INFO", (Serializable) dynamic.getImageList());
                        bundle.putInt("CURRENT_ITEM", position);
                        bundle.putInt("share_tid", dynamic.getTid());
                        bundle.putString("share_title",  dynamic.getTitle());

                        intent.putExtras(bundle);
                        // The following overridePendingTransition(0,0) switches off the default
                        // window animation. It casts context to Activity, so the adapter must be
                        // created with an Activity.
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(0,0);
                    }
                });
            }else{
                dynamicHolder.imageListView.setVisibility(View.GONE);
            }



            dynamicHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = new User();
                    user.setUid(dynamic.getUid());
                    user.setNickname(dynamic.getNickname());


                }
            });


            dynamicHolder.videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the player for this entry's video id with the constant 3 as the second
                    // argument.
                    VideoFinal2Activity.start(context, dynamic.getVideo().getVideoId(),
                            3);
                }
            });


        }
    }

}
