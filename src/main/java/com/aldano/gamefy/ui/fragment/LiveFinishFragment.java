/*
 * Displays statistics for a finished live broadcast and closes its host activity when the close
 * button is tapped. newInstance stores a LiveFinish under the "live_finish" key, onAttach reads it
 * back, onCreateView inflates and caches the view once, and onActivityCreated writes the values
 * into the text views that now exist.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.LiveFinish;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.util.StringUtil;
import com.aldano.library.util.TimeUtil;
import com.aldano.library.widget.shape.RoundTextView;

public class LiveFinishFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "LiveFinishFragment";
    private View rootView;
    private TextView timeText, hotMaxText, shareCountText, hotNewText, diamondText;
    private ImageButton shareButton;
    private RoundTextView closeButton;
    private LiveFinish liveFinish;

    /**
     * Callers must build the fragment here, because onAttach expects the "live_finish" argument to
     * be present.
     */
    public static LiveFinishFragment newInstance(LiveFinish liveFinish) {
        LiveFinishFragment fragment = new LiveFinishFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_finish", liveFinish);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach, which runs before onCreateView and onActivityCreated, so the value is
        // ready when the views are filled.
        liveFinish = (LiveFinish) getArguments().getSerializable("live_finish");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only once; later calls return the cached view, which onDestroyView detached
        // from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_finish, container, false);
            timeText = (TextView) rootView.findViewById(R.id.tv_time);
            hotMaxText = (TextView) rootView.findViewById(R.id.tv_hot_max);
            shareCountText = (TextView) rootView.findViewById(R.id.tv_share_count);
            hotNewText = (TextView) rootView.findViewById(R.id.tv_hot_new);
            diamondText = (TextView) rootView.findViewById(R.id.tv_diamond);
            shareButton = (ImageButton) rootView.findViewById(R.id.ib_finish_share);
            closeButton = (RoundTextView) rootView.findViewById(R.id.btn_close);
            shareButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no LiveFinish, every text view keeps its layout default.
        if (liveFinish != null) {
            // Duration is multiplied by 1000 as a long before formatting, which keeps large values
            // from overflowing int.
            timeText.setText(TimeUtil.generateLiveTime(liveFinish.getDuration() * 1000L));
            // Online count is shown as a plain number, while share, watch and diamond counts go
            // through StringUtil.formatNumber.
            hotMaxText.setText(liveFinish.getOnlineNum() + "");
            shareCountText.setText(StringUtil.formatNumber(getActivity(), liveFinish.getShareNum()));
            hotNewText.setText(StringUtil.formatNumber(getActivity(), liveFinish.getWatchNum()));
            diamondText.setText(StringUtil.formatNumber(getActivity(), liveFinish.getDiamondsNum()));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is matched; it finishes the whole host activity, not just this
        // fragment.
        switch (v.getId()) {
            case R.id.btn_close:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
