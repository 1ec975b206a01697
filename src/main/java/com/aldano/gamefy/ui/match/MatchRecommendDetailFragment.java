/*
 * Shows up to three pictures taken from the MatchRecommend passed in the arguments. Each picture
 * is loaded through ImageLoader with a Glide RequestListener. When the bitmap is ready, the
 * listener stretches its ImageView to the screen width and sets the height so the bitmap's aspect
 * ratio is kept. Reading the arguments, finding the views and starting the loads all happen once
 * per fragment instance, guarded by the cached rootView.
 */
package com.aldano.gamefy.ui.match;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.MatchRecommend;
import com.aldano.gamefy.ui.adapter.RecommendDetailAdapter;
import com.aldano.gamefy.utils.ImageLoader;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MatchRecommendDetailFragment extends BaseFragment {

    private static final String TAG = "MatchRecommendSchFragment";
    private View rootView;
    private MatchRecommend recommend;
    private WrapRecyclerView recyclerView;
    private RecommendDetailAdapter adapter;
    private ImageView pic1;
    private ImageView pic2;
    private ImageView pic3;
    ArrayList<String> picUrls = new ArrayList<>();
    final int requestCode = 1001;

    public static MatchRecommendDetailFragment newInstance(MatchRecommend matchRecommend) {
        MatchRecommendDetailFragment fragment = new MatchRecommendDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", matchRecommend);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached rootView is returned on later calls, so the three image loads are started
        // only the first time the view is created.
        if (rootView == null) {
            recommend = (MatchRecommend) getArguments().getSerializable("data");
            rootView = View.inflate(getActivity(), R.layout.fragment_recommend_detail, null);
            pic1 = (ImageView) rootView.findViewById(R.id.pic1);
            pic2 = (ImageView) rootView.findViewById(R.id.pic2);
            pic3 = (ImageView) rootView.findViewById(R.id.pic3);
            // If the recommendation has no MSCount, no load is started and all three ImageViews
            // stay empty.
            if (recommend.getMSCount() != null) {

                ImageLoader.getInstance().loadImage(getActivity(),recommend.getMSCount().getPic1(),pic1,new RequestListener<BitmapDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<BitmapDrawable> target, boolean b) {
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(BitmapDrawable bitmapDrawable, Object o, Target<BitmapDrawable> target, DataSource dataSource, boolean b) {
                        // The height is computed by multiplying before dividing, so integer
                        // division does not lose the ratio: a screen 1080 wide and a 600x400
                        // bitmap give 1080*400=432000, and 432000/600=720.
                        pic1.getLayoutParams().width = GamefyApp.getScreenWidth();
                        pic1.getLayoutParams().height = GamefyApp.getScreenWidth()*bitmapDrawable.getBitmap().getHeight()/bitmapDrawable.getBitmap().getWidth();
                        // Returning false means the listener has not consumed the event, so Glide
                        // still sets the drawable into pic1 after the size change.
                        return false;
                    }
                });
                // Same loading and resizing as pic1, applied to the second picture.
                ImageLoader.getInstance().loadImage(getActivity(),recommend.getMSCount().getPic2(),pic2,new RequestListener<BitmapDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<BitmapDrawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(BitmapDrawable bitmapDrawable, Object o, Target<BitmapDrawable> target, DataSource dataSource, boolean b) {
                        pic2.getLayoutParams().width = GamefyApp.getScreenWidth();
                        pic2.getLayoutParams().height = GamefyApp.getScreenWidth()*bitmapDrawable.getBitmap().getHeight()/bitmapDrawable.getBitmap().getWidth();
                        return false;
                    }
                });
                // Same loading and resizing as pic1, applied to the third picture.
                ImageLoader.getInstance().loadImage(getActivity(),recommend.getMSCount().getPic3(),pic3,new RequestListener<BitmapDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<BitmapDrawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(BitmapDrawable bitmapDrawable, Object o, Target<BitmapDrawable> target, DataSource dataSource, boolean b) {
                        pic3.getLayoutParams().width = GamefyApp.getScreenWidth();
                        pic3.getLayoutParams().height = GamefyApp.getScreenWidth()*bitmapDrawable.getBitmap().getHeight()/bitmapDrawable.getBitmap().getWidth();
                        return false;
                    }
                });
            }

        }
        return rootView;
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.what;
        }
    };

}
