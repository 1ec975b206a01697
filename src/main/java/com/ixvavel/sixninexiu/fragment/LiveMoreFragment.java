/*
 * Shows the in-room "more" menu as a grid and runs the action for the tapped cell. initViews picks
 * the icon and title lists from anchorMenu and menuType, so setAnchorMenu and setMenuType must be
 * called before the view is created; onActivityCreated then attaches the adapter. Taps arrive in
 * onLayoutClick, which matches the cell's tag against the menu's drawable ids and then starts an
 * activity, opens a popup or helper, or asks for login when NineShowApplication.userInfo is null.
 * Most actions read room data from roomCallback, so setRoomCallback must supply it first. Helpers
 * are created lazily, hidden by releaseHelpers and released in onDestroyView.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.FeedbackActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.ZodiacActivity;
import com.ixvavel.sixninexiu.adapter.LiveMoreAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.ixvavel.sixninexiu.common.util.BroadcastEditPopup;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.FansHelper;
import com.ixvavel.sixninexiu.common.util.GameDownloadUtil;
import com.ixvavel.sixninexiu.common.util.LuckDrawManager;
import com.ixvavel.sixninexiu.common.util.MbOperationDialog;
import com.ixvavel.sixninexiu.common.util.NicknameEditPopup;
import com.ixvavel.sixninexiu.common.util.RoomViewHost;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.game.LiveRoomGamesActivity;
import com.ixvavel.sixninexiu.service.LuckDrawDownLoadService;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveMoreFragment extends Fragment implements View.OnClickListener, ScaleLinearLayout.OnLayoutClickListener {
    /**
     * Parallel to menuTitles: entry i of each list describes the same cell. onLayoutClick compares
     * tags with these same drawable ids.
     */
    private List<Integer> menuIcons;
    private List<String> menuTitles;
    private GridView gridView;
    /**
     * Obtained through FansHelper.getInstance and initialised on first use. onDestroyView releases
     * and nulls it, so the next view initialises it again.
     */
    private FansHelper fansHelper;
    private MbOperationDialog blacklistHelper;//举报拉黑工具类
    //修改昵称工具类
    private NicknameEditPopup editHelper;
    /**
     * LuckDraw helper, set up once on first use with the room's empty stub, room id and the user's
     * money. onDestroyView releases it but keeps the reference.
     */
    private LuckDrawManager payHelper;
    private ViewStub fansStub;
    private boolean anchorMenu = false; // 是否为主播菜单
    private int menuType = 0;   // 0:粉丝榜  其他:豪华榜
    //广播
    private BroadcastEditPopup broadcastHelper;
    private RoomViewHost roomCallback;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_live_more_layout, container, false);
        initViews(view);
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the grid, which actions that launch another activity disable.
        gridView.setEnabled(true);
    }

    public void onDestroyView() {
        super.onDestroyView();
        if (fansHelper != null) {
            fansHelper.release();
            fansHelper = null;
        }
        if (payHelper != null) {
            payHelper.release();
        }
    }

    /**
     * Hides or dismisses any helper that exists without releasing it, so the same instances can be
     * shown again.
     */
    public void releaseHelpers() {
        if (this.fansHelper != null) {
            this.fansHelper.hide();
        }
        if (this.editHelper != null) {
            this.editHelper.dismiss();
        }
        if (payHelper != null) {
            payHelper.hide();
        }
        if (broadcastHelper != null) {
            broadcastHelper.dismiss();
        }
    }

    private void initViews(View view) {
        // Cell counts: the anchor menu has 10, menuType 0 has 13 and other types have 8. In each
        // branch both lists must keep the same length and order.
        if (anchorMenu) {
            menuIcons = new ArrayList<>(Arrays.asList(R.drawable.ns_live_more_charge, R.drawable.ns_live_more_shop, R.drawable.ns_live_more_edit, R.drawable.ns_live_more_broadcast,
                    R.drawable.ns_live_more_subtitle,
                    R.drawable.ns_live_more_service, R.drawable.ns_live_more_luck, R.drawable.ns_live_more_football, R.drawable.ns_live_more_egg, R.drawable.ns_live_more_black));

            menuTitles = new ArrayList<String>(Arrays.asList("充值", "商城", "修改昵称", "广播", "弹幕","客服中心", "幸运转盘", "动感足球", "砸蛋", "举报拉黑"));
        } else {
            if (menuType == 0) {
                menuIcons = new ArrayList<>(Arrays.asList(R.drawable.ns_live_more_charge, R.drawable.ns_live_more_shop, R.drawable.ns_live_more_edit, R.drawable.ns_live_more_fans, R.drawable.ns_live_more_broadcast,
                        R.drawable.ns_live_more_subtitle,
                        R.drawable.ns_live_more_service
                        , R.drawable.ns_live_more_feedback, R.drawable.ns_live_more_luck,
                        R.drawable.ns_live_more_zodiac, R.drawable.ns_live_more_football, R.drawable.ns_live_more_egg, R.drawable.ns_live_more_black));
                menuTitles = new ArrayList<String>(Arrays.asList("充值", "商城", "修改昵称", "粉丝榜", "广播", "弹幕", "客服中心"
                        , "问题反馈", "幸运转盘", "十二生肖", "动感足球", "砸蛋", "举报拉黑"));
            } else {
                menuIcons = new ArrayList<>(Arrays.asList(R.drawable.ns_live_more_charge, R.drawable.ns_live_more_shop, R.drawable.ns_live_more_edit, R.drawable.ns_live_more_deluxe, R.drawable.ns_live_more_broadcast,
                        R.drawable.ns_live_more_subtitle,
                        R.drawable.ns_live_more_service, R.drawable.ns_live_more_black));
                menuTitles = new ArrayList<String>(Arrays.asList("充值", "商城", "修改昵称", "豪华榜", "广播", "弹幕", "客服中心", "举报拉黑"));
            }
        }
        gridView = (GridView) view.findViewById(R.id.live_more_grid);
        fansStub = (ViewStub) view.findViewById(R.id.live_fans_stub);
        // Created here, yet onLayoutClick still re-creates it if it is null.
        blacklistHelper = new MbOperationDialog();
    }

    private void setupAdapter() {
        // The fragment itself receives the cell taps through onLayoutClick.
        LiveMoreAdapter adapter = new LiveMoreAdapter(getActivity(), menuIcons, menuTitles);
        adapter.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
    }

    private void initData() {
    }

    public void setMenuType(int type) {
        this.menuType = type;
    }

    public void setAnchorMenu(boolean anchor) {
        anchorMenu = anchor;
    }

    public void setRoomCallback(RoomViewHost callback) {
        this.roomCallback = callback;
    }

    public void onClick(View v) {
    }

    @Override
    public void onLayoutClick(View clickedView) {
        // The tag must be an Integer; it is unboxed, and the value in roomId is compared only with
        // the menu's drawable ids.
        int roomId = (int) clickedView.getTag(R.id.tag_live_more);
        if (roomId == R.drawable.ns_live_more_charge) {

            if (NineShowApplication.userInfo == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
            } else {
                CommonUtil2.startRecharge(getActivity());
            }
        } else if (roomId == R.drawable.ns_live_more_fans) {
            StatisticsHelper.onPageEnd("90103");
            // The fans and deluxe cells share this path: set the helper up once with the fans stub
            // and the room id, then show it only for menuType 0; menuType 1 does nothing here.
            if (fansHelper == null) {
                fansHelper = FansHelper.getInstance();
                fansHelper.init(getActivity(), fansStub, roomCallback.getRoomId());
            }
            if (menuType == 0) {
                fansHelper.show();
            } else if (menuType == 1) {
                if (roomCallback != null) {
                }
            }
        } else if (roomId == R.drawable.ns_live_more_shop) {
            if (NineShowApplication.userInfo == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
            } else {
                // Opens SeatListFragment inside SubPageActivity, passing its class under
                // CLASSFRAMENT, and keeps the grid disabled until onResume.
                Intent intent = new Intent(this.getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", SeatListFragment.class);
                startActivity(intent);
                gridView.setEnabled(false);
            }
        } else if (roomId == R.drawable.ns_live_more_edit) {
            if (NineShowApplication.userInfo == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
            } else {
                // One NicknameEditPopup per fragment, created on first use and reused.
                if (editHelper == null) {
                    editHelper = new NicknameEditPopup(roomCallback);
                }
                editHelper.show(1);
            }
        } else if (roomId == R.drawable.ns_live_more_broadcast) {
            if (NineShowApplication.userInfo == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_broadcast));
            } else {
                // The broadcast and subtitle cells share one BroadcastEditPopup; only the argument
                // to show differs, 4 here and 5 below.
                if (broadcastHelper == null) {
                    broadcastHelper = new BroadcastEditPopup(roomCallback, roomCallback.getRoomId());
                }
                broadcastHelper.show(4);
            }
        } else if (roomId == R.drawable.ns_live_more_subtitle) {
            if (NineShowApplication.userInfo == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_broadcast));
            } else {
                if (broadcastHelper == null) {
                    broadcastHelper = new BroadcastEditPopup(roomCallback, roomCallback.getRoomId());
                }
                broadcastHelper.show(5);
            }
        } else if (roomId == R.drawable.ns_live_more_deluxe) {
            StatisticsHelper.onPageEnd("90103");
            if (fansHelper == null) {
                fansHelper = FansHelper.getInstance();
                fansHelper.init(getActivity(), fansStub, roomCallback.getRoomId());
            }
            if (menuType == 0) {
                fansHelper.show();
            } else if (menuType == 1) {
                if (roomCallback != null) {
                }
            }
        } else if (roomId == R.drawable.ns_live_more_zodiac) {
            StatisticsHelper.onPageEnd("90108");
            if (NineShowApplication.userInfo == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_game));
            } else {
                // Users below wealth level 6 are stopped with a warning; e.g. level 5 is refused
                // and level 6 goes on to the game.
                if (NineShowApplication.userInfo.getWealthlevel() < 6) {
                    ToastUtil.showWarning(getActivity(), "等级不足，六富以下不允许进入该游戏！");
                    return;
                }
                if (roomCallback != null) {
                    // The room's timer is stopped before ZodiacActivity starts.
                    roomCallback.stopTimer();
                }
                Intent showBonusIntent = new Intent(getActivity(), ZodiacActivity.class);
                getActivity().startActivity(showBonusIntent);
            }
        } else if (roomId == R.drawable.ns_live_more_service) {
            // No login is needed for the service center; the grid stays disabled until onResume.
            startActivity(new Intent(getActivity(), ServiceCenterActivity.class));
            gridView.setEnabled(false);
        } else if (roomId == R.drawable.ns_live_more_feedback) {
            Intent feedbackintent = new Intent(getActivity(), FeedbackActivity.class);
            feedbackintent.putExtra("intoType", 1);
            // The room id is sent as a string, built by concatenation; the chat IP is passed as
            // room info returns it.
            feedbackintent.putExtra("roomId", roomCallback.getRoomInfo().getRid() + "");
            feedbackintent.putExtra("chatIp", roomCallback.getRoomInfo().getG_ip());
            String videoDomain = roomCallback.getRoomInfo().getVideo_domain();
            int schemeEnd = videoDomain.indexOf("://");
            int hostEnd = videoDomain.indexOf("com:");
            String mVideoIP = (schemeEnd >= 0 && hostEnd >= schemeEnd + 3)
                    ? videoDomain.substring(schemeEnd + 3, hostEnd) + "com" : videoDomain;
            feedbackintent.putExtra("videoIp", mVideoIP);
            startActivity(feedbackintent);
            gridView.setEnabled(false);
        } else if (roomId == R.drawable.ns_live_more_luck) {
            if (NineShowApplication.userInfo == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_game));
                return;
            }

            // Three cases: with no luckDrawInfo, show a toast and request the resource; when a
            // download is needed, show a toast and start LuckDrawDownLoadService with an explicit
            // component; otherwise show the helper.
            if (NineShowApplication.luckDrawInfo != null) {
                if (GameDownloadUtil.needDownload(NineShowApplication.luckDrawInfo, getActivity())) {
                    CommonUtil2.showToast("系统繁忙，请稍候再试");
                    Activity activity = getActivity();
                    Intent intentService = new Intent(activity, LuckDrawDownLoadService.class);
                    ComponentName componentName = new ComponentName(activity, LuckDrawDownLoadService.class);
                    intentService.setComponent(componentName);
                    activity.startService(intentService);
                } else {
                    if (payHelper == null) {
                        payHelper = LuckDrawManager.getInstance();
                        payHelper.init(getActivity(), roomCallback.getEmptyStub(), roomCallback.getRoomId());
                        // The pending cost is taken from the user's money only when the helper is
                        // first created; later taps reuse that value.
                        payHelper.setPendingCost(NineShowApplication.userInfo.getMoney());
                    }
                    payHelper.show();
                }
            } else {
                CommonUtil2.showToast("系统繁忙，请稍候再试");
                GameDownloadUtil.requestResource(getActivity());
            }
        }else if(roomId == R.drawable.ns_live_more_football){//动感足球
            if(NineShowApplication.userInfo == null){
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_game));
            }else{
                // The football and egg cells open the same LiveRoomGamesActivity, told apart by
                // gameType 2 or 1. Each passes the room's rid and opens with a bottom slide-in
                // animation.
                StatisticsHelper.onPageStart(getContext(),"90110");
                Intent intent = new Intent(getActivity(),LiveRoomGamesActivity.class);
                intent.putExtra("gameType", 2);
                intent.putExtra("roomId", roomCallback.getRoomInfo().getRid());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_games_bottom_in,R.anim.activity_games_bottom_out);
            }
        }else if(roomId == R.drawable.ns_live_more_egg){//砸蛋
            //每个游戏添加对应的统计
            if(NineShowApplication.userInfo == null){
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_game));
            }else {
                StatisticsHelper.onPageStart(getContext(),"90111");
                Intent intent = new Intent(getActivity(),LiveRoomGamesActivity.class);
                intent.putExtra("gameType", 1);
                intent.putExtra("roomId", roomCallback.getRoomInfo().getRid());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_games_bottom_in,R.anim.activity_games_bottom_out);
            }
        } else if(roomId == R.drawable.ns_live_more_black){
            RoomInfo roomInfo = roomCallback.getRoomInfo();
            // Builds an AnchorInfo for the report popup from the room's artist uid, turned into a
            // string, its nickname and its black flag.
            AnchorInfo anchorinfo = new AnchorInfo();
            anchorinfo.setUid(roomInfo.getArtistuid() + "");
            anchorinfo.setNickname(roomInfo.getNickname());
            anchorinfo.setIs_black(roomInfo.getIsBlack());
            if (blacklistHelper == null) {
                blacklistHelper = new MbOperationDialog();
            }
            blacklistHelper.showReportPopup(roomCallback.getContentView(), getActivity(), 4, anchorinfo);
        }
    }

    public void onExtraEvent(String roomId, String param) {

    }
}
