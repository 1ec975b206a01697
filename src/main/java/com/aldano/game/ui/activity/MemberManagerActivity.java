/*
 * Lists the members of one team (Corps) and carries out the member actions that the list adapter
 * asks for. initData reads the Corps extra, binds a MemberAdapter that calls back into this
 * activity, and loads the member list through bonusCallback, which refills the shared members
 * list. The adapter callbacks open confirm dialogs. These dialogs lead to a leave or kick request;
 * the kick request also serves to dissolve the team when its flag is set. When the player leaves
 * or dissolves the team, the stored player info is reset, an event is sent, MyCorpsActivity opens
 * and this screen closes. A plain kick only reloads the list.
 */
package com.aldano.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.aldano.game.R;
import com.aldano.game.server.api.API_Team;
import com.aldano.game.server.entry.Corps;
import com.aldano.game.server.entry.Member;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.net.HttpUtils;
import com.aldano.game.third.AnalyticsHelper;
import com.aldano.game.third.UMConstant;
import com.aldano.game.ui.adapter.MemberAdapter;
import com.aldano.game.ui.dialog.TipDialog;
import com.aldano.game.ui.view.RippleView;
import com.aldano.gamefy.utils.ToastUtil;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.EmptyLayout;
import com.aldano.library.widget.recycle.BaseRecyclerAdapter;
import com.aldano.library.widget.recycle.WrapRecyclerView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberManagerActivity extends BaseActivity implements MemberAdapter.MemberAdapterListener, RippleView.OnRippleCompleteListener, BaseRecyclerAdapter.OnItemClickListener, PtrHandler {
    /**
     * The corps is passed as a Serializable extra under "corps_object", the key initData reads.
     */
    public static void start(Context context, Corps corps){
        Intent intent = new Intent(context, MemberManagerActivity.class);
        intent.putExtra("corps_object", corps);
        context.startActivity(intent);
    }
    /**
     * This tag is shared by every request, the leave and kick calls included, so onDestroy cancels
     * all of them with one cancelTag.
     */
    private static final String tag = "MemberManagerActivity";
    private RippleView rippleBack;
    private WrapRecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private MemberAdapter adapter;

    private List<Member> members;
    private Corps corps;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_manager;
    }

    @Override
    public void initView() {
        rippleBack = (RippleView) findViewById(R.id.ripple_back);
        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_member);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);

        // The EmptyLayout covers the refresh layout and shows loading until the first member-list
        // response arrives.
        emptyLayout = new EmptyLayout(this, refreshLayout);
        emptyLayout.showLoading();

        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        rippleBack.setOnRippleCompleteListener(this);
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // The retry button refetches only when initData found a corps; otherwise it just
                // shows loading.
                if(corps != null){
                    API_Team.ins().getTeamMemberList(tag, corps.getId(), bonusCallback);
                }
            }
        });
    }

    @Override
    public void initData() {
        // With no corps extra, nothing is bound or requested and the loading state set in initView
        // remains.
        corps = (Corps) getIntent().getSerializableExtra("corps_object");
        if(corps != null){
            if(members == null){
                members = new ArrayList<>();
            }

            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            // The adapter and this activity share one members list, so the callback updates it in
            // place and only needs to notify the adapter.
            adapter = new MemberAdapter(this,members);
            adapter.setOnItemClickListener(this);
            // The adapter reports remove and leave actions through this listener, which leads to
            // showRemoveMemberDialog and showLeaveDialog below.
            adapter.setMemberAdapterListener(this);
            recyclerView.setAdapter(adapter);
            API_Team.ins().getTeamMemberList(tag, corps.getId(), bonusCallback);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.ins().cancelTag(tag);
    }

    /**
     * The same callback serves the first load, retry, pull-to-refresh and the reload after a kick,
     * so every path ends the refresh animation and sets the empty-layout state here.
     */
    JsonResponseCallback bonusCallback = new JsonResponseCallback() {
        @Override
        public boolean onJsonResponse(JSONObject response, int errno, String info, int originStatusCode, boolean spam) {
            refreshLayout.refreshComplete();
            // Success needs an errno of 200 and a body; on any other result the info text is shown
            // as a toast and showEmptyOrError picks the state from the code.
            if (errno == 200 && response != null) {
                if(members != null){
                    members.clear();
                }
                JSONArray array = response.optJSONArray("list");
                if(array != null && array.length() > 0){
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is re-serialized and parsed by Gson into a Member.
                        Member member = new Gson().fromJson(array.optJSONObject(i).toString(), Member.class);
                        members.add(member);
                    }
                    adapter.notifyDataSetChanged();
                }

                // The members list is cleared on success, so a reply without list entries shows
                // the empty state.
                if(members.size() > 0){
                    emptyLayout.showContent();
                }else{
                    emptyLayout.showEmpty();
                }

            } else {
                ToastUtil.show(info);
                emptyLayout.showEmptyOrError(errno);
            }
            return false;
        }
    };


    @Override
    public void onClick(View v) {

    }


    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()){
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if(corps != null){
            API_Team.ins().getTeamMemberList(tag, corps.getId(), bonusCallback);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The pull starts only when the recycler view cannot scroll further up, that is, when it
        // is at the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onItemClick(View view, int viewType, long postion) {

    }

    @Override
    public void showRemoveMemberDialog(final Member member , final boolean dissolve) {
        TipDialog tipDialog = new TipDialog(this);
        if(dissolve){
            tipDialog.setMessage(getString(R.string.corps_dialog_dissolved_content));
            tipDialog.setConfirmButton(getString(R.string.corps_dialog_dissolved_ok), new TipDialog.OnTipClickListener() {
                @Override
                public void onClick(View v, TipDialog dialog) {
                    removeMember(member.getTid(), member.getId(), dissolve);
                    dialog.dismiss();
                }
            });
        }else{
            tipDialog.setMessage(getString(R.string.corps_dialog_kick_content, member.getName()));
            tipDialog.setConfirmButton(getString(R.string.corps_dialog_kick_ok), new TipDialog.OnTipClickListener() {
                @Override
                public void onClick(View v, TipDialog dialog) {
                    removeMember(member.getTid(), member.getId(), dissolve);
                    dialog.dismiss();
                }
            });
        }

        // Cancel only closes the dialog and sends no request.
        tipDialog.setCancelButton(getString(R.string.action_forget), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        tipDialog.show();
    }

    @Override
    public void showLeaveDialog(final Member member) {
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setMessage(getString(R.string.corps_dialog_leave_content));
        tipDialog.setConfirmButton(getString(R.string.corps_dialog_leave_ok), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                leaveTeam(member.getTid(), member.getId());
                dialog.dismiss();
            }
        });
        tipDialog.setCancelButton(getString(R.string.action_forget), new TipDialog.OnTipClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * onPreRequest shows a loading indicator before the request, and the response handler hides it
     * again before doing anything else.
     */
    private void leaveTeam(int t_id, int u_id){
        API_Team.ins().teamLeave(tag, t_id, u_id, new JsonResponseCallback() {
            @Override
            public boolean onPreRequest() {
                showLoading();
                return super.onPreRequest();
            }

            @Override
            public boolean onJsonResponse(JSONObject response, int statusCode, String info, int originStatusCode, boolean isFromCache) {
                dismissLoading();
                // On success the cached player info is given team id 0 and role 0 and saved, event
                // 24582 is sent, MyCorpsActivity is started, and this screen finishes. The toast
                // with the server's info text is shown whether the call succeeded or failed.
                if (statusCode == 200) {
                    AnalyticsHelper.onEvent(MemberManagerActivity.this, UMConstant.corps_leave);
                    Member member = UserManager.ins().getPlayerInfo();
                    member.setTid(0);
                    member.setRole(0);
                    UserManager.ins().savePlayerInfo(member);
                    EventManager.ins().sendEvent(24582, 0 , 0 , null);
                    Intent intent = new Intent(MemberManagerActivity.this, MyCorpsActivity.class);
                    startActivity(intent);
                    finish();
                }
                ToastUtil.show(info);
                return false;
            }
        });
    }


    /**
     * The team kick request serves two cases: a dissolve when the flag is true, and removing a
     * single member when it is false.
     */
    private void removeMember(int t_id, int u_id, final boolean dissolved){
        API_Team.ins().teamKick(tag, t_id, u_id, new JsonResponseCallback() {
            @Override
            public boolean onPreRequest() {
                showLoading();
                return super.onPreRequest();
            }

            @Override
            public boolean onJsonResponse(JSONObject response, int statusCode, String info, int originStatusCode, boolean isFromCache) {
                dismissLoading();
                if (statusCode == 200) {
                    // A dissolve ends the same way as a leave: the player's team id and role are
                    // reset to 0 and saved, event 24582 is sent, MyCorpsActivity opens and this
                    // activity finishes.
                    if(dissolved){
                        AnalyticsHelper.onEvent(MemberManagerActivity.this, UMConstant.corps_dissolved);
                        Member member = UserManager.ins().getPlayerInfo();
                        member.setTid(0);
                        member.setRole(0);
                        UserManager.ins().savePlayerInfo(member);
                        EventManager.ins().sendEvent(24582, 0 , 0 , null);
                        Intent intent = new Intent(MemberManagerActivity.this, MyCorpsActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        // A plain kick keeps the screen open: it sends event 24583 and reloads the
                        // member list through bonusCallback so the removed member disappears.
                        AnalyticsHelper.onEvent(MemberManagerActivity.this, UMConstant.corps_kick);
                        EventManager.ins().sendEvent(24583, 0 , 0 , null);
                        API_Team.ins().getTeamMemberList(tag, corps.getId(), bonusCallback);
                    }
                }
                // The server's info text is shown for both success and failure, after any
                // navigation already started.
                ToastUtil.show(info);
                return false;
            }
        });
    }
}
