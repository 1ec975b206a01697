/*
 * Shows a room's noble list as a closable panel whose background matches the screen orientation.
 * The list itself is a nested LiveNobleFragment for the room, placed in the fl_noble container in
 * onActivityCreated. The header shows the count in parentheses, first from the nobleNum argument
 * and later through setNobleNum. The close button only sends event 65538, and isVisible reports
 * whether the panel is added, not hidden and has a visible view.
 */
package com.aldano.gamefy.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.runtime.event.EventManager;

/**
 * Description: 直播间贵族页面 <br>
 */
public class LiveScreenNobleFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "LiveScreenNobleFragment";
    private View rootView;
    private String roomId;
    private int nobleNum;

    private LinearLayout containerLayout;
    private TextView nobleNumText;
    private FrameLayout nobleFrame;
    private ImageButton closeButton;

    public static LiveScreenNobleFragment newInstance(String roomid, int nobleNum) {
        LiveScreenNobleFragment fragment = new LiveScreenNobleFragment();
        Bundle args = new Bundle();
        args.putString("roomid", roomid);
        args.putInt("nobleNum", nobleNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments are read without a null check, so this fragment must be created through
        // newInstance; a missing "nobleNum" reads as 0.
        roomId = getArguments().getString("roomid");
        nobleNum = getArguments().getInt("nobleNum");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_screen_noble, container, false);
            containerLayout = (LinearLayout) rootView.findViewById(R.id.ll_container);
            nobleNumText = (TextView) rootView.findViewById(R.id.tv_noble_num);
            closeButton = (ImageButton) rootView.findViewById(R.id.ib_close);

            // The orientation is checked only on the first inflate; because the root view is
            // cached, a later orientation change in the same instance keeps the old background.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                containerLayout.setBackgroundResource(R.drawable.bg_screen_layout_land);
            } else {
                containerLayout.setBackgroundResource(R.drawable.bg_screen_layout_port);
            }
            closeButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a positive count is written, so 0 leaves the layout's own text.
        if (nobleNum > 0) {
            nobleNumText.setText("(" + nobleNum + ")");
        }
        // replace rather than add, so running this again puts one fresh LiveNobleFragment in
        // fl_noble instead of stacking a second one. commitAllowingStateLoss lets the commit go
        // ahead even after the state has been saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_noble, LiveNobleFragment.newInstance(roomId, true));
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_close:
                // Closing is left to whoever handles event 65538; this fragment does not remove
                // itself.
                EventManager.ins().sendEvent(65538, 0, 0, null);
                break;
        }
    }

    /**
     * nobleNumText is used directly, so this must be called only after onCreateView. 0 clears the
     * text, 12 shows "(12)", and a negative count leaves the text unchanged although nobleNum is
     * still stored.
     */
    public void setNobleNum(int count){
        nobleNum = count;
        if(count == 0){
            nobleNumText.setText("");
        }else if(count > 0){
            nobleNumText.setText("("+count+")");
        }
    }

    @Override
    public boolean isVisible(Context context) {
        // All four conditions must hold; for example, a fragment that is added but hidden, or
        // whose view is GONE, reports false.
        return isAdded() && !isHidden() && getView() != null && getView().getVisibility() == View.VISIBLE;
    }
}
