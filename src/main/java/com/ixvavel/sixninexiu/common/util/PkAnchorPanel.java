/*
 * Shows a panel of up to four PK anchors over a live room, with a countdown, and lets the viewer
 * switch to another anchor's stream. The constructor binds the views, keeps the panel hidden and
 * requests the room's PK state. The HTTP callback posts message 1 (parsed data) or 2 (failure) to
 * the handler, which calls updatePk or hide. updatePk copies the anchors into the shared `anchors`
 * list, binds the four slots and starts a self-rescheduling message-3 countdown that hides the
 * panel and pauses the player once it runs out. Slot clicks pass the chosen anchor and its stream
 * URL to the listener, skipping repeats through lastStreamUrl; a close-room broadcast drops all
 * pending messages and unregisters.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.bean.Domain;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResponse;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.fragment.MBLiveRoomFragment;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Extends BaseReceiverDialog so the close-room action added in addActions reaches onReceive.
 */
public class PkAnchorPanel extends BaseReceiverDialog implements View.OnClickListener {
    private LinearLayout firstAnchorLayout,secondAnchorLayout,thirdAnchorLayout,fourthAnchorLayout;
    private CircularImageView firstAnchorIcon,secondAnchorIcon,thirdAnchorIcon,fourthAnchorIcon;
    private TextView firstAnchorContribution,secondAnchorContribution,thirdAnchorContribution,fourthAnchorContribution;
    private TextView countdownView;
    /**
     * Scratch slot pointers that bindAnchor's switch sets and then uses in the same call; their
     * values carry no meaning between calls.
     */
    LinearLayout currentLayout;
    CircularImageView currentAvatar;
    TextView currentContribution;
    /**
     * Seconds left, lowered by one per message-3 tick; the panel hides only after it drops below
     * zero, so 0 is still shown for one tick.
     */
    private int remainingTime;
    /**
     * Slot order follows list order, so index 0 to 3 maps to the first to fourth layout; any
     * entries after the fourth are kept but never shown.
     */
    private List<PKAnchorInfo> anchors = new ArrayList<>();
    // 1: PK状态返回, 2: 请求失败, 3: 倒计时每秒刷新
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // A null obj means the response parsed to null (for example, bad JSON) and is
                // treated like having no PK.
                case 1:
                    if(msg.obj !=null){
                        updatePk((PKData) msg.obj);
                    }
                    else {
                        hide();
                    }
                    break;
                case 2:
                    hide();
                    break;
                // Each tick shows the value and then lowers it. Starting at 2, the ticks show 2, 1
                // and 0, and on the fourth tick (-1) the panel hides and the player is paused.
                case 3:
                    if(remainingTime <0){
                        hide();
                        listener.pauseVideoPlayer();
                    }else {
                        countdownView.setText(CommonUtil2.formatTime(remainingTime));
                        remainingTime --;
                        // The chain keeps going only through this resend; removeMessages(3) or
                        // removeCallbacksAndMessages stops it.
                        handler.sendEmptyMessageDelayed(3,1000);
                    }
                    break;
            }
        };
    };
    private View rootView;
    private RoomInfo room;
    private MBLiveRoomFragment listener;
    /**
     * Stream URL last sent to the listener, used to skip sending the same stream twice in a row.
     */
    private String lastStreamUrl = "";

    /**
     * Starts the network request right away, so the panel shows nothing until the handler receives
     * the result.
     */
    public PkAnchorPanel(Activity activity, View pkroot, MBLiveRoomFragment listener, RoomInfo room) {
        this.rootView = pkroot;
        this.room = room;
        this.listener = listener;
        bindViews(rootView);
        fetchPkState();
    }

    private void bindViews(View rootView) {
        // The panel stays hidden until updatePk gets data with a nonzero is_pk and a non-empty
        // user list.
        rootView.setVisibility(View.GONE);
        firstAnchorLayout = (LinearLayout) rootView.findViewById(R.id.ll_pk_fristAnchor);
        firstAnchorIcon = (CircularImageView) rootView.findViewById(R.id.fristAnchor_icon);
        firstAnchorContribution = (TextView) rootView.findViewById(R.id.fristAnchor_contributionvalue);
        secondAnchorLayout = (LinearLayout) rootView.findViewById(R.id.ll_pk_secondAnchor);
        secondAnchorIcon = (CircularImageView) rootView.findViewById(R.id.secondAnchor_icon);
        secondAnchorContribution = (TextView) rootView.findViewById(R.id.secondAnchor_contributionvalue);
        thirdAnchorLayout = (LinearLayout) rootView.findViewById(R.id.ll_pk_thirdAnchor);
        thirdAnchorIcon = (CircularImageView) rootView.findViewById(R.id.thirdAnchor_icon);
        thirdAnchorContribution = (TextView) rootView.findViewById(R.id.thirdAnchor_contributionvalue);
        fourthAnchorLayout = (LinearLayout) rootView.findViewById(R.id.ll_pk_fourthAnchor);
        fourthAnchorIcon = (CircularImageView) rootView.findViewById(R.id.fourthAnchor_icon);
        fourthAnchorContribution = (TextView) rootView.findViewById(R.id.fourthAnchor_contributionvalue);
        countdownView = (TextView) rootView.findViewById(R.id.tv_pk_endtime);

        firstAnchorLayout.setOnClickListener(this);
        secondAnchorLayout.setOnClickListener(this);
        thirdAnchorLayout.setOnClickListener(this);
        fourthAnchorLayout.setOnClickListener(this);
    }

    public void updatePk(PKData data) {
        // This path hides the root but leaves `anchors` as it was, unlike hide().
        if (data == null || data.getIs_pk() == 0) {
            rootView.setVisibility(View.GONE);
        } else {
            // With an empty or null user list, visibility and the countdown stay as they were;
            // only the clickability below is updated.
            if (data.getUser() != null && data.getUser().size() > 0) {
                anchors.clear();
                anchors.addAll(data.getUser());
                rootView.setVisibility(View.VISIBLE);

                bindAnchor(0);
                bindAnchor(1);
                bindAnchor(2);
                bindAnchor(3);

                remainingTime = data.getRemaintime();
                countdownView.setText(CommonUtil2.formatTime(remainingTime));
                // Removing any pending tick first keeps two chains from running, which would lower
                // the count twice per second.
                handler.removeMessages(3);
                handler.sendEmptyMessage(3);
            }
            // When isMic is 1, none of the slots respond to taps, so no stream switch can be sent.
            if (data.getIsMic() == 1) {
                firstAnchorLayout.setClickable(false);
                secondAnchorLayout.setClickable(false);
                thirdAnchorLayout.setClickable(false);
                fourthAnchorLayout.setClickable(false);
            }else {
                firstAnchorLayout.setClickable(true);
                secondAnchorLayout.setClickable(true);
                thirdAnchorLayout.setClickable(true);
                fourthAnchorLayout.setClickable(true);
            }
        }
    }

    /**
     * 根据索引绑定主播
     * @param index
     */
    private void bindAnchor(int index) {
        // The switch has no default case, so only indexes 0 to 3 choose a slot.
        switch (index){
            case 0:
                currentLayout = firstAnchorLayout;
                currentAvatar = firstAnchorIcon;
                currentContribution = firstAnchorContribution;
                break;
            case 1:
                currentLayout = secondAnchorLayout;
                currentAvatar = secondAnchorIcon;
                currentContribution = secondAnchorContribution;
                break;
            case 2:
                currentLayout = thirdAnchorLayout;
                currentAvatar = thirdAnchorIcon;
                currentContribution = thirdAnchorContribution;
                break;
            case 3:
                currentLayout = fourthAnchorLayout;
                currentAvatar = fourthAnchorIcon;
                currentContribution = fourthAnchorContribution;
                break;
        }
        // Empty slots use INVISIBLE rather than GONE, so they still take up their space in the
        // layout.
        if(index < anchors.size()){
            currentLayout.setVisibility(View.VISIBLE);
            // The avatar's tag holds the last image URL loaded into it, so a price-only rebind
            // does not reload the same picture.
            if(!anchors.get(index).getHeadimage().equals(currentAvatar.getTag())){
                NineShowApplication.displayImage(currentAvatar,anchors.get(index).getHeadimage());
                currentAvatar.setTag(anchors.get(index).getHeadimage());
            }
            currentContribution.setText(""+anchors.get(index).getTotalprice());
        }else {
            currentLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch needs the list to be longer than the slot index and the anchor's rid to
        // differ from this room's rid, so tapping the current room's own anchor does nothing.
        if(v.getId() == R.id.ll_pk_fristAnchor){
            if(anchors.size()>0 && room.getRid() != anchors.get(0).getRid()){
                String url = buildStreamUrl(anchors.get(0).getDomain());
                // If the URL matches the last one sent, nothing is sent. A URL that buildStreamUrl
                // leaves empty matches the starting value and is not sent either.
                if(!lastStreamUrl.equals(url)){
                    listener.sendPkAnchorInfo(anchors.get(0),url);
                    lastStreamUrl = url;
                }
            }
        }else if(v.getId() == R.id.ll_pk_secondAnchor){
            if(anchors.size()>1 && room.getRid() != anchors.get(1).getRid()){
                String url = buildStreamUrl(anchors.get(1).getDomain());
                if(!lastStreamUrl.equals(url)){
                    listener.sendPkAnchorInfo(anchors.get(1),url);
                    lastStreamUrl = url;
                }
            }
        }else if(v.getId() == R.id.ll_pk_thirdAnchor){
            if(anchors.size()>2 && room.getRid() != anchors.get(2).getRid()){
                String url = buildStreamUrl(anchors.get(2).getDomain());
                if(!lastStreamUrl.equals(url)) {
                    listener.sendPkAnchorInfo(anchors.get(2), url);
                    lastStreamUrl = url;
                }
            }
        }else if(v.getId() == R.id.ll_pk_fourthAnchor){
            if(anchors.size()>3 && room.getRid() != anchors.get(3).getRid()){
                String url = buildStreamUrl(anchors.get(3).getDomain());
                if(!lastStreamUrl.equals(url)) {
                    listener.sendPkAnchorInfo(anchors.get(3), url);
                    lastStreamUrl = url;
                }
            }
        }
    }

    /**
     * Clears the repeat check so that the same anchor's stream can be sent again.
     */
    public void resetLastUrl(){
        lastStreamUrl = "";
    }

    /**
     * Joins video_domain and video_flow as they are, so domain "D" and flow "F" give "DF"; an
     * empty flow gives an empty result whatever the domain is.
     */
    private String buildStreamUrl(Domain domain) {
        String url = "";
        if(!TextUtils.isEmpty(domain.getVideo_flow())){
            url = domain.getVideo_domain()+domain.getVideo_flow();
        }
        return url;
    }

    /**
     * 重新开始倒计时
     * @param msg
     */
    public void restartCountdown(int msg){
        // Stores msg-1 and ticks at once, so restartCountdown(10) shows 9 straight away, reaches 0
        // nine seconds later and hides on the following tick.
        handler.removeMessages(3);
        remainingTime = msg-1;
        handler.sendEmptyMessage(3);
    }

    /**
     * Matches uid against each anchor's uid turned into a string, updates only the first match,
     * and then redraws just that slot.
     */
    public void updateTotalPrice(String uid, String totalPrice) {
        int index = -1;
        for (int i = 0; i < anchors.size(); i++) {
           if(uid.equals(""+anchors.get(i).getUid())){
               index = i;
               anchors.get(i).setTotalprice(totalPrice);
               break;
           }
        }
        if(index >= 0){
            bindAnchor(index);
        }
    }

    /**
     * Empties the anchor list too, so later clicks and price updates find nothing until updatePk
     * fills it again.
     */
    public void hide(){
        rootView.setVisibility(View.GONE);
        anchors.clear();
    }
    private void fetchPkState() {
        NSHttpClient client = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("rid", room.getRid());
        // The room's rid is the only request parameter.
        client.get("https://api.liveshow.example/v2/room_live/getRoomPkState", params, new BaseJsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  Object response) {
                handleFailure(statusCode, headers, throwable, rawJsonData, (PKResponse) response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  Object response) {
                handleSuccess(statusCode, headers, rawJsonResponse, (PKResponse) response);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parsePkResponse(rawJsonData, isFailure);
            }

            protected PKResponse parsePkResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                PKResponse info = null;
                try {
                    // Malformed JSON is logged and gives null, which handleSuccess passes on as a
                    // null obj, so the panel hides.
                    info = gson.fromJson(rawJsonData, PKResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                      PKResponse response) {
                // Results go through the handler, so updatePk and hide run on the thread that owns
                // the handler.
                Message msg = handler.obtainMessage();
                if(response == null){
                    msg.obj = null;
                }else {
                    msg.obj = response.getData();
                }
                msg.what = 1;
                handler.sendMessage(msg);
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                      PKResponse response) {

                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);

            }
        });
    }

    @Override
    public void onReceive(String action, int code, Bundle arg3) {
        super.onReceive(action, code, arg3);
        if("action_closeing_liveroom".equals(action)){
            // Dropping every pending message stops the countdown and any PK result still in the
            // queue before the panel unregisters.
            handler.removeCallbacksAndMessages(null);
            release();
        }
    }

    @Override
    public void addActions(IntentFilter filter) {
        super.addActions(filter);
        filter.addAction("action_closeing_liveroom");
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void release() {
        // isEnabled always returns true here, so release always unregisters the inherited tag from
        // the EventBus registry.
        if (isEnabled()) {
            EventBus.getInstance().getRegistry().unregister(tag);
        }
    }


}
