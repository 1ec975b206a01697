/*
 * Shows a horizontal strip of TV programmes from the programme API, with details for the selected
 * one below it: name, time range, presenter, comments and past videos. onCreateView inflates and
 * caches the view once and starts the list request. programListCallback fills the shared
 * programmes list, checks entry 0 and loads its details. A tab tap moves the checked flag and
 * selectedIndex, reloads the details and animates the strip toward centring that tab. Every
 * request carries TAG, so onDestroy can cancel them. The presenter's heart refresh follows
 * onResume and onPause. The host can call helpers to lift the comment input above the keyboard and
 * to hide the keyboard.
 */
package com.aldano.gamefy.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.api.API_TV;
import com.aldano.gamefy.server.entry.Presenter;
import com.aldano.gamefy.server.entry.Programme;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.gamefy.ui.adapter.ProgramTabAdapter;
import com.aldano.gamefy.ui.view.PastVideoView;
import com.aldano.gamefy.ui.view.PresenterMessageView;
import com.aldano.gamefy.ui.view.PresenterView1;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.library.base.BaseFragment;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.util.ViewUtil;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramInfoFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    private static final String TAG = "ProgramInfoFragment";
    private View rootView;
    private NestedScrollView scrollView;
    private WrapRecyclerView tabList;
    private TextView programNameText;
    private TextView programTimeText;
    private PresenterView1 presenterView;
    private PresenterMessageView messageView;
    private ImageView giftButton;
    private PastVideoView pastVideoView;
    private ProgramTabAdapter programAdapter;
    private List<Programme> programmes;
    /**
     * Width of the most recently tapped tab, measured at tap time and used in the centring math.
     */
    private int itemWidth = 0;
    /**
     * Half the screen width, in the same screen coordinates that getGlobalVisibleRect reports.
     */
    private int centerX = 0;
    /**
     * Index of the checked tab; it must match the single Programme whose checked flag is true.
     */
    private int selectedIndex = 0;
    private String[] categoryNames = {"休闲街区", "游戏大厅", "每日游报", "风云赛场", "综艺养成电竞少女", "大神职点", "新游尝鲜坊", "玩物尚志"};
    public ProgramInfoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so on later creations the adapter setup and the list
        // request are skipped and the same tree is returned.
        if(rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_program, container, false);
            scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);
            tabList = (WrapRecyclerView) rootView.findViewById(R.id.rv_tab);
            programNameText = (TextView) rootView.findViewById(R.id.tv_program);
            programTimeText = (TextView) rootView.findViewById(R.id.tv_program_time);
            presenterView = (PresenterView1) rootView.findViewById(R.id.presenter_view);
            messageView = (PresenterMessageView) rootView.findViewById(R.id.message_view);
            giftButton = (ImageView) rootView.findViewById(R.id.iv_send_gift);
            pastVideoView = (PastVideoView) rootView.findViewById(R.id.past_view);
            giftButton.setOnClickListener(this);
            centerX = GamefyApp.getScreenWidth()/2;
            // The adapter is given this same list instance, so the callback's clear and add calls
            // show up after notifyDataSetChanged.
            if(this.programmes == null) this.programmes = new ArrayList<>();
            LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tabList.setLayoutManager(layoutManager);
            programAdapter = new ProgramTabAdapter(getActivity(),this.programmes);
            programAdapter.setOnItemClickListener(this);
            tabList.setAdapter(programAdapter);
            ((SimpleItemAnimator) tabList.getItemAnimator()).setSupportsChangeAnimations(false);
            // Asynchronous; the UI stays empty until programListCallback runs.
            API_TV.ins().getTVProgramme(TAG, programListCallback);

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenterView != null)presenterView.resumeHeartRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(presenterView != null)presenterView.pauseHeartRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root must be detached from its old parent, because adding a view that still
        // has a parent throws when it is returned again from onCreateView.
        if(rootView != null)((ViewGroup)rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the list, presenter, comment and past-video requests, since all of them were
        // issued with TAG.
        HttpUtils.ins().cancelTag(TAG);
        if(presenterView != null)presenterView.stopTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send_gift:
                if(presenterView != null)presenterView.onRewardClick();
                break;
        }
    }

    @Override
    public void onItemClick(View itemView, int position, long id) {
        // Tapping the tab that is already checked does nothing.
        if(selectedIndex != position) {
            Programme programme = programmes.get(position);
            if (programme != null) {
                programNameText.setText(programme.getName());
                programTimeText.setText("节目时间:" + programme.getTime_range());
                pastVideoView.loadPastVideos(TAG, programme);
                // The previous entry is read before selectedIndex is overwritten below, so both
                // rows get notifyItemChanged.
                Programme lastProgramme = programmes.get(selectedIndex);
                if (lastProgramme != null) {
                    lastProgramme.setChecked(false);
                    programAdapter.notifyItemChanged(selectedIndex);
                    selectedIndex = position;
                    programme.setChecked(true);
                    programAdapter.notifyItemChanged(selectedIndex);
                    // scroll distance that moves the clicked tab toward the screen center
                    Rect outRect = new Rect();
                    itemView.getGlobalVisibleRect(outRect);
                    itemWidth = itemView.getWidth();
                    int length = 0;
                    // Centring uses the visible part of the tab. Example with centerX 540 and
                    // itemWidth 200: fully visible at left 700 gives 700+100-540 = 260. Clipped to
                    // 60px at the right edge (left 1020) gives 100-60+540 = 580. Clipped to 150px
                    // at the left edge (left 0) gives 150-100-540 = -490. Each of these moves the
                    // tab's true centre onto 540.
                    if (outRect.right - outRect.left < itemWidth) {
                        // Less than half of the tab shows, so the hidden width beyond the midpoint
                        // is added to the distance from the centre.
                        if (outRect.right - outRect.left < itemWidth / 2) {
                            if (outRect.left < centerX)
                                length = -(itemWidth / 2 - (outRect.right - outRect.left) + (centerX));
                            else
                                length = (itemWidth / 2 - (outRect.right - outRect.left) + (centerX));
                        } else {
                            if (outRect.left < centerX)
                                length = outRect.right - outRect.left - itemWidth / 2 - (centerX);
                            else
                                length = (centerX) - (outRect.right - outRect.left) + itemWidth / 2;
                        }
                    } else {
                        // The tab is fully visible, so its midpoint is simply moved onto centerX.
                        length = outRect.left + itemWidth / 2 - (centerX);
                    }
                    // A positive length scrolls the content left and a negative length scrolls it
                    // right.
                    animateScrollTo(length);
                    presenterView.loadCompere(TAG, programme);
                    // Only the programme's compere id is set on this Presenter, which is all that
                    // is passed to load the comments.
                    Presenter presenter = new Presenter();
                    presenter.setId(programme.getCompereId());
                    messageView.loadComments(TAG, presenter);
                }
            }
        }
    }

    /**
     * Measures the room between the input's top and the screen bottom, minus a 25dp margin, and
     * scrolls by the amount the keyboard toolbar would cover. Example: screen 1920, input top
     * 1500, 25dp at density 3 = 75, giving 345 of room; a toolbar height of 800 scrolls by 455.
     */
    public void scrollToInput(int keyboardToolBarHeight) {
        if(messageView != null && messageView.getInputView() != null){
            int[] location = new int[2];
            messageView.getInputView().getLocationOnScreen(location);
            int inputInt  = GamefyApp.getScreenHeight() -location[1]- PhoneUtil.dip2px(getActivity(),25);
            int offset = keyboardToolBarHeight - inputInt;
            if(offset>0){
                scrollView.smoothScrollBy(0,offset);
            }
        }
    }

    /**
     * Only in portrait, and only for touches outside the input, does this hide the keyboard. It
     * always returns false, so the caller keeps dispatching the event.
     */
    public boolean hideInputIfOutside(MotionEvent event) {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
            if(messageView != null && messageView.getInputView() != null){
                boolean isInside =  ViewUtil.isInsideView(event,messageView.getInputView());
                if(! isInside){
                    SoftInputUtils.hideSoftInput(messageView.getInputView());
                }
            }
        }
        return false;
    }
    JsonResponseCallback programListCallback = new JsonResponseCallback() {

        @Override
        public boolean onJsonResponse(JSONObject json, int statusCode, String msg, int requestCode, boolean isCache) {
            // On a non-200 status or a null body, the current list and detail views are left as
            // they are.
            if(statusCode == 200 && json != null){
                if(programmes != null) programmes.clear();
                // Reset together with checking entry 0 below, keeping the selection invariant
                // after a reload.
                selectedIndex = 0;
                JSONArray list = json.optJSONArray("list");
                if(list != null && list.length() > 0){
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.optJSONObject(i);
                        Gson gson = new Gson();
                        Programme programme = gson.fromJson(obj.toString(), Programme.class);
                        // The first entry is both pre-checked and used to fill all detail views.
                        if(i == 0){
                            programNameText.setText(programme.getName());
                            programTimeText.setText("节目时间:" + programme.getTime_range());
                            programme.setChecked(true);
                            presenterView.loadCompere(TAG, programme);
                            pastVideoView.loadPastVideos(TAG, programme);
                            Presenter presenter = new Presenter();
                            presenter.setId(programme.getCompereId());
                            messageView.loadComments(TAG, presenter);
                        }
                        programmes.add(programme);
                    }
                }
                if(programAdapter != null) programAdapter.notifyDataSetChanged();
            }
            return false;
        }
    };
    /**
     * Animates from 0 to total over 200ms. Each frame scrolls the strip by the change since the
     * previous frame, so the steps add up to total.
     */
    private void animateScrollTo(int total) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(total);
        valueAnimator.setDuration(200);
        // A one-element array lets the anonymous listener update the running value while the
        // variable stays effectively final.
        final int[] lastValue = {0};
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator ani) {
                int animatedValue = (Integer) ani.getAnimatedValue();
                tabList.scrollBy(animatedValue - lastValue[0], 0);
                lastValue[0] = animatedValue;

            }
        });
        valueAnimator.start();
    }

    /**
     * Appends one Programme per category label to programmes, with only its compere name set. The
     * entry at selectedIndex is marked checked.
     */
    private void addPlaceholderProgrammes() {
        for (int i = 0; i < categoryNames.length; i++) {
            Programme programme = new Programme();
            if (i == selectedIndex) {
                programme.setChecked(true);
            }
            programme.setCompereName(categoryNames[i]);

            programmes.add(programme);
        }
    }
}
