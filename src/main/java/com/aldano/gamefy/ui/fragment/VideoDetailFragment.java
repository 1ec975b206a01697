/*
 * Shows a video's title, tags and description inside a scroll view, built from the Video that
 * newInstance stores in the arguments. Views are bound in onCreateView and filled in
 * onActivityCreated, and tapping the title bar or the arrow sends event 12295. setSlidingPanel has
 * to be called before onActivityCreated for the scroll view to be handed to the panel.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Video;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.ClickUtil;
import com.aldano.library.widget.slidinguppanel.SlidingUpPanelLayout;

public class VideoDetailFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "VideoDetailFragment";

    private View rootView;
    private ScrollView scrollView;
    private RelativeLayout titleLayout;
    private TextView titleView, tagView, introView;
    private ImageButton arrowButton;

    private Video video;
    private SlidingUpPanelLayout slidingPanel;

    /**
     * Stores the video in the arguments bundle under "video_object", where onActivityCreated reads
     * it back.
     */
    public static VideoDetailFragment newInstance(Video video) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_object", video);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated on every call without caching; attachToRoot is false, so the container only
        // supplies layout parameters.
        rootView = inflater.inflate(R.layout.fragment_video_detail, container, false);

        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        tagView = (TextView) rootView.findViewById(R.id.tv_tag);
        introView = (TextView) rootView.findViewById(R.id.tv_intro);
        arrowButton = (ImageButton) rootView.findViewById(R.id.ib_arrow);

        titleLayout.setOnClickListener(this);
        arrowButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here, after onCreateView has bound the views; with a null video the views keep
        // their layout defaults.
        video = (Video) getArguments().getSerializable("video_object");
        if (video != null) {
            if (slidingPanel != null) {
                // 处理Slide和ScrollView之间的冲突问题
                slidingPanel.setScrollableView(scrollView);
            }

            titleView.setText(video.getTitle());
            if (!TextUtils.isEmpty(video.getTags())) {
                // A comma-separated tag list is shown with slashes, for example "a,b,c" becomes
                // "a/b/c"; empty or null tags leave the view unchanged.
                tagView.setText(video.getTags().replaceAll(",", "/"));
            }
            introView.setText(video.getVdesc());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title:
            case R.id.ib_arrow:
                // The event is sent only when ClickUtil.isFastDoubleClick returns false, so both
                // views share one guard against repeated taps.
                if (!ClickUtil.isFastDoubleClick()) {
                    EventManager.ins().sendEvent(12295, 0, 0, null);
                }
                break;
        }
    }

    public void setSlidingPanel(SlidingUpPanelLayout panel) {
        this.slidingPanel = panel;
    }

    @Override
    public boolean isVisible(Context context) {
        // Reports visible only when the fragment is added, not hidden, and its root view exists
        // with VISIBLE visibility.
        if ((!isAdded()) || isHidden() || (getView() == null) || (getView().getVisibility() != View.VISIBLE))
            return false;
        return true;
    }
}
