/*
 * Header for a corps detail page: an invite button that opens a share board and a six-column grid
 * of members. Tapping the member list area, clicking a member, or any touch-down on the grid opens
 * the member manager. Every action needs the corps set through setCorps first and does nothing
 * while it is null. setMemberData supplies the members and builds a fresh adapter each time.
 */
package com.aldano.game.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.game.helper.share.ShareUrlBuilder;
import com.aldano.game.server.entry.Corps;
import com.aldano.game.server.entry.Member;
import com.aldano.game.share.CustomShareBoard;
import com.aldano.game.ui.activity.MemberManagerActivity;
import com.aldano.game.ui.adapter.CorpsMemberAdapter;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CorpsDetailHeadView extends LinearLayout implements View.OnClickListener {
    private Button inviteButton;
    private LinearLayout memberListLayout;
    private WrapRecyclerView memberRecycler;

    private List<Member> members;
    private CorpsMemberAdapter memberAdapter;
    /**
     * Set only by setCorps; every click path checks it before acting.
     */
    private Corps corps;

    public CorpsDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inviteButton = (Button) findViewById(R.id.btn_invite);
        memberListLayout = (LinearLayout) findViewById(R.id.ll_member_list);
        memberRecycler = (WrapRecyclerView) findViewById(R.id.rv_member);
        // Nested scrolling is turned off so the grid does not scroll on its own inside the page
        // that holds this header.
        memberRecycler.setNestedScrollingEnabled(false);
        inviteButton.setOnClickListener(this);
        memberListLayout.setOnClickListener(this);
        if (members == null) {
            members = new ArrayList();
        }
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 6);
        memberRecycler.setLayoutManager(mLayoutManager);
        // Opens the member manager on the first touch-down but returns false, so the grid still
        // receives the rest of the gesture.
        memberRecycler.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (corps != null) {
                        MemberManagerActivity.start(getContext(), corps);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite:
                if (corps != null) {
                    // The cast requires the view to be hosted directly in an Activity context, or
                    // it throws ClassCastException.
                    CustomShareBoard customShareBoard = new CustomShareBoard((Activity) getContext(), CustomShareBoard.ShareFrom.COPRS);
                    String url = ShareUrlBuilder.getInstance().buildCorpsShareUrl(corps.getId());
                    // The share title wraps the corps name in double quotes. The share text is the
                    // description with the share URL appended, and the corps logo is used for both
                    // image arguments.
                    customShareBoard.prepareShare(ScreenUtil.getFormattedString(R.string.corps_join_share_title, new Object[]{"\"" + corps.getName() + "\""}),
                            ScreenUtil.getString(R.string.corps_join_share_desc), ScreenUtil.getString(R.string.corps_join_share_desc) + url,
                            corps.getLogo(), corps.getLogo(), url);
                    customShareBoard.showWithDim(true);
                }
                break;
            case R.id.ll_member_list:
                if (corps != null) {
                    MemberManagerActivity.start(getContext(), corps);
                }
                break;
        }
    }

    /**
     * Passing null keeps the current adapter, so the members already shown stay on screen.
     */
    public void setMemberData(List<Member> members) {
        this.members = members;
        if (members != null) {
            memberAdapter = new CorpsMemberAdapter(getContext(), members);
            memberAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long realPosition) {
                    if (corps != null) {
                        MemberManagerActivity.start(getContext(), corps);
                    }
                }
            });
            memberRecycler.setAdapter(memberAdapter);
        }
    }

    /**
     * A joinStatus of 2 hides the invite button; every other value shows it. This must be called
     * after inflation, because it touches the button.
     */
    public void setCorps(Corps corps,int joinStatus) {
        this.corps = corps;
        if(joinStatus==2)
            inviteButton.setVisibility(GONE);
        else
            inviteButton.setVisibility(VISIBLE);
    }
}
