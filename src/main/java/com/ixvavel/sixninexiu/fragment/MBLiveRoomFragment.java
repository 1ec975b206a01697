package com.ixvavel.sixninexiu.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.FeedbackActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.ChatMessageAdapter;
import com.ixvavel.sixninexiu.adapter.LiveRoomViewerAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CallBack;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.bean.MBUserBaseResult;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.PKBlackHouse;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.RoomSystemMessage;
import com.ixvavel.sixninexiu.bean.ShareAdvertise;
import com.ixvavel.sixninexiu.bean.ShareInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.ixvavel.sixninexiu.common.util.ActivityBanner;
import com.ixvavel.sixninexiu.common.util.AnchorInfoPanel;
import com.ixvavel.sixninexiu.common.util.RobotUtil;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.GameDownloadUtil;
import com.ixvavel.sixninexiu.common.util.GameSocketManager;
import com.ixvavel.sixninexiu.common.util.ImageLoadUtils;
import com.ixvavel.sixninexiu.common.util.LatelyUserPanel;
import com.ixvavel.sixninexiu.common.util.LiveGiftHelper;
import com.ixvavel.sixninexiu.common.util.LiveGiftManager;
import com.ixvavel.sixninexiu.common.util.LiveGiftPanel;
import com.ixvavel.sixninexiu.common.util.LiveGiftViewManager;
import com.ixvavel.sixninexiu.common.util.LiveInputManager;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.LuckDrawManager;
import com.ixvavel.sixninexiu.common.util.MbOperationDialog;
import com.ixvavel.sixninexiu.common.util.PkAnchorPanel;
import com.ixvavel.sixninexiu.common.util.PkDialogManager;
import com.ixvavel.sixninexiu.common.util.PopupPanelManager;
import com.ixvavel.sixninexiu.common.util.PrivateChatViewManager;
import com.ixvavel.sixninexiu.common.util.RechargeGuideDialog;
import com.ixvavel.sixninexiu.common.util.RedPacketController;
import com.ixvavel.sixninexiu.common.util.RoomApi;
import com.ixvavel.sixninexiu.common.util.RoomViewHost;
import com.ixvavel.sixninexiu.common.util.RunwayMessageBuilder;
import com.ixvavel.sixninexiu.common.util.LiveOccupySeatManager;
import com.ixvavel.sixninexiu.common.util.ShareHelper;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.config.PlayerConfig;
import com.ixvavel.sixninexiu.game.MySharedPrefs;
import com.ixvavel.sixninexiu.interfg.PersonalCenterFragmentNew;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.lib.socket.ClientHandler;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.lib.view.widget.PeriscopeLayout;
import com.ixvavel.sixninexiu.lib.view.widget.RoundProgressBar;
import com.ixvavel.sixninexiu.service.LuckDrawDownLoadService;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.XCDanmuView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as click listener for its own buttons and as the RoomViewHost handed to TalkUtil,
 * LiveGiftManager and the seat, private-chat, popup and PK helpers it creates. A number of host
 * members here are empty or return fixed values.
 */
public class MBLiveRoomFragment extends BaseFragment3
        implements View.OnClickListener, RoomViewHost {

    /**
     * Handler code for one tick of the heart progress ring. Each tick paints loveProgress,
     * increments it and reschedules itself 1200 ms later while the value is at most 100. A restart
     * from 0 therefore reaches 100 after 100 ticks, about 120 seconds. Message 55 and the TalkUtil
     * lover listener restart it.
     */
    private static final int LOVE_PROGRESS_MSG = 4000;
    private View rootView;
    TextViewRunway giftMarquee;
    private ListView chatList;
    private HorizontalListView viewerList;
    private View giftButton;
    private View shareButton;// 分享
    private View chatButton;// 聊天/发言/打开输入框
    private View sofaButton;// 沙发
    private ImageView privateChatButton;// 私聊
    private ImageView privateChatFlag;// 私聊标志
    private ImageView screenModeButton;// 切换横竖屏
    private FrameLayout groupGiftLayout;// 连击礼物动画
    private View moreButton;

    private LiveInputManager inputManager;// 底部弹出输入框
    private View liveroomFooter;// 底部聊天框
    private View footerLayout;
    private ViewStub inputStub;
    /**
     * Null until setRoomInfo stores it. Many socket branches in handleServerMessage and several
     * click paths dereference it without a check, so they assume the room has already been set.
     */
    public RoomInfo roomInfo;// 房间信息

    private LiveGiftManager giftManager;// 礼物面板
    private LiveOccupySeatManager seatManager;// 麦序管理
    private ViewStub occupySeatStub;
    private LatelyUserPanel privateChatManager;// 最近联系人
    private ViewStub latelyPrivateChatStub;// 最近联系人
    private ViewStub privateChatStub;
    private PrivateChatViewManager privateChatViewManager;// 私聊聊天界面

    private FrameLayout redPacketLayout;
    private ViewStub webViewStub;// 活动页面
    private View pkAnchorView;// pk面板
    private ViewStub pkCompetitionStub;

    /**
     * Full-area tap target shown while the input box or the broadcast input is open. onClick
     * closes the keyboard or the input through it, and setFloatClickVisible switches it between
     * VISIBLE and GONE.
     */
    View floatClickView;// 底部悬浮框
    private ViewStub lockStub;
    private AnchorInfoPanel topInfoManager;// 主播信息面板
    private LiveGiftHelper groupGiftManager;// 连击礼物

    /**
     * Read by refreshScreenMode. It is flipped by the screen-mode button and forced once by
     * applyRoomType, where only room type 6 starts as true.
     */
    public boolean fullScreen;// 是否全屏
    /**
     * Created in setRoomInfo and handed to the gift panel in hideLoading, so closing that panel
     * makes the chat list and footer visible again.
     */
    public PopupWindow.OnDismissListener dismissListener;
    private ViewStub giftNumInputStub;

    private MbOperationDialog guardManager; // 主播操作类
    private ChatMessageAdapter chatAdapter;// 公屏消息适配器
    private LiveRoomViewerAdapter viewerAdapter;
    /**
     * Backing list of the horizontal viewer strip. loadViewerList replaces its contents, handler
     * message 0 appends roomUsers to it, and each successful load builds a new adapter over it.
     */
    private List<UserBase> viewerUsers = new ArrayList<UserBase>();
    private UserBase currentUser;// 当前用户/主播
    private ViewPager viewPager;

    /**
     * First built from the activity in initViews, then replaced in setRoomInfo by the video
     * fragment's config. handleServerMessage asks it whether gift and multiplier effects should
     * play.
     */
    public PlayerConfig chatRoomClient;
    public LivePlayFragment videoManager;
    public boolean webViewInflated = false;
    private WebView activityWebView;
    private RechargeGuideDialog firstChargeManager; //首冲引导
    private ImageView firstChargeButton;
    private AnimationDrawable firstChargeAnim;
    private AnimationDrawable natureStarAnim;
    public RelativeLayout heartLayout, natureStarLayout;
    public ImageView natureStarImage, starNumImage;
    private RoundProgressBar heartProgress;
    private TextView heartNumText;
    private PeriscopeLayout periscopeLayout;
    private XCDanmuView danmuView;
    private LuckDrawManager luckDrawManager;// 抽奖控制类
    private ViewStub luckDrawStub;

    private ViewStub contentFloatStub;
    private PopupPanelManager popupPanelManager;// 弹层管理
    /**
     * viewerLoaded becomes true once the user-list request succeeds. viewerMerged is set when that
     * success already found roomUsers and appended them, which keeps handler message 0 from
     * appending them again.
     */
    private boolean viewerLoaded;// 是否加载房间用户 api
    private boolean viewerMerged;// 是否使用过聊天室的用户

    /**
     * Filled by loadCachedViewers from RobotUtil and emptied at the start of loadViewerList. It is
     * merged into viewerUsers and passed to the room info panel.
     */
    private ArrayList<UserBase> roomUsers;// socket 列表加入用户 可能是机器人
    /**
     * True while a PopupPanelManager panel opened from this fragment is showing. handleKeyBack and
     * the action_mblive_back broadcast clear it and hide the panel, then return early so that only
     * that one layer closes.
     */
    private boolean panelOpen = false;
    /**
     * Set in onDestroy and cleared in onCreateView. Red packet creation, the PK result dialog and
     * the love-fans hint check it, so no new UI is built for a torn-down fragment.
     */
    private boolean destroyed = false;

    @Override
    public Context getContext() {
        return getActivity2();
    }

    /**
     * 创建播放页面
     */
    public static MBLiveRoomFragment newInstance(String roomId, int roomType) {
        // onCreate reads back the keys "roomId" and "roomType" written here. A fragment built any
        // other way has null arguments, and onCreate would throw.
        MBLiveRoomFragment videoFragment = new MBLiveRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putInt("roomType", roomType);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        roomId = bundle.getString("roomId");
        roomType = bundle.getInt("roomType");

    }

    /**
     * Handler message codes: 1 adds one floating heart, 2 applies fetched share data, and 3 hides
     * the love-fans hint. The handler also uses 0 to merge robot viewers, reserveCode 6 to
     * re-enable the unread badge, and LOVE_PROGRESS_MSG for the heart ring.
     */
    private final int ordinalOne = 1;
    private final int ordinalTwo = 2;
    private final int ordinalThree = 3;

    /**
     * roomId is compared with the literal "666" in several places, where it is handled the same
     * way as room type 8. roomType starts from the arguments and is overwritten by setRoomInfo
     * with the room's own type.
     */
    private String roomId;
    private int roomType;

    /**
     * The layout is inflated and wired only the first time. Later calls return the same rootView,
     * so bindViews and initViews, including their network requests, run once per fragment
     * instance, while destroyed is reset on every call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mb_liveroom_chat_layout, null);
            bindViews();
            initViews();
        }
        destroyed = false;
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches page 0 of the room's viewer list and sends the token only when a user is logged in.
     * It first clears roomUsers and viewerLoaded, so handler message 0 will not merge robots until
     * this response succeeds. A failed request leaves the strip as it was.
     */
    private void loadViewerList() {
        viewerLoaded = false;
        if (roomUsers != null) {
            roomUsers.clear();
        }
        NSHttpClient client = new NSHttpClient();
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("rid", roomId);
        params.put("os", "1");
        params.put("page", 0);
        if (NineShowApplication.userBase != null) {
            params.put("token", NineShowApplication.userBase.getToken());
        }
        client.get("https://api.streamhub.example/live/userlist/getLiveRoomUserList", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, (MBUserBaseResult) errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                handleSuccess(statusCode, headers, rawJsonResponse, (MBUserBaseResult) response);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseResult(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            // Gson parsing that catches JsonSyntaxException and returns null. Bad JSON therefore
            // reaches onSuccess as a null result, and handleSuccess does nothing with it.
            protected MBUserBaseResult parseResult(String arg0, boolean arg1) throws Throwable {
                MBUserBaseResult userInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    userInfo = gson.fromJson(arg0, MBUserBaseResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return userInfo;
            }

            // Acts only on code 200 with a non-null user list. The list replaces viewerUsers and
            // stealth users are removed; if the robot list is already present, it is appended and
            // viewerMerged is set. A new adapter is attached on every success.
            public void handleSuccess(int arg0, Header[] arg1, String arg2, MBUserBaseResult arg3) {
                if (arg3 != null && arg3.getCode() == 200 && arg3.getData() != null && arg3.getData().getUser() != null) {
                    viewerUsers.clear();
                    viewerUsers.addAll(arg3.getData().getUser());
                    removeStealthUsers();// 从viewer列表剔除隐身用户
                    viewerLoaded = true;
                    if (roomUsers != null && roomUsers.size() > 0) {
                        viewerMerged = true;
                        viewerUsers.addAll(roomUsers);
                    }
                    viewerAdapter = new LiveRoomViewerAdapter(getActivity2(), viewerUsers);
                    viewerList.setAdapter(viewerAdapter);
                }
            }

            public void handleFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, MBUserBaseResult arg4) {
            }
        });
    }

    /**
     * Builds the robot viewer list for the given type through RobotUtil. When that list is
     * non-empty, it sends handler message 0 so the robots can be merged into the viewer strip.
     */
    private void loadCachedViewers(final int type) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                RobotUtil mAsyncLoader = new RobotUtil(getActivity());
                roomUsers = mAsyncLoader.getRobotWindow(type);
                if (roomUsers != null && roomUsers.size() > 0) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
        thread.run();
    }

    /**
     * Set by LiveInputManager's onKeyboardChanged callback. The float-click handler uses it to
     * choose between hiding only the keyboard and hiding the whole input, and isInputActive
     * reports it.
     */
    boolean inputShown;//底部输入框

    /**
     * Runs after bindViews, because it attaches adapters and listeners to the views found there.
     * It requests anchor info unless the room id is "666", sets up the marquee and chat list,
     * starts the viewer-list request, creates a first PlayerConfig and posts the stored system
     * announcements into chat.
     */
    private void initViews() {
        if (roomId != null && !roomId.equals("666")) {
            loadAnchorInfo(roomId);
        }
        marqueeManager = new RunwayMessageBuilder(giftMarquee, getActivity(), this);
        guardManager = new MbOperationDialog();
        chatAdapter = new ChatMessageAdapter(getActivity(), this);
        chatList.setAdapter(chatAdapter);
        chatList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hides the unread badge once the last row is visible, unless a hide animation is
                // already running. Example: with 20 rows and rows 14 to 19 on screen, 14 + 6 = 20,
                // so the badge starts hiding.
                if (lockShown && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    if (!lockAnimating) {
                        hideLockView();
                    }
                }
            }
        });
        loadViewerList();
        viewerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (!CommonUtil2.isFastClick()) {
                    // Taps on positions past the end of viewerUsers open nothing, and a logged-out
                    // user gets the login dialog wherever they tap. openRoomInfoPanel takes no
                    // position, so every valid row opens the same room panel.
                    if (position < viewerUsers.size() && NineShowApplication.userBase != null) {
                        openRoomInfoPanel();
                    } else if (NineShowApplication.userBase == null) {
                        CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_audience));
                    }
                }
            }
        });
        chatRoomClient = new PlayerConfig(getActivity());
        loadSystemMessages();
    }

    /**
     * Each stored system message becomes an announcement row with msgId -8. That id is exempt from
     * the type 1 to 6 filter in addChatMessage, which matters here because the type field carries
     * the system message id.
     */
    private void loadSystemMessages() {
        ArrayList<RoomSystemMessage> systemList = NineShowApplication.getSystemMessages();
        ChatMessage entity = null;
        for (RoomSystemMessage system : systemList) {
            entity = new ChatMessage();
            entity.setMsgId(-8);
            entity.setContent(system.getTitle());
            entity.setActivityUrl(system.getUrl());
            entity.setType(system.getId() + "");
            addChatMessage(entity);
        }

    }

    /**
     * Finds the views and creates the helpers that need only views; everything built from room
     * data waits for setRoomInfo. The viewer strip receives the ViewPager held at this moment, so
     * setViewPager must be called before the view is created to take effect.
     */
    private void bindViews() {
        RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.rszl_root);
        topInfoManager = new AnchorInfoPanel(this, getActivity(), rootView);

        giftMarquee = (TextViewRunway) rootView.findViewById(R.id.ns_live_gift_marquee);
        broadcastLayout = (LinearLayout) rootView.findViewById(R.id.ll_broadcast_layout);
        broadcastRunway = (TextViewRunway) broadcastLayout.findViewById(R.id.runway);
        chatList = (ListView) rootView.findViewById(R.id.lv_chat_list);
        viewerList = (HorizontalListView) rootView.findViewById(R.id.hlv_viewer_list);
        viewerList.setOutViewPager(viewPager);
        viewerList.setCanScroll(false);
        giftButton = rootView.findViewById(R.id.iv_mb_liveroom_gift);
        sofaButton = rootView.findViewById(R.id.iv_mb_liveroom_sofa);
        shareButton = rootView.findViewById(R.id.iv_mb_liveroom_share);
        chatButton = rootView.findViewById(R.id.iv_mb_liveroom_chat);
        privateChatButton = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_privatechat);
        screenModeButton = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_screenmod);

        // Room type 6 hides the screen-mode button. Room type 8 or room id "666" also hides the
        // sofa and private-chat buttons. Both checks use roomType from the arguments, because
        // roomInfo is not known yet.
        if (roomType == 6) {
            screenModeButton.setVisibility(View.GONE);
            screenModeButton.setImageResource(R.drawable.mb_live_btn_halfscreen);
        } else {
            screenModeButton.setVisibility(View.VISIBLE);
        }

        //语音直播间
        if (roomType == 8 || roomId.equals("666")) {
            sofaButton.setVisibility(View.GONE);
            privateChatButton.setVisibility(View.GONE);
        }

        privateChatFlag = (ImageView) rootView.findViewById(R.id.mb_privatechat_flag);
        moreButton = rootView.findViewById(R.id.iv_mb_liveroom_more_function);
        moreButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        sofaButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        privateChatButton.setOnClickListener(this);
        screenModeButton.setOnClickListener(this);
        floatClickView = rootView.findViewById(R.id.vv_float_click);// 点击底部聊天框
        // 关闭输入框
        floatClickView.setOnClickListener(this);

        inputStub = (ViewStub) rootView.findViewById(R.id.vs_input_layout); // 输入框
        occupySeatStub = (ViewStub) rootView.findViewById(R.id.live_occupyseat_stub);// 开始上麦序
        latelyPrivateChatStub = (ViewStub) rootView.findViewById(R.id.live_lately_privatechat_stub);
        privateChatStub = (ViewStub) rootView.findViewById(R.id.live_privatechat_stub);
        webViewStub = (ViewStub) rootView.findViewById(R.id.viewstub_webview);
        giftNumInputStub = (ViewStub) rootView.findViewById(R.id.giftnum_input_stub);
        pkCompetitionStub = (ViewStub) rootView.findViewById(R.id.live_pk_competition_stub);
        lockStub = (ViewStub) rootView.findViewById(R.id.vs_lock_layout);
        groupGiftLayout = (FrameLayout) rootView.findViewById(R.id.ns_groupgiftview);
        groupGiftManager = new LiveGiftHelper(rootLayout, groupGiftLayout);

        showGiftStub = (ViewStub) rootView.findViewById(R.id.vs_showgift_layout);
        giftViewManager = new LiveGiftViewManager(getActivity2(), showGiftStub, roomInfo);
        footerLayout = rootView.findViewById(R.id.ll_footer);
        liveroomFooter = rootView.findViewById(R.id.ll_mb_liveroom_footer); // 底部
        luckDrawStub = (ViewStub) rootView.findViewById(R.id.mblive_luckdraw_stub);
        contentFloatStub = (ViewStub) rootView.findViewById(R.id.vs_content_float);
        // Opening the input hides the float-click overlay. Closing it brings the footer back 60 ms
        // later through the handler, and keyboard changes update inputShown.
        inputManager = new LiveInputManager(getActivity(), inputStub, this, new LiveInputManager.ShowCallback() {
            @Override
            public void onShow() {
                setFloatClickVisible(false);
            }
        });


        inputManager.setStateListener(new LiveInputManager.StateListener() {
            @Override
            public void onHide() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFooter();
                    }
                }, 60L);
            }

            @Override
            public void onKeyboardChanged(boolean animating) {
                inputShown = animating;
            }
        });

        heartProgress = (RoundProgressBar) rootView.findViewById(R.id.heart_progress);
        heartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_heart_layout);
        heartLayout.setOnClickListener(this);
        heartNumText = (TextView) rootView.findViewById(R.id.heart_num_tv);
        // heartCount keeps its initial "5" until message 55 or setTitle replaces it.
        heartNumText.setText(heartCount);

        natureStarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_natureStar);
        natureStarImage = (ImageView) rootView.findViewById(R.id.iv_natureStar);
        starNumImage = (ImageView) rootView.findViewById(R.id.iv_star_num);

        // Room type 8 hides the heart button and leaves the nature-star button to
        // setNatureStarVisible. Every other type shows the heart and hides the star.
        if (roomType == 8) {
            heartLayout.setVisibility(View.GONE);
        } else {
            heartLayout.setVisibility(View.VISIBLE);
            natureStarLayout.setVisibility(View.GONE);
        }

        heartLayout.setOnClickListener(this);
        natureStarLayout.setOnClickListener(this);

        periscopeLayout = (PeriscopeLayout) rootView.findViewById(R.id.heart2);
        ViewGroup.LayoutParams params = periscopeLayout.getLayoutParams();
        // The floating-heart area is made half the screen height.
        params.height = NineShowApplication.getScreenHeight(NineShowApplication.appContext) / 2;
        periscopeLayout.setLayoutParams(params);
        danmuView = (XCDanmuView) rootView.findViewById(R.id.rl_liveroom_danmu);

        // The first-charge button starts hidden; the branches below only decide whether its
        // animated drawable is installed and started. The animation runs for logged-out users. For
        // logged-in users who have never charged, it runs when today differs from the stored date
        // or when chargeGuideForced is set.
        firstChargeButton = (ImageView) rootView.findViewById(R.id.iv_firstCharge);
        firstChargeButton.setVisibility(View.GONE);
        firstChargeButton.setOnClickListener(this);
        if (NineShowApplication.userBase == null) {
            firstChargeButton.setImageResource(R.drawable.first_charge_anim);
            firstChargeAnim = (AnimationDrawable) firstChargeButton.getDrawable();
            firstChargeAnim.start();
        } else {
            if (NineShowApplication.userBase != null && NineShowApplication.userBase.getIsCharge() == 0) {
                // Per-user preference holding the day the first-charge dialog was last dismissed.
                // The dismiss callback in onClick writes CommonUtil2.getToday() here, so a match
                // means the guide was already closed today.
                String hintTmp = MySharedPrefs.read(NineShowApplication.appContext, "" + NineShowApplication.userBase.getUid(), "ChargeGuideHitData");
                if (CommonUtil2.getToday().equals(hintTmp)) {
                    if (NineShowApplication.chargeGuideForced) {
                        firstChargeButton.setImageResource(R.drawable.first_charge_anim);
                        firstChargeAnim = (AnimationDrawable) firstChargeButton.getDrawable();
                        firstChargeAnim.start();
                    } else {
                        firstChargeButton.setVisibility(View.GONE);
                        if (firstChargeAnim != null && firstChargeAnim.isRunning()) {
                            firstChargeAnim.stop();
                        }
                    }
                } else {
                    firstChargeButton.setImageResource(R.drawable.first_charge_anim);
                    firstChargeAnim = (AnimationDrawable) firstChargeButton.getDrawable();
                    firstChargeAnim.start();
                }
            } else {
                firstChargeButton.setVisibility(View.GONE);
                if (firstChargeAnim != null && firstChargeAnim.isRunning()) {
                    firstChargeAnim.stop();
                }
            }
        }
        firstChargeManager = new RechargeGuideDialog(getActivity());
        redPacketLayout = (FrameLayout) rootView.findViewById(R.id.fl_redpacket);
        activityPosterView = rootView.findViewById(R.id.vs_activity_poster);
        pkAnchorView = rootView.findViewById(R.id.pk_anchorinfo);

        ViewGroup.LayoutParams pkAnchorParams = pkAnchorView.getLayoutParams();
        // PK panel height is the 4:3 video height minus 25 dp. For a 1080 px wide screen at 3x
        // density, that is 810 - 75 = 735 px.
        pkAnchorParams.height = NineShowApplication.getScreenWidth(getActivity()) * 3 / 4 - CommonUtil2.dp2px(getActivity2(), 25);
        pkAnchorView.setLayoutParams(pkAnchorParams);
    }

    private LiveGiftViewManager giftViewManager;
    private ViewStub showGiftStub;

    /**
     * Nudges LiveGiftViewManager after a gift has been queued. If slot 2 is showing a different
     * gift key (or none) and is not already dismissing, it sends MSG_SHOW_SECOND. If slot 2 is not
     * showing, it sends MSG_SHOW_FIRST. If slot 2 already shows the same key, nothing is sent.
     */
    private void showGiftPrompt(String display) {
        if (giftViewManager != null) {
            if (giftViewManager.secondSlotShown) {// 如果展示在了2号展示位
                if (TextUtils.isEmpty(giftViewManager.secondSlotKey) || !giftViewManager.secondSlotKey.equals(display)) {
                    if (!giftViewManager.dismissing) {// 且不在消失动画中
                        LogUtil.debug("MBLiveGiftViewManager", "2号展示位   开始却消息");
                        giftViewManager.sendMessage(LiveGiftViewManager.MSG_SHOW_SECOND, "");//移除礼物
                    }
                }
            } else {// 如果展示在了1号展示位
                LogUtil.debug("MBLiveGiftViewManager", "1号展示位   开始消息");
                giftViewManager.sendMessage(LiveGiftViewManager.MSG_SHOW_FIRST, "");//移除礼物
            }
        }
    }

    /**
     * Only redirects the gift panel to the given user.
     */
    @Override
    public void showUserCard(UserBase user) {
        setGiftTarget(user);
    }

    /**
     * Acts only when the footer is GONE, so a footer made INVISIBLE by setChatVisible is not
     * restored here. It also hides the float-click overlay.
     */
    private void showFooter() {
        if (liveroomFooter != null && liveroomFooter.getVisibility() == View.GONE) {
            liveroomFooter.setVisibility(View.VISIBLE);
            setFloatClickVisible(false);
        }
    }

    /**
     * Mirror of showFooter: it acts only from VISIBLE and leaves an INVISIBLE footer untouched.
     */
    private void hideFooter() {
        if (liveroomFooter != null && liveroomFooter.getVisibility() == View.VISIBLE) {
            liveroomFooter.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the user as target of both the chat controller (when it exists) and the gift panel.
     * refreshMicAnchorInfo uses it to follow the anchor who took the mic.
     */
    @Override
    public void setAdmin(final UserBase user) {
        if (chatController != null) {
            chatController.setChatUser(user);
        }
        setGiftTarget(user);
    }

    /**
     * Filters one message and appends it to the public chat. The method is synchronized, so
     * concurrent callers append one at a time, and the adapter's limit check runs before
     * filtering. The switch keeps a fixed set of message ids, drops gift messages for the four
     * listed gift ids and stealth entries, and returns for anything else. The type filter, the
     * append and the unread-badge logic follow.
     */
    public synchronized void addChatMessage(ChatMessage entity) {
        if (chatAdapter != null) {
            chatAdapter.checkLimit();
        }
        switch (entity.getMsgId()) {
            case 3:// 普通消息
                break;
            case 8:// 送礼
                if (entity.getGid() != 2000084 && entity.getGid() != 2000085 && entity.getGid() != 2000086 && entity.getGid() != 2000240) {
                    break;
                }
                return;
            case 34:// 超级弹幕
                break;
            case 90:// 定时弹窗
                break;
            // 1000 and 1001 fall through into the accepted group unless the stealth card is set,
            // so visible entries and status lines are kept.
            case 1000:
            case 1001:
                if (entity.getStealthCard() == 1) {
                    return;
                }
            case 1100:
            case -1: // 系统消息
            case -4://中奖消息
            case -5://中奖结果
            case -7://中奖失败
            case -8: // 公告
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 9:
            case 26:
            case 11: // 即将送出项数据
            case 23: //麦序
            case 61: //语音直播间设置公告
                break;
            // Ids not listed here, including ones handleServerMessage acts on such as 2, 4 or 25,
            // never reach the chat list.
            default:
                return;
        }
        // 聊天消息有 type 时只显示 1 - 6
        if (entity.getMsgId() != 8 || !(entity.getGid() == 2000084 || entity.getGid() == 2000085 || entity.getGid() == 2000086 || entity.getGid() == 2000240)) {

            // Announcements (-8) skip the type check. Other messages with a non-empty type are
            // kept only for types 1 to 6. The type must be numeric, because Integer.valueOf throws
            // NumberFormatException on anything else.
            if (entity.getMsgId() != -8) {
                if (!TextUtils.isEmpty(entity.getType())) {
                    int msg_type = Integer.valueOf(entity.getType());
                    switch (msg_type) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            break;
                        default:
                            return;
                    }
                }
            }
            if (chatAdapter == null) {
                LogUtil.debug("MBLiveChatFragment", "publicChatAdapter 被销毁");
                chatAdapter = new ChatMessageAdapter(getActivity(), this);
            } else {
                chatAdapter.addMessage(entity);
                // While the badge is up, each message only raises its count. Otherwise the badge
                // appears when the last visible row is at least six rows from the end and the
                // badge is not suppressed. With 30 rows, last visible 24 is at most 24 and shows
                // the badge, while last visible 25 scrolls to row 29.
                if (lockShown) {
                    updateLockView();
                } else {//还未展示
                    if (chatList.getLastVisiblePosition() <= chatAdapter.getCount() - 6 && !lockSuppressed) {//屏幕停留在离末尾超过6条的位置
                        showLockView();
                    } else {
                        CommonUtil2.scrollToPosition("MBLiveFragment", chatList, chatAdapter.getCount() - 1);
                    }
                }
            }
        }
    }

    /**
     * Created on the first red packet, either from roomInfo in setRoomInfo or from socket message
     * 71. Later packets are offered to the existing controller.
     */
    private RedPacketController redPacketManager;// 红包管理类

    @Override
    public void showLoading() {
    }

    @Override
    public void setEnabled(boolean isRelease) {

    }

    /**
     * Follows the anchor, or the user on the mic in a voice room (type 8). The room must not be
     * null, since the else branch reads its artist uid. The result updates the same room object
     * and the top panel.
     */
    public void followAnchor(final RoomInfo room, String token) {
        NSHttpClient client = new NSHttpClient();
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        if (room != null && room.getRoomType() == 8) {
            params.put("followuid", room.getVoiceMicInfo().getMicUid());
        } else {
            params.put("followuid", room.getArtistuid());
        }
        params.put("identify", 1);
        params.put("token", token);

        client.get("https://api.streamhub.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, (BaseResultInfo) errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                handleSuccess(statusCode, headers, rawJsonResponse, (BaseResultInfo) response);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseResult(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            protected BaseResultInfo parseResult(String arg0, boolean arg1) throws Throwable {
                BaseResultInfo userInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    userInfo = gson.fromJson(arg0, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return userInfo;
            }

            // Results are ignored once the activity is gone. Code 200 marks the follow on the mic
            // info or the room and refreshes the top panel. 4403, 4404 and 4405 have fixed
            // messages; any other code shows the server message or, if that is empty, the code
            // itself.
            public void handleSuccess(int arg0, Header[] arg1, String arg2, BaseResultInfo arg3) {
                if (arg3 != null && getActivity() != null && !getActivity().isFinishing()) {
                    if (arg3.getCode() == 200) {
                        if (room != null && room.getRoomType() == 8) {
                            room.getVoiceMicInfo().setIsFollow(1);
                        } else {
                            room.setIsfollow(true);
                        }
                        if (topInfoManager != null) {
                            topInfoManager.updateFollowState(room);
                        }
                        ToastUtil.show(getActivity(), "关注成功！");
                    } else if (4403 == arg3.getCode()) {
                        ToastUtil.show(getActivity(), "不是主播，无法关注！");
                    } else if (4404 == arg3.getCode()) {
                        ToastUtil.show(getActivity(), "用户在您的黑名单列表，无法关注！");
                    } else if (4405 == arg3.getCode()) {
                        ToastUtil.show(getActivity(), "您被对方拉黑了，无法关注！");
                    } else {
                        String msg = arg3.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "关注失败！ 错误码 = " + arg3.getCode();
                        }
                        ToastUtil.show(getActivity(), msg);
                    }
                }

            }

            // Every transport failure gets the same retry toast.
            public void handleFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, BaseResultInfo arg4) {
                ToastUtil.show(getActivity(), "网络连接超时，请重试");
            }
        });
    }

    /**
     * Leaves the room. It finishes the host activity and hides the seat list, recent-contact and
     * private-chat panels. It releases the danmu, gift display and gift panel, empties chat, hides
     * PK, drops every pending handler message, and then broadcasts action_closeing_liveroom. Kick,
     * login-conflict and room-closed messages call it.
     */
    @Override
    public void stopTimer() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        RoomApi.verbose = false;
        dismissOccupySeat();
        // Called for its side effect of hiding the recent-contact panel; the result is not used.
        isActive();
        clearState();
        if (danmuView != null) {
            danmuView.release();
        }
        if (giftViewManager != null) {
            giftViewManager.release();
        }
        if (giftManager != null) {
            giftManager.release();
        }
        if (chatAdapter != null) {
            chatAdapter.clear();
        }
        if (pkManager != null) {
            pkManager.hide();
        }
        // Passing null removes all callbacks and messages, which also stops the heart ring and any
        // delayed hint or badge message.
        handler.removeCallbacksAndMessages(null);
        EventBus.getInstance().sendMessage("action_closeing_liveroom", EventBus.DEFAULT_TYPE, null);
    }

    @Override
    public void startTimer() {
    }

    /**
     * The RoomViewHost queries this screen does not support answer with false, 0 or null.
     */
    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public LiveChatFragment getRoomService() {
        return null;
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
    public View getContentView() {
        return getView();
    }

    @Override
    public GameSocketManager getRoomState() {
        return null;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public LiveGiftPanel getPanelHolder() {
        return null;
    }

    /**
     * Valid only after setRoomInfo has created chatController; getUserList has the same
     * requirement.
     */
    @Override
    public UserBase getChatTarget() {
        return chatController.getChatUser();
    }

    @Override
    public UserBase getGuest() {
        return null;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public TalkUtil getChatPanel() {
        return chatController;
    }

    @Override
    public ViewPager getFacePager() {
        return null;
    }

    /**
     * The luck-draw stub is what this fragment hands out as the empty stub, and onLuckDraw hosts
     * the draw panel in it.
     */
    @Override
    public ViewStub getEmptyStub() {
        return luckDrawStub;
    }

    @Override
    public ArrayList<UserBase> getUserList() {
        return chatController.getRecentUsers();
    }

    @Override
    public UserBase getCurrentUser() {
        return NineShowApplication.userBase;
    }

    /**
     * Hides the recent-contact panel and restores the chat list and footer. Returns what the
     * panel's hide reports, or false if the panel was never created.
     */
    @Override
    public boolean isActive() {
        boolean flag = false;
        if (privateChatManager == null) // 私聊管理器创建之前
        {
            flag = false;
        } else {
            flag = privateChatManager.hide();
            setChatVisible(true);
        }
        return flag;
    }

    /**
     * Hides the private-chat view and restores the chat layer; does nothing before the view
     * manager exists.
     */
    @Override
    public void clearState() {
        if (privateChatViewManager != null) {
            privateChatViewManager.hide();
            setChatVisible(true);
        }
    }

    /**
     * Copies content, nickname, avatar URL and wealth level into a danmu item keyed by the current
     * time in milliseconds. danmuView must already be bound.
     */
    public void showDanmu(ChatMessage entity) {
        DanmuItem item = new DanmuItem();
        item.key = "" + System.currentTimeMillis();
        item.postContent = entity.getContent();
        item.posterName = entity.getNickname();
        item.posterAvatarUrl = entity.getAvatarUrl120();
        item.wealthlevel = entity.getSrclevel();
        danmuView.addItem(item);
    }

    /**
     * Shared Handler for timed UI work; the codes are listed with the ordinal fields. setMode's
     * worker thread sends heart messages to it, and stopTimer clears it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case ordinalOne:// 爱心飘动效果
                    periscopeLayout.addHeart();
                    break;
                case ordinalTwo:// 更新分享的内容

                    Bundle bundle = message.getData();
                    ShareInfo shareinfo = (ShareInfo) bundle.getSerializable("shareinfo");
                    roomInfo.setShare(shareinfo);
                    break;
                case 0:
                    // Merges robot viewers only after the API list has loaded and only if the API
                    // success did not already merge them. While the list is still loading,
                    // handleSuccess picks up roomUsers instead.
                    if (viewerLoaded && !viewerMerged) {
                        viewerUsers.addAll(roomUsers);
                        if (viewerAdapter == null) {
                            viewerAdapter = new LiveRoomViewerAdapter(getActivity2(), viewerUsers);
                        }
                        viewerAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    if (topInfoManager != null && getActivity() != null) {
                        topInfoManager.hideLoveFansHint(getActivity(), destroyed);
                    }
                    break;
                case LOVE_PROGRESS_MSG:
                    // Paints the ring, shows heartCount and schedules the next tick. Once
                    // loveProgress passes 100, no tick is scheduled, so the ring stays full until
                    // message 55 or the lover listener restarts it.
                    if (loveProgress <= 100) {
                        if (heartProgress != null) {
                            heartProgress.setProgress(loveProgress);
                        }
                        if (heartNumText != null) {
                            heartNumText.setText(heartCount);
                        }
                        loveProgress++;
                        Message msg = handler.obtainMessage();
                        msg.what = LOVE_PROGRESS_MSG;
                        handler.sendMessageDelayed(msg, 1200);
                    }
                    break;
                // Fires 2 seconds after the unread badge is tapped, which lets addChatMessage show
                // the badge again.
                case reserveCode:
                    lockSuppressed = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Entry point for socket events. A chat payload is parsed into a ChatMessage, posted to the
     * public chat through addChatMessage, and then given the per-id side effects below. Connection
     * events become msgId 1000 status lines. An empty payload is ignored entirely.
     */
    public void handleServerMessage(Message msg) {
        switch (msg.what) {
            case ClientHandler.MSG_CHAT:
                // 聊天服务器返回数据
                ChatMessage entity = new ChatMessage();
                String result = (String) msg.obj;
                if (!"".equals(result)) {
                    entity.parseJson(result);
                    // Entry messages (1001) from uids below 10000000 are not shown in chat; case
                    // 1001 below also keeps them out of the viewer strip.
                    if (entity.getMsgId() != 1001 || entity.getUid() >= 10000000) {
                        addChatMessage(entity);// 发公屏展示
                    }

                    switch (entity.getMsgId()) {
                        // A leave updates the online count when the message carries a count above
                        // zero, and removes the user from the strip. When the leaving uid is the
                        // room's artist, outside room "666", the viewer is told the stream has
                        // ended.
                        case 2:// 用户离开
                            JSONObject obj2 = entity.getJsonObj();
                            int roomcount2 = obj2.optInt("roomcount");
                            if (roomcount2 > 0 && topInfoManager != null && getActivity() != null && !getActivity().isFinishing()) {
                                roomInfo.setUsercount(roomcount2);
                                topInfoManager.setFansCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                            }

                            if (viewerAdapter != null) {
                                viewerAdapter.removeUser(entity.getUid());
                            }

                            if (!roomId.equals("666") && roomInfo != null && entity.getUid() == roomInfo.getArtistuid()) {
                                CommonUtil2.showToast("主播下播了，去别的房间看看吧。");
                            }
                            break;
                        // Private messages addressed to the current user go to the recent-contact
                        // list. The private-chat view, when it exists, receives each one. The red
                        // dot appears when the message belongs to a conversation other than the
                        // open one, or to the open one while the view is hidden.
                        case 4:// 用户私聊
                            if (NineShowApplication.userBase != null && entity.getDstuid() == NineShowApplication.userBase.getUid() && privateChatManager != null) {
                                privateChatManager.onChatMessage(entity);
                            }
                            if (privateChatViewManager != null) {// 私聊界面可能存在
                                String chatUserId = privateChatViewManager.getChatUserId(entity);
                                if (!TextUtils.isEmpty(chatUserId)) {
                                    if (!chatUserId.equals(privateChatViewManager.getCurrentChatUid())) {
                                        // 设置红点
                                        if (privateChatFlag != null) {
                                            privateChatFlag.setVisibility(View.VISIBLE);
                                        }
                                    } else {// 在当前view加载
                                        if (!privateChatViewManager.isShowing())// 当前view不可见
                                        {
                                            if (privateChatFlag != null) {// 设置左下角全局消息提示
                                                privateChatFlag.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                                privateChatViewManager.onMessage(entity);
                            }
                            break;
                        // Gift messages. Effects play only when the player config allows them, and
                        // the group-gift animation is skipped in voice rooms. When the current
                        // user is the sender or receiver, that side's balance is copied into
                        // userBase. The room hot price is then updated and shown for voice rooms,
                        // or for gifts to the artist other than the three listed ids. This branch
                        // reads roomInfo and giftManager, so it assumes setRoomInfo has run.
                        case 8:// 送礼信息
                            if (chatRoomClient.isGiftEffectEnabled()) {
                                LogUtil.debug("MBLiveGiftViewManager", "添加到消息队列  chatMsg = " + giftViewManager.getGiftQueue().getKey(entity));
                                giftViewManager.getGiftQueue().add(entity);
                                showGiftPrompt(giftViewManager.getGiftQueue().getKey(entity));
                                if (roomInfo != null && roomInfo.getRoomType() != 8) {
                                    // Animation bounds are the screen width and the 4:3 video
                                    // height, for example 1080 x 810.
                                    groupGiftManager.handleGiftMessage(entity, NineShowApplication.getScreenWidth(getActivity()), NineShowApplication.getScreenWidth(getActivity()) * 3 / 4);
                                }
                            }

                            if (NineShowApplication.userBase != null) {
                                if (NineShowApplication.userBase.getUid() == entity.getUid()) {
                                    NineShowApplication.userBase.setMoney(entity.getMoney());
                                    NineShowApplication.userBase.setTokencoin(entity.getTokencoin());
                                    giftManager.refreshMoney();
                                } else if (NineShowApplication.userBase.getUid() == entity.getDstuid()) {
                                    NineShowApplication.userBase.setMoney(entity.getDstmoney());
                                    NineShowApplication.userBase.setTokencoin(entity.getDsttokencoin());
                                    giftManager.refreshMoney();
                                }
                            }
                            if (roomInfo != null) {
                                roomInfo.setHotprice(entity.getHotprice());
                            }
                            if (roomInfo != null && roomInfo.getRoomType() == 8) {
                                if (topInfoManager != null) {
                                    topInfoManager.setCoin(roomInfo.getHotprice());
                                }
                            }

                            if (entity.getDstuid() == roomInfo.getArtistuid()) {
                                if (entity.getGid() != 2000084 && entity.getGid() != 2000085 && entity.getGid() != 2000086) {
                                    if (topInfoManager != null) {
                                        topInfoManager.setCoin(roomInfo.getHotprice());
                                    }
                                }
                            }
                            break;
                        // A win multiplier of 500 or more plays the full effect when multiplier
                        // effects are enabled.
                        case 9:// 中奖倍数
                            if (entity.getWin_beishu() >= 500 && chatRoomClient.isMultipleEffectEnabled()) {
                                groupGiftManager.showWealthGodEffect(groupGiftLayout, entity.getWin_beishu());
                            }
                            break;
                        // The gift count becomes the number of floating hearts sent through
                        // setMode.
                        case 11:// 即将送出项数据
                            setMode(entity.getGiftCount());
                            break;
                        case 12:
                            groupGiftManager.showChatRunway(broadcastLayout, broadcastRunway, entity, this);
                            break;
                        case 13:// 弹幕消息
                            showDanmu(entity);
                            if (topInfoManager != null) {
                                topInfoManager.setCoin(roomInfo.getHotprice());
                            }
                            break;
                        // 14 grants and 15 removes manager level, for the current user only.
                        case 14: // 设置管理员
                            if (NineShowApplication.userBase != null && NineShowApplication.userBase.getUid() == Long.valueOf(entity.getDstuid())) {
                                NineShowApplication.userBase.setManagerLevel(1);
                            }
                            break;
                        case 15:
                            if (NineShowApplication.userBase != null && NineShowApplication.userBase.getUid() == Long.valueOf(entity.getDstuid())) {
                                NineShowApplication.userBase.setManagerLevel(0);
                            }
                            break;
                        // 16 and 17 set and clear the chat controller's mute flag for the current
                        // user.
                        case 16://禁言
                            if (NineShowApplication.userBase != null && NineShowApplication.userBase.getUid() == entity.getDstuid()) {
                                CommonUtil2.showToast("您被禁言");
                                chatController.muted = true;
                            }
                            break;
                        case 17:
                            if (NineShowApplication.userBase != null && NineShowApplication.userBase.getUid() == entity.getDstuid()) {
                                CommonUtil2.showToast("您被解除禁言");
                                chatController.muted = false;
                            }
                            break;
                        // If the target uid matches the current user (compared as decimal
                        // strings), the room is left. Otherwise the message's uid is dropped from
                        // the viewer strip.
                        case 18:// 踢人
                            if (NineShowApplication.userBase != null && ("" + NineShowApplication.userBase.getUid()).equals(("" + entity.getDstuid()))) {
                                CommonUtil2.showToast("您被踢出房间");
                                stopTimer();
                            } else {
                                if (viewerAdapter != null) {
                                    viewerAdapter.removeUser(entity.getUid());
                                }
                            }
                            break;
                        // Chat login reply. 200 needs nothing, 2 reports a login from another
                        // device, and any other code is shown as an account error. Both failure
                        // cases leave the room.
                        case 19:
                            int code = entity.getCode();
                            if (code == 200) {
                                //登录成功
                            } else if (code == 2) {
                                ToastUtil.show(getActivity(), "您的帐号在其他地方登录了，直播间连接已断开。");
                                stopTimer();
                            } else {
                                ToastUtil.show(getActivity(), "账号异常，请重新登陆   code = " + code);
                                stopTimer();
                            }
                            break;
                        // Batch balance update: only the entry whose uid matches the current user
                        // is applied.
                        case 24:// 送礼后收到包含金币数的用户
                            if (NineShowApplication.userBase != null) {
                                List<UserBase> tempList = entity.getUpdateUsers();
                                if (tempList != null) {
                                    for (UserBase user : tempList) {
                                        if (NineShowApplication.userBase.getUid() == user.getUid()) {
                                            NineShowApplication.userBase.setMoney(user.getMoney());
                                            NineShowApplication.userBase.setTokencoin(user.getTokencoin());
                                        }
                                    }
                                }

                            }
                            break;
                        case 25:// 跑道消息
                            marqueeManager.showMessage(entity);
                            break;
                        // Stores the follower count. When the new count is above zero, the top
                        // panel is refreshed from usercount and the room type.
                        case 31:// 粉丝人数
                            if (roomInfo != null) {
                                roomInfo.setFans_count(entity.getAttCount());
                            }
                            if (getActivity() != null && !getActivity().isFinishing() && entity.getAttCount() > 0) {
                                if (topInfoManager != null) {
                                    topInfoManager.setFansCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                                }
                            }
                            break;
                        case 36:
                            if (giftManager != null) {
                                giftManager.updateStockCount(entity.getGid(), entity.getGiftCount());
                            }
                            break;
                        // 1100 carries the count as a field, and 1101 only inside its raw JSON
                        // under "roomcount". Both ignore zero or missing counts and need the
                        // activity alive.
                        case 1100: //回复的在线人数
                            if (entity.getRoomcount() > 0 && topInfoManager != null && getActivity() != null && !getActivity().isFinishing()) {
                                roomInfo.setUsercount(entity.getRoomcount());
                                topInfoManager.setFansCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                            }
                            break;
                        case 1101:// 在线人数
                            JSONObject object = entity.getJsonObj();
                            int roomcount = object.optInt("roomcount");
                            if (roomcount > 0 && topInfoManager != null && getActivity() != null && !getActivity().isFinishing()) {
                                roomInfo.setUsercount(roomcount);
                                topInfoManager.setFansCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                            }
                            break;
                        // When the entering user is the current user, profile fields and the
                        // room's love and guard data are copied from the message. A score of
                        // exactly 20 with love level 0 starts the love-fans animation. Other
                        // entrants are added to the viewer strip when their uid is at least
                        // 10000000 and they carry no stealth card.
                        case 1001:// 用户进入房间
                            if (NineShowApplication.userBase != null && NineShowApplication.userBase.getUid() == entity.getUid()) {
                                NineShowApplication.userBase.setWealthlevel(CommonUtil2.getWealthLevel(Long.valueOf(entity.getWealth())));
                                NineShowApplication.userBase.setManagerLevel(entity.getManagerLevel());
                                NineShowApplication.userBase.setMoney(entity.getMoney());
                                NineShowApplication.userBase.setTokencoin(entity.getTokencoin());
                                NineShowApplication.userBase.setDan(entity.getDan());
                                NineShowApplication.userBase.setGrade(entity.getGrade());
                                roomInfo.setLoveLevel(entity.getLoveLevel());
                                roomInfo.setScore(entity.getScore());
                                roomInfo.setGuardId(entity.getGuardId());
                                roomInfo.setGuardLevel(entity.getGuardLevel());

                                if (roomInfo.getScore() == 20 && roomInfo.getLoveLevel() == 0) {
                                    if (topInfoManager != null) {
                                        topInfoManager.startLoveFansAnim();
                                    }
                                }
                            }

                            if (entity.getRoomcount() > 0 && topInfoManager != null && getActivity() != null && !getActivity().isFinishing()) {
                                roomInfo.setUsercount(entity.getRoomcount());
                                topInfoManager.setFansCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                            }

                            if (entity.getUid() >= 10000000 && viewerAdapter != null && entity.getStealthCard() != 1) {
                                viewerAdapter.addUser(entity);
                            }
                            break;
                        // on_off 0 closes the room after asking listeners to refresh the voice
                        // room list; any other value is only logged.
                        case 49: // 房间状态发生变化
                            Log.e("MBLiveRoomLiveFragment", "房间状态变化 ChatMessage   data  == " + result);
                            if (entity.getOn_off() == 0) {
                                ToastUtil.show(getActivity(), "房间已关闭");
                                EventBus.getInstance().sendAction("action_sounds_room_list");
                                stopTimer();
                            }
                            break;
                        // Mic open and close only trigger a refresh of the voice room list.
                        case 45:// 闭麦
                        case 50:// 开麦
                            EventBus.getInstance().sendAction("action_sounds_room_list");
                            break;
                        // Reads loverCount and isGetLover from the raw JSON; without JSON, the
                        // count is kept and the ring stays enabled. A JSON without loverCount
                        // makes the count "0". The ring is always reset to 0, but ticking restarts
                        // only when isGetLover is 1.
                        case 55://点亮、爱心数量
                            JSONObject json = entity.getJsonObj();
                            int enableCtrl = 1;
                            if (json != null) {
                                heartCount = "" + json.optInt("loverCount");
                                enableCtrl = json.optInt("isGetLover");
                            }
                            handler.removeMessages(LOVE_PROGRESS_MSG);

                            loveProgress = 0;
                            if (heartProgress != null) {
                                heartProgress.setProgress(loveProgress);
                            }
                            setTitle(heartCount);

                            if (enableCtrl == 1) {
                                Message message = handler.obtainMessage();
                                message.what = LOVE_PROGRESS_MSG;
                                handler.sendMessage(message);
                            }
                            break;
                        // Someone took the mic. The stream address is video_linedown plus
                        // video_flow, or plus the anchor rid when the flow is empty; prefix "P"
                        // with flow "f7" gives "Pf7". The video switches to that stream, the list
                        // refreshes, and refreshMicAnchorInfo retargets chat and gifts to the new
                        // anchor.
                        case 46: //上麦
                            LogUtil.info("up ---------");
                            String flowAddress = TextUtils.isEmpty(entity.getVideo_flow()) ? entity.getVideo_linedown() + entity.getAnchorRid() : entity.getVideo_linedown() + entity.getVideo_flow();
                            videoManager.playRtmp(flowAddress);
                            videoManager.animateVideoHeight(fullScreen, screenModeButton, true);
                            EventBus.getInstance().sendAction("action_sounds_room_list");//刷新列表
                            //刷新房间数据
                            refreshMicAnchorInfo("" + entity.getAnchorRid());
                            break;
                        // Acts only when the message rid, parsed as an int, equals the current mic
                        // rid. Anchor info then reloads for the room's own rid and the room's own
                        // stream resumes. A non-numeric rid throws.
                        case 47: // 下麦
                            if (roomInfo != null && roomInfo.getVoiceMicInfo() != null && !TextUtils.isEmpty(entity.getRid()) && Integer.parseInt(entity.getRid()) == roomInfo.getVoiceMicInfo().getMicRid()) {
                                refreshMicAnchorInfo("" + roomInfo.getRid());
                                videoManager.playCurrent();
                            }
                            EventBus.getInstance().sendAction("action_sounds_room_list");//刷新列表

                            break;
                        // Nature type 1 shows the star button with the message's star count and
                        // keeps its star key for sending. Type 2 hides the button, and other
                        // values change nothing.
                        case 63:
                            if (entity.getNatureType() == 2) {// 主播或上麦结束语音播放
                                setNatureStarVisible(false, 0);
                            } else if (entity.getNatureType() == 1) { // 主播或上麦开始语音播放
                                setNatureStarVisible(true, entity.getVoiceStar());
                                voiceKey = entity.getStarKey();
                            }
                            break;
                        // Reply to a public chat send: code 3 is the rate limit, 8 is a mute, and
                        // any other code is reported as blocked content.
                        case 3001: // 禁言的返回
                            if (entity.getCode() == 3) {
                                ToastUtil.show(getActivity(), "您说话太快了,我想静静了～");
                            } else if (entity.getCode() == 8) {
                                ToastUtil.show(getActivity(), "您已经被禁言了。");
                            } else {
                                ToastUtil.show(getActivity(), "发送内容包含敏感词");
                            }
                            break;
                        // Reply to a private chat send. Code 3 offers to unblock the current chat
                        // target through LiveGiftHelper.setUserBlack with 0.
                        case 4001:
                            switch (entity.getCode()) {
                                case 1:
                                    ToastUtil.show(getActivity(), "您已被禁言!");
                                    break;
                                case 2:
                                    ToastUtil.show(getActivity(), "发送失败，发送内容疑似广告!");
                                    break;
                                case 3:// 被拉黑
                                    CommonUtil2.showConfirmDialog(getActivity(), "确定", "取消", "对方已被您拉黑，是否将其从黑名单内移出？", 1, new CommonUtil2.ConfirmCallback() {
                                        @Override
                                        public void confirm(String content) {
                                            LiveGiftHelper.setUserBlack(0, Long.valueOf(getChatTarget().getUid()), null);
                                        }

                                        @Override
                                        public void cancle() {

                                        }
                                    });
                                    break;
                                case 4:
                                    ToastUtil.show(getActivity(), "你已被对方拉黑！");
                                    break;
                                case 8:
                                    ToastUtil.show(getActivity(), "发送失败，发送内容包含敏感词！");
                                    break;
                                default:
                                    ToastUtil.show(getActivity(), "聊天信息异常！code = " + entity.getCode());
                                    break;
                            }
                            break;
                        // Seat update: stealth users are shown without an avatar, and gid,
                        // nickname and gift count are passed on as they stand.
                        case 23://麦序
                            if (seatManager != null) {
                                if (seatManager != null) {
                                    if (entity.getStealthState() == 1) {
                                        seatManager.updateSeatUser(entity.getGid(), entity.getNickname(), "", entity.getGiftCount());
                                    } else {
                                        seatManager.updateSeatUser(entity.getGid(), entity.getNickname(), entity.getAvatarUrl120(), entity.getGiftCount());
                                    }
                                }
                            }
                            break;
                        // Red packet: the countdown is shortened by 2, so a packet with 30 left
                        // shows 28. The first packet creates the controller from roomInfo unless
                        // the fragment is destroyed; later packets are queued into the existing
                        // controller.
                        case 71: //红包
                            RedPacket redPacket = new RedPacket();
                            //客户端本地时间延迟两秒
                            redPacket.setRedbag_downtime(entity.getRedbag_downtime() - 2);
                            redPacket.setRedbag_key(entity.getRedbag_key());
                            redPacket.setRedbag_count(entity.getRedbag_count());
                            redPacket.setRedbag_status(entity.getRedbag_status());
                            if (redPacketManager == null) {
                                if (!destroyed) {
                                    roomInfo.setRedbag(redPacket);
                                    redPacketManager = new RedPacketController(getActivity(), redPacketLayout, roomInfo);
                                }
                            } else {
                                redPacketManager.offerRedPacket(redPacket);
                            }
                            break;
                        // Activity title push, copied field by field into an ActivityInformation
                        // for the banner. It applies only when a banner exists and the room is not
                        // a voice room.
                        case 79: // 房间活动标题推送
                            if (activityBannerManager != null && roomInfo.getRoomType() != 8) {
                                ActivityInformation activityInformation = new ActivityInformation();
                                activityInformation.setId(entity.getId());
                                activityInformation.setActivity_type(entity.getActivity_type());
                                activityInformation.setCurGeneration(entity.getCurGeneration());
                                activityInformation.setOpenType(entity.getOpenType());
                                activityInformation.setPosterbg(entity.getPosterbg());
                                activityInformation.setPosterurl(entity.getPosterurl());
                                activityInformation.setTotalGeneration(entity.getTotalGeneration());
                                activityBannerManager.updateActivity(activityInformation);
                            }
                            break;
                        // is_pk 1 updates the PK panel with the new data. is_pk 2 hides the panel,
                        // closes the PK video and shows the result dialog unless the fragment is
                        // destroyed. pkManager and pkResultManager come from setRoomInfo.
                        case 94: // pk信息
                            if (entity.getIs_pk() == 1) { // pk开始
                                pkManager.updatePk(entity.getmPkData());
                            } else if (entity.getIs_pk() == 2) { // pk结束
                                pkManager.hide();
                                videoManager.closePk();
                                if (!destroyed) {
                                    pkResultManager.showResult(entity.getPkresult());
                                }
                            }
                            break;
                        // 95 restarts the PK countdown, and 96 updates one anchor's running PK
                        // total.
                        case 95: // pk时间与状态
                            pkManager.restartCountdown(entity.getTimer_num());
                            break;
                        case 96: // pk 礼物
                            pkManager.updateTotalPrice("" + entity.getPkPriceAnchorUid(), entity.getPkPrice());
                            break;
                        // Applies only to signed rooms. A score of 20 with love level 0 shows the
                        // love-fans hint and, if the hint appeared, hides it again 5 seconds later
                        // through message 3. A positive love level is stored on the room.
                        case 99:
                            if (roomInfo.getSigned() == 1) { // 点亮公示
                                if (entity.getScore() == 20 && entity.getLoveLevel() == 0) {
                                    if (topInfoManager != null) {
                                        if (topInfoManager.showLoveFansHint(destroyed)) {
                                            handler.sendEmptyMessageDelayed(ordinalThree, 5000);
                                        }
                                    }
                                } else if (entity.getLoveLevel() > 0) {
                                    roomInfo.setLoveLevel(entity.getLoveLevel());
                                }
                            }
                            break;
                        // Black house. Save types 1 and 2 lift it: the room's own flag is cleared
                        // when the rid matches, the result manager forgets that rid, and the top
                        // panel refreshes. Types 3 and 4 set the ban flag from bhouse status "1"
                        // and store bhouse. The panel refreshes only while the fragment is added.
                        case 97: // 黑屋
                            if (entity.getSaveType() == 1 || entity.getSaveType() == 2) { // 解除黑屋
                                if (!TextUtils.isEmpty(entity.getSaveRid())) {
                                    if (entity.getSaveRid().equals("" + roomInfo.getRid())) {
                                        roomInfo.setBlackHouse(0);
                                        roomInfo.setBhouse(null);
                                    }
                                    pkResultManager.clearBlackHouse("" + entity.getSaveRid());
                                    if (isAdded() && topInfoManager != null) {
                                        topInfoManager.updateAnchorInfo(roomInfo);
                                    }
                                }
                            } else if (entity.getSaveType() == 3 || entity.getSaveType() == 4) {
                                // 关禁播
                                PKBlackHouse bhouse = entity.getBhouse();
                                if ("1".equals(bhouse.getStatus())) {
                                    // 禁播
                                    roomInfo.setBlackHouse(1);
                                } else {
                                    // 未禁播
                                    roomInfo.setBlackHouse(0);
                                }
                                roomInfo.setBhouse(bhouse);
                                if (isAdded() && topInfoManager != null) {
                                    topInfoManager.updateAnchorInfo(roomInfo);
                                }
                            }
                            break;
                        // Image gift: the activity effect uses the same 500 multiplier threshold
                        // and toggle as message 9, and a positive hot price goes straight to the
                        // top panel.
                        case 98:// 带图片的礼物
                            if (entity.getWin_beishu() >= 500 && chatRoomClient.isMultipleEffectEnabled()) {
                                groupGiftManager.showActivityEffect(entity);
                            }
                            if (entity.getHotprice() > 0 && topInfoManager != null) {
                                topInfoManager.setCoin(entity.getHotprice());
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Connection state changes appear as chat lines with msgId 1000, which addChatMessage
            // keeps unless the stealth card is set.
            case ClientHandler.MSG_CONNECTED:
                Log.i("ChatClient", "聊天服务器连接成功");
                ChatMessage entity3 = new ChatMessage();
                entity3.setMsgId(1000);
                entity3.setContent("聊天服务器连接成功");
                addChatMessage(entity3);
                break;
            // 80002 is the connecting state and is shown the same way.
            case 80002:
                Log.i("ChatClient", "正在连接聊天服务器...");
                ChatMessage entity4 = new ChatMessage();
                entity4.setMsgId(1000);
                entity4.setContent("正在连接聊天服务器...");
                addChatMessage(entity4);
                break;
            case ClientHandler.MSG_DISCONNECTED:
                Log.i("ChatClient", "网络异常，聊天服务器连接断开");
                ChatMessage entity5 = new ChatMessage();
                entity5.setMsgId(1000);
                entity5.setContent("网络异常，聊天服务器连接断开");
                addChatMessage(entity5);
                break;
        }
    }

    /**
     * Handler code 6; it must stay distinct from the other codes the handler switches on.
     */
    private final int reserveCode = 6;

    /**
     * Pauses the video fragment if one has been set.
     */
    public void pauseVideoPlayer() {
        if (videoManager != null) {
            videoManager.pauseVideo();
        }
    }

    @Override
    public boolean isOwner() {
        return false;
    }

    @Override
    public void setFaceVisible(boolean isMblive) {

    }

    /**
     * Uses INVISIBLE rather than GONE, so the layout keeps its space. showFooter reacts only to
     * GONE, so it will not undo a hide made here.
     */
    public void setChatVisible(boolean visible) {
        if (chatList != null && liveroomFooter != null) {
            if (visible) {
                chatList.setVisibility(View.VISIBLE);
                liveroomFooter.setVisibility(View.VISIBLE);
            } else {
                chatList.setVisibility(View.INVISIBLE);
                liveroomFooter.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * voiceKey is the star key sent with requestVoiceStar. voiceStar is the number of stars
     * currently available, updated by setNatureStarVisible and by the send callback.
     */
    public String voiceKey = "";
    public int voiceStar = 0;

    /**
     * Applies room data; the whole call is skipped when roomInfo is null or setVideoManager has
     * not been called yet. Every call builds a new TalkUtil, gift panel, PK panel and PK dialog.
     * The seat, recent-contact and private-chat managers, the red packet controller and the
     * activity banner are created only if absent. The chat controller enters the room with the
     * current target user before the top panel and gift panel are set up.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        if (roomInfo != null && videoManager != null) {
            this.roomInfo = roomInfo;
            chatRoomClient = videoManager.getPlayerConfig();
            if (danmuView != null) {
                danmuView.start();
            }
            chatController = new TalkUtil(getActivity(), ClientManager.getInstance(), this, true);
            // The lover listener sets the count and restarts ticking without resetting
            // loveProgress, so the ring continues from its current value.
            chatController.setListener(new TalkUtil.LoverListener() {
                @Override
                public void onLoverChanged(String count, int enableCtrl) {
                    heartCount = count;
                    heartProgress.setProgress(loveProgress);
                    heartNumText.setText(heartCount);
                    handler.removeMessages(LOVE_PROGRESS_MSG);
                    if (enableCtrl == 1) {
                        Message message = handler.obtainMessage();
                        message.what = LOVE_PROGRESS_MSG;
                        handler.sendMessage(message);
                    }
                }
            });
            // A room flagged as banning speech starts with chat muted.
            if (this.roomInfo.isbanspeek()) {
                chatController.muted = true;
            }

            // In a voice room, mic rid 0 makes the room's artist the target and hides the star
            // button. Otherwise the mic user becomes the target and the room's star count is
            // shown.
            if (this.roomInfo.getRoomType() == 8) {
                if (this.roomInfo.getVoiceMicInfo().getMicRid() == 0) {
                    currentUser = new UserBase(Long.valueOf(this.roomInfo.getArtistuid()), this.roomInfo.getNickname());
                    setNatureStarVisible(false, 0);
                } else {
                    currentUser = new UserBase(Long.valueOf(this.roomInfo.getVoiceMicInfo().getMicUid()), this.roomInfo.getVoiceMicInfo().getMicNickname());
                    setNatureStarVisible(true, this.roomInfo.getVoiceStar());
                }
                voiceKey = this.roomInfo.getVoiceKey();
            } else {
                currentUser = new UserBase(Long.valueOf(this.roomInfo.getArtistuid()), this.roomInfo.getNickname());
            }

            chatController.onRoomEntered(currentUser, this.roomInfo);
            topInfoManager.initViews();
            topInfoManager.updateAnchorInfo(this.roomInfo);
            giftManager = new LiveGiftManager(getActivity(), rootView, this.roomInfo, giftNumInputStub, this);
            giftManager.setTargetUser(currentUser);
            dismissListener = new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setChatVisible(true);
                }
            };
            if (seatManager == null)
                seatManager = new LiveOccupySeatManager(getActivity(), occupySeatStub, this.roomInfo, this, 1);
            if (privateChatManager == null) {
                privateChatManager = new LatelyUserPanel(getActivity(), roomId, latelyPrivateChatStub, this);
                // The anchor is seeded into the recent-contact list, with the room's headimage and
                // a wealth level derived from the room's wealth value.
                UserBase anchor = new UserBase(this.roomInfo.getArtistuid(), this.roomInfo.getNickname());
                anchor.setHeadimage120(this.roomInfo.getHeadimage());
                anchor.setWealthlevel(CommonUtil2.getWealthLevel(Long.valueOf(this.roomInfo.getWealth())));
                privateChatManager.addRecentUser(anchor);
            }
            if (privateChatViewManager == null)
                privateChatViewManager = new PrivateChatViewManager(getActivity(), privateChatStub, this);

            // applyRoomType acts only on its first call, so the first room data applied decides
            // the screen mode.
            roomType = this.roomInfo.getRoomType();
            applyRoomType(roomType);

            if (this.roomInfo != null && this.roomInfo.getRedbag() != null) {
                if (redPacketManager == null) {
                    redPacketManager = new RedPacketController(getActivity(), redPacketLayout, this.roomInfo);
                }
            }

            // The activity poster is shown only for non-voice rooms with at least one activity.
            // The banner manager is created once and given the latest list on each call.
            if (this.roomInfo != null && this.roomInfo.getActivity() != null && this.roomInfo.getActivity().size() > 0 && this.roomInfo.getRoomType() != 8) {
                activityPosterView.setVisibility(View.VISIBLE);
                if (activityBannerManager == null) {
                    activityBannerManager = new ActivityBanner(getActivity(), this, this.roomInfo, activityPosterView);
                }

                activityBannerManager.setActivities(this.roomInfo.getActivity());
            } else {
                activityPosterView.setVisibility(View.GONE);
            }

            pkManager = new PkAnchorPanel(getActivity(), pkAnchorView, this, this.roomInfo);
            pkResultManager = new PkDialogManager(getActivity(), this, this.roomInfo);
        }
    }

    /**
     * Stores stars in voiceStar first, so the callers here, which pass 0 when hiding, also clear
     * it. Showing restarts the animation and shows the number image only for a non-zero count.
     */
    private void setNatureStarVisible(boolean visible, int stars) {
        voiceStar = stars;
        if (visible) {
            natureStarLayout.setVisibility(View.VISIBLE);
            natureStarImage.setImageResource(R.drawable.nature_star_anim);
            natureStarAnim = (AnimationDrawable) natureStarImage.getDrawable();
            natureStarAnim.start();
            if (stars == 0) {
                starNumImage.setVisibility(View.GONE);
            } else {
                starNumImage.setVisibility(View.VISIBLE);
                CommonUtil2.setStarNumber(stars, starNumImage);
            }
        } else {
            natureStarLayout.setVisibility(View.GONE);
        }
    }

    private PkAnchorPanel pkManager;// pk面板管理类
    public TalkUtil chatController;
    RunwayMessageBuilder marqueeManager;
    TextViewRunway broadcastRunway;
    LinearLayout broadcastLayout;

    private View activityPosterView;// 活动的海报
    private ActivityBanner activityBannerManager;// 活动控制类

    private PkDialogManager pkResultManager;// pk弹框管理类

    /**
     * Filled by loadAnchorInfo and refreshMicAnchorInfo, and passed to the guard panel and the
     * room info panel. It may still be null when they open.
     */
    public AnchorInfo anchorInfo;

    /**
     * Opens the operation dialog for the room's anchor, or the login dialog when the room or the
     * user is missing. Users with manager level 0 or below get mode 3, and managers get mode 2.
     * Voice rooms pass 6 and the mic rid; other rooms pass 4 and roomId.
     */
    private void openGuardPanel() {
        if (roomInfo == null || NineShowApplication.userBase == null) {
            CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_sub));
        } else {
            if (roomId.equals("666") || roomInfo.getRoomType() == 8) { // 语音直播间
                guardManager.show(getActivity(), NineShowApplication.userBase.getManagerLevel() <= 0 ? 3 : 2, 6, roomInfo, null, "" + roomInfo.getVoiceMicInfo().getMicRid(), "", null, anchorInfo, null, this, 1);
            } else {
                guardManager.show(getActivity(), NineShowApplication.userBase.getManagerLevel() <= 0 ? 3 : 2, 4, roomInfo, null, roomId, "", null, anchorInfo, null, this, 1);
            }
        }
    }

    /**
     * One dispatcher for all taps, including several ids that bindViews does not look up itself.
     * Fast repeated taps are dropped first. Many actions show the login dialog to logged-out users
     * instead of acting.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtil2.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.iv_anchor_avatar  //头像点击
                || v.getId() == R.id.iv_pk_punishment
                || v.getId() == R.id.ll_liveroom_liveinfo) {//主播信息处点击
            // A room in the black house shows the punishment dialog instead of the operation
            // panel.
            if (roomInfo.getBlackHouse() == 0) { //正常房间
                openGuardPanel();
            } else { //黑屋
                pkResultManager.showPunishment();
            }
        } else if (v.getId() == R.id.iv_mb_liveroom_gift) { //送礼物
            if (NineShowApplication.userBase == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_gift));
            } else {
                // Resets the gift target to the current anchor or mic user, then opens the gift
                // panel through hideLoading.
                if (roomInfo != null && giftManager != null) {
                    giftManager.setTargetUser(currentUser);
                    hideLoading();
                }
            }
        } else if (v.getId() == R.id.iv_mb_liveroom_share) {// 分享
            // Needs a share URL already on the room. The share opens with the current data; fresh
            // share data is then fetched for later shares when no fetch is in flight.
            if (roomInfo != null && roomInfo.getShare() != null && !TextUtils.isEmpty(roomInfo.getShare().getUrl()) && getActivity() != null) {
                shareRoom(getActivity());
                if (shareReady) {
                    fetchShareData();
                }
            }
        } else if (v.getId() == R.id.iv_mb_liveroom_more_function) {
            if (NineShowApplication.userBase == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_car));
            } else {
                showMorePanel();
            }
        } else if (v.getId() == R.id.iv_sounds_attention) { // 关注
            if (NineShowApplication.userBase == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_sub));
            } else {
                // A blacklisted anchor only gets a toast; otherwise the follow is requested with
                // the user's token.
                if (roomInfo.getIsBlack() == 1) {
                    CommonUtil2.showToast(getResources().getString(R.string.blacktips_success));
                } else {
                    followAnchor(roomInfo, NineShowApplication.userBase.getToken());
                }
            }
        } else if (v.getId() == R.id.tv_add_attention) { // 关注
            if (NineShowApplication.userBase == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_sub));
            } else {
                if (roomInfo.getIsBlack() == 1) {
                    CommonUtil2.showToast(getResources().getString(R.string.blacktips_success));
                } else {
                    followAnchor(roomInfo, NineShowApplication.userBase.getToken());
                }
            }
        } else if (v.getId() == R.id.ll_lovefans_hint || v.getId() == R.id.iv_lovefans) { //粉丝榜或爱心列表
            if (NineShowApplication.userBase == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_sub));
            } else {
                if (topInfoManager != null) {
                    topInfoManager.hideLoveFansHint(getActivity(), false);
                }
                panelOpen = true;
                // Popup panel kinds used in this file: 1 song list, 2 guard list, 3 room info, 4
                // coin panel, 5 love-fans list, 6 voice anchor info. The manager is created on
                // first use.
                if (popupPanelManager == null) {
                    popupPanelManager = new PopupPanelManager(getActivity(), contentFloatStub, this, getActivity().getSupportFragmentManager());
                }
                popupPanelManager.show(5, null);
            }
        } else if (v.getId() == R.id.iv_mb_liveroom_chat) { // 切换到输入聊天信息界面
            if (NineShowApplication.userBase == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_audience));
            } else {
                setInputMode(true);
            }
        } else if (v.getId() == R.id.iv_mb_liveroom_privatechat) { // 私聊
            if (NineShowApplication.userBase == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_audience));
            } else {
                privateChatFlag.setVisibility(View.GONE);
                resetState();
            }
        } else if (v.getId() == R.id.iv_mb_liveroom_screenmod) {// 切换横竖屏
            // Flips the mode and animates the video height, with notify set as for a user action.
            fullScreen = !fullScreen;
            refreshScreenMode(true);
        } else if (v.getId() == R.id.vv_float_click) {// 关闭输入框
            // With the keyboard up, the first tap only closes the keyboard and leaves the footer
            // hidden. A second tap closes the input and restores the footer.
            if (inputManager != null) {
                if (inputShown) {
                    inputManager.hideKeyboard();
                } else {
                    inputManager.hide();
                }
            }
            if (!inputShown) {
                showFooter();
            }
        } else if (v.getId() == R.id.ll_liveroom_coin) {
            openCoinPanel();
        } else if (v.getId() == R.id.iv_mb_liveroom_sofa) {//沙发
            if (NineShowApplication.userBase == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_car));
            } else {
                showSofa();
            }
        } else if (v.getId() == R.id.iv_firstCharge) {//首冲弹框
            if (!NineShowApplication.loginHelper.isLogin()) {
                CommonUtil2.showLoginDialog(getActivity2(), getResources().getString(R.string.live_login_more));
            } else {
                if (firstChargeManager != null) {
                    // On dismissal, the button hides, today's date is stored for this user and the
                    // forced flag is cleared, so bindViews keeps the guide hidden for the rest of
                    // the day.
                    firstChargeManager.showDialog(new RechargeGuideDialog.DismissCallback() {
                        @Override
                        public void onDismissed() {
                            if (NineShowApplication.userBase != null) {
                                firstChargeButton.setVisibility(View.GONE);
                                if (firstChargeAnim != null && firstChargeAnim.isRunning()) {
                                    firstChargeAnim.stop();
                                }
                                MySharedPrefs.write(NineShowApplication.appContext, "" + NineShowApplication.userBase.getUid(), "ChargeGuideHitData", CommonUtil2.getToday());
                                NineShowApplication.chargeGuideForced = false;
                            }
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.rl_heart_layout) {  //点爱心
            if (!NineShowApplication.loginHelper.isLogin()) {
                CommonUtil2.showLoginDialog(getActivity2(), getResources().getString(R.string.live_login_more));
            } else {
                // Passes heartCount, parsed as an int, to the love gift send; a non-numeric count
                // would throw.
                getChatPanel().sendLoveGiftSingle(Integer.parseInt(heartCount), roomId, heartLayout);
                StatisticsHelper.onEvent("90001");
            }
        } else if (v.getId() == R.id.rl_natureStar) {
            if (!CommonUtil2.isFastClick()) {
                if (!NineShowApplication.loginHelper.isLogin()) {
                    CommonUtil2.showLoginDialog(getActivity2(), getResources().getString(R.string.live_login_more));
                } else {
                    animateStar();
                    // Animates the star, then sends a star only while voiceStar is above zero. The
                    // callback's type is the new count, which either updates the number image or
                    // hides it.
                    if (roomInfo.getVoiceMicInfo() != null) {
                        if (voiceStar > 0) { //有星星时点击赠送星星
                            getChatPanel().requestVoiceStar("" + roomInfo.getVoiceMicInfo().getMicUid(), voiceKey, "" + roomInfo.getRid(), natureStarLayout, new CallBack() {
                                @Override
                                public void doClick(String content, int type) {
                                    voiceStar = type;
                                    if (type > 0) {
                                        CommonUtil2.setStarNumber(type, starNumImage);
                                    } else {
                                        starNumImage.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.fl_souds_anchor_info) {
            panelOpen = true;
            if (popupPanelManager == null) {
                popupPanelManager = new PopupPanelManager(getActivity(), contentFloatStub, this, getActivity().getSupportFragmentManager());
            }
            popupPanelManager.show(6, null);
        } else if (v.getId() == R.id.tv_liveroom_anchor_name) {
            openGuardPanel();
        }
    }

    /**
     * Runs only once per fragment, since initialized is flipped to false on the first call. Room
     * type 6 starts full screen and every other type half screen, and the video is resized without
     * notify.
     */
    public void applyRoomType(int roomType) {
        if (initialized) {
            initialized = !initialized;
            switch (roomType) {
                case 0:// 秀场
                    fullScreen = false;
                    break;
                case 5://定制
                    fullScreen = false;
                    break;
                case 6://手游
                    fullScreen = true;
                    break;
                default:
                    fullScreen = false;
                    break;
            }
            refreshScreenMode(false);
        }
    }

    /**
     * Pops the star count: 100 ms scaling to 1.8x while rising 12 dp, then 300 ms back to normal
     * size and position.
     */
    private void animateStar() {
        ObjectAnimator animatorScaleXUp = ObjectAnimator.ofFloat(starNumImage, "scaleX", 1f, 1.8f);
        animatorScaleXUp.setDuration(100);
        ObjectAnimator animatorScaleYUp = ObjectAnimator.ofFloat(starNumImage, "scaleY", 1f, 1.8f);
        animatorScaleYUp.setDuration(100);

        ObjectAnimator animatorTranslateUp = ObjectAnimator.ofFloat(starNumImage, "translationY", 0, CommonUtil2.dp2px(getActivity(), -12));
        animatorTranslateUp.setDuration(100);

        AnimatorSet animatorSetUp = new AnimatorSet();
        animatorSetUp.play(animatorScaleXUp).with(animatorScaleYUp).with(animatorTranslateUp);

        ObjectAnimator animatorScaleXDown = ObjectAnimator.ofFloat(starNumImage, "scaleX", 1.8f, 1f);
        animatorScaleXDown.setDuration(300);
        ObjectAnimator animatorScaleYDown = ObjectAnimator.ofFloat(starNumImage, "scaleY", 1.8f, 1f);
        animatorScaleYDown.setDuration(300);

        ObjectAnimator animatorTranslateDown = ObjectAnimator.ofFloat(starNumImage, "translationY", CommonUtil2.dp2px(getActivity(), -12), 0);
        animatorTranslateDown.setDuration(300);

        AnimatorSet animatorSetDown = new AnimatorSet();
        animatorSetDown.play(animatorScaleXDown).with(animatorScaleYDown).with(animatorTranslateDown);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorSetUp).before(animatorSetDown);
        animatorSet.start();
    }

    //刷新屏幕模式
    public void refreshScreenMode(boolean notify) {
        // Resizes the video and chat for the current mode, then swaps the button icon.
        // resizeChatList receives fullScreen as its argument.
        videoManager.animateVideoHeight(fullScreen, screenModeButton, notify);
        resizeChatList(fullScreen);
        if (fullScreen) {
            screenModeButton.setImageResource(R.drawable.mb_live_btn_halfscreen);
        } else {
            screenModeButton.setImageResource(R.drawable.mb_live_btn_fullscreen);
        }
    }

    /**
     * Shows an activity page in a WebView over the lower part of the screen. The stub is inflated
     * and sized once, but the JavaScript settings, long-press blocker, URL handling and JS bridge
     * are applied on every call. With null information nothing is loaded, but the panel is still
     * shown.
     */
    public void showActivityPoster(ActivityInformation information) {
        final HtmlUserInfo htmlUserInfo = CommonUtil2.getHtmlUserInfo(roomId);
        CommonUtil2.getStatusBarHeight(getActivity2());
        if (!webViewInflated) {
            webViewStub.setLayoutResource(R.layout.ns_mblive_room_activity_view);
            View view = webViewStub.inflate();
            FrameLayout interception = (FrameLayout) view.findViewById(R.id.interception_touch);
            activityWebView = (WebView) view.findViewById(R.id.webview_activity);
            ViewGroup.LayoutParams layoutParams1 = activityWebView.getLayoutParams();
            // Height fills the space left below the 4:3 video, the status bar and 70 dp. For a
            // 1080 x 1920 screen at 3x density with a 60 px status bar: 1920 - 810 - 60 - 210 =
            // 840 px.
            layoutParams1.height = NineShowApplication.getScreenHeight((Context) getActivity2()) - NineShowApplication.getScreenWidth(getActivity2()) * 3 / 4 - NineShowApplication.getStatusBarHeight(getActivity2()) - CommonUtil2.dp2px(getActivity(), 70);
            layoutParams1.width = NineShowApplication.getScreenWidth(getActivity());
            activityWebView.setLayoutParams(layoutParams1);

            interception.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideActivityPoster();
                }
            });
            webViewInflated = true;
        }
        WebSettings seting = activityWebView.getSettings();
        seting.setJavaScriptEnabled(true);
        seting.setDefaultTextEncodingName("UTF-8");
        seting.setUseWideViewPort(true);
        seting.setLoadWithOverviewMode(true);
        // Long presses are consumed, so the WebView's own long-press handling does not start.
        activityWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        if (activityWebView != null) {
            if (information != null) {
                activityWebView.loadUrl(com.aldano.gamefy.server.net.ServerAddressManager.getRequestUrl(information.getPosterurl()));

                // Links clicked in the page open in AdvertiseActivity instead of inside this
                // WebView.
                activityWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "悦播活动");
                            getActivity().startActivity(intent);
                        }
                        return true;
                    }
                });
                // Bridge exposed to page scripts as "myFun". Share requests go to shareAdvertise,
                // and the page can clear the WebView background or close the panel.
                WebViewInterface wvi = new WebViewInterface(getActivity(), String.valueOf(htmlUserInfo.getRid()), 2, htmlUserInfo, new WebViewInterface.UrlCallback() {

                    @Override
                    public void getUrl(String link) {
                    }
                }, new WebViewInterface.ShareCallback() {

                    @Override
                    public void shareWebview(String json) {
                        shareAdvertise(json);
                    }
                });
                wvi.setJsCallBack(new WebViewInterface.JsCallback() {

                    @Override
                    public void resetWebViewBackground() {
                        activityWebView.setBackgroundColor(0);
                    }

                    @Override
                    public void closeWebViewPage() {
                        hideActivityPoster();
                    }
                });
                activityWebView.addJavascriptInterface(wvi, "myFun");
            }
        }

        // Marks the panel as shown so hideActivityPoster will act; the flag is cleared when the
        // hide animation ends.
        webViewShown = true;
        webViewStub.startAnimation(AnimationUtils.loadAnimation(NineShowApplication.appContext, R.anim.push_bottom_in));
        webViewStub.setVisibility(View.VISIBLE);
    }

    private boolean webViewShown = false;

    /**
     * Returns true when a hide animation was started, so a back handler can consume the event, and
     * false when the panel is not shown.
     */
    public boolean hideActivityPoster() {
        boolean success = false;
        if (webViewStub != null && webViewShown) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    webViewStub.setVisibility(View.GONE);
                    webViewShown = false;
                }
            });
            activityWebView.startAnimation(animation);
            success = true;
        }
        return success;
    }

    /**
     * Parses the page's share JSON into ShareAdvertise; bad JSON is printed and ignored. Nothing
     * happens without an activity or a room.
     */
    private void shareAdvertise(String json) {
        if (getActivity() != null && roomInfo != null) {
            Gson gson = new GsonBuilder().create();
            try {
                final ShareAdvertise advertiseInfo = gson.fromJson(json, ShareAdvertise.class);
                // The share starts through handler.post, so it runs on the handler's thread rather
                // than the thread that delivered the callback.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ShareHelper.shareAdvertiseNow(getActivity(), advertiseInfo);
                    }
                });

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Floats mode hearts from a worker thread, sending one handler message every 200 ms. A mode of
     * 3 gives three hearts over about 0.6 s, and zero or less sends none.
     */
    @Override
    public void setMode(final int mode) {// 爱心飘动动画
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < mode; i++) {
                    handler.sendEmptyMessage(ordinalOne);
                    try {
                        int sleepTime = 100 + new Random().nextInt(201);
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Forwards PK anchor data to the video fragment for its PK view.
     */
    public void sendPkAnchorInfo(PKAnchorInfo info, String rid) {
        if (videoManager != null) {
            videoManager.showPk(info, rid);
        }
    }

    /**
     * Clears the PK panel's remembered URL.
     */
    public void resetPkBoard() {
        if (pkManager != null) {
            pkManager.resetLastUrl();
        }
    }

    /**
     * Host callbacks with no behaviour on this screen.
     */
    @Override
    public void setCount(int count) {
    }

    @Override
    public void scrollToBottom() {
    }

    @Override
    public void openKeyboard() {
    }

    /**
     * Kept as a string because it is displayed directly; the heart click parses it back to an int.
     */
    private String heartCount = "5";

    /**
     * An empty count is stored, but the label keeps its old text.
     */
    @Override
    public void setTitle(String count) {
        heartCount = count;
        if (!TextUtils.isEmpty(heartCount)) {
            heartNumText.setText(heartCount);
        }
    }

    /**
     * Must be called before setRoomInfo, which does nothing without a video fragment.
     */
    public void setVideoManager(LivePlayFragment videoManager) {
        this.videoManager = videoManager;
    }

    @Override
    public void followUser(UserBase user) {
    }

    /**
     * Selects the user as whisper target on the chat controller. setInputMode calls it with uid 0
     * to address everyone.
     */
    @Override
    public void muteUser(UserBase user) {
        if (chatController != null) {
            chatController.selectWhisperTarget(user);
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void hideKeyboard() {
    }

    /**
     * Ignored before setRoomInfo creates the gift panel.
     */
    public void setGiftTarget(UserBase user) {
        if (giftManager != null) {
            giftManager.setTargetUser(user);
        }
    }

    /**
     * Opens the gift panel and hides chat; dismissListener brings chat back when the panel closes.
     * Needs giftManager, which setRoomInfo creates.
     */
    @Override
    public void hideLoading() {
        giftManager.show();
        giftManager.setDismissListener(dismissListener);
        setChatVisible(false);
    }

    /**
     * VISIBLE lets a tap anywhere close the input; GONE returns taps to the views underneath.
     */
    public void setFloatClickVisible(boolean visible) {
        if (floatClickView != null) {
            if (visible) {
                floatClickView.setVisibility(View.VISIBLE);// 可以关闭输入框
            } else {
                floatClickView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the input box and, when a name is given, sets it as the addressee. Logged-out users
     * get the login dialog instead.
     */
    @Override
    public void setHint(String admin) {
        if (NineShowApplication.userBase == null) {
            CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_audience));
        } else {
            if (inputManager != null) {
                inputManager.show(false);
                if (!TextUtils.isEmpty(admin)) {
                    inputManager.setTarget(admin);
                }
            }
        }
    }

    /**
     * Opens the recent-contact list over a hidden chat layer, creating the panel if needed, and
     * clears the private-chat red dot.
     */
    @Override
    public void resetState() {
        if (privateChatManager == null) {
            if (getActivity() != null) {
                privateChatManager = new LatelyUserPanel(getActivity(), roomId, latelyPrivateChatStub, this);
            }
        }
        if (privateChatFlag != null) {
            privateChatFlag.setVisibility(View.GONE);
        }
        setChatVisible(false);
        privateChatManager.show();
    }

    /**
     * Opens a private chat with the user. It records them as a recent contact, hides the contact
     * list, hides chat and clears their unread count before the conversation opens.
     */
    @Override
    public void kickUser(UserBase user) {
        if (privateChatManager != null) {
            privateChatManager.addRecentUser(user);
            privateChatManager.hide();
        }
        if (privateChatViewManager == null) {
            if (getActivity() != null) {
                privateChatViewManager = new PrivateChatViewManager(getActivity(), privateChatStub, this);
            }
        }
        setChatVisible(false);
        user.setUnRead(0);
        privateChatViewManager.openChat(user);
    }

    /**
     * The more button toggles the video fragment's drawer.
     */
    public void showMorePanel() {
        if (videoManager != null) {
            videoManager.toggleDrawer();
        }
    }

    /**
     * Heart ring value, reset to 0 by message 55 and advanced by LOVE_PROGRESS_MSG until it passes
     * 100.
     */
    private int loveProgress = 0;

    /**
     * Creates the seat manager if setRoomInfo has not, then opens it. Returns without action while
     * room data or the activity is missing.
     */
    public void showSofa() {
        if (seatManager == null && getActivity() != null && roomInfo != null) {
            seatManager = new LiveOccupySeatManager(getActivity(), occupySeatStub, roomInfo, this, 1);
        }
        if (seatManager == null) {
            return;
        }
        seatManager.show();
        seatShowing = true;
    }

    /**
     * True while the seat list is open; showEmptyView and the back key use it to close the list.
     */
    private boolean seatShowing;

    @Override
    public void showEmptyView() {
        if (seatShowing) {
            dismissOccupySeat();
        }
    }

    /**
     * Clears seatShowing before hiding, and returns whatever the manager's hide reports.
     */
    private boolean dismissOccupySeat() {
        boolean flag = false;
        if (seatManager != null) {
            seatShowing = false;
            flag = seatManager.hide();
        }
        return flag;
    }

    /**
     * Handles a pick in the more menu; the item is identified by its drawable id.
     */
    public void onMoreItemClick(int image_id) {
        if (image_id == R.drawable.live_more_charge) {
            if (NineShowApplication.userBase == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
            } else {
                CommonUtil2.startRecharge(getActivity());
            }
        } else if (image_id == R.drawable.live_more_shop) {
            if (NineShowApplication.userBase == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
            } else {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", SeatListFragment.class);
                startActivity(intent);
            }
        } else if (image_id == R.drawable.live_more_edit) {
            if (NineShowApplication.userBase == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_more));
            } else {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", PersonalCenterFragmentNew.class);
                getActivity().startActivity(intent);
            }
        } else if (image_id == R.drawable.live_more_song) {
            // Song requests are refused for room type 6 and for rooms that are not live (status
            // 0), before the login check.
            if (roomInfo != null && roomInfo.getRoomType() == 6) {
                ToastUtil.show(getActivity(), "亲，主播正在使用手机直播，暂时没法儿接受点歌呢");
            } else if (roomInfo != null && roomInfo.getStatus() == 0) {//房间未开播
                ToastUtil.show(getActivity(), "亲，主播还没有开播呢，暂时没法儿接受点歌呢");
            } else if (!NineShowApplication.loginHelper.isLogin()) {//未登录帐号
                CommonUtil2.showLoginDialog(getActivity(), getString(R.string.live_login_more));
            } else {
                if (roomId != null && !roomId.equals("") && roomInfo != null) {
                    openAudienceList(); // 弹出点歌列表
                } else {
                    ToastUtil.show(getActivity(), "数据尚未获取完整，您暂时无法使用该功能");
                }
            }
        } else if (image_id == R.drawable.live_more_broadcast) {
            if (NineShowApplication.userBase == null) {
                CommonUtil2.showLoginDialog(getActivity(), getResources().getString(R.string.live_login_broadcast));
            } else {
                // The broadcast input replaces the footer, and the overlay is enabled so a tap can
                // close it.
                inputManager.showBroadcast();
                hideFooter();
                setFloatClickVisible(true);
            }
        } else if (image_id == R.drawable.live_more_service) {
            Intent intent = new Intent(getActivity(), ServiceCenterActivity.class);
            startActivity(intent);
        } else if (image_id == R.drawable.live_more_guard) {
            openGuardPanel();
        } else if (image_id == R.drawable.ns_live_more_netchek) {//网络质量检测
            // Opens the feedback screen for network checks with the room id, the chat server
            // address and the video host. The activity starts only when a video domain is present.
            if (roomInfo != null) {
                //跳转到意见反馈界面
                Intent intent = new Intent(getActivity2(), FeedbackActivity.class);
                intent.putExtra("intoType", 1);
                intent.putExtra("roomId", "" + roomInfo.getRid());
                intent.putExtra("chatIp", roomInfo.getG_ip());
                String videoPlayUrl = roomInfo.getVideo_domain();
                if (!TextUtils.isEmpty(videoPlayUrl)) {
                    int startIndex = videoPlayUrl.indexOf("://");
                    int endIndex = videoPlayUrl.indexOf("com:");
                    if (startIndex >= 0 && endIndex >= startIndex + "://".length()) {
                        String domain = videoPlayUrl.substring(startIndex + "://".length(), endIndex) + "com";
                        intent.putExtra("videoIp", domain);
                    }
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Closes one layer per back press, in this order: the input box, the seat list, the open popup
     * panel. Returns false for other keys or when nothing was open, leaving the event to the
     * caller.
     */
    public boolean handleKeyBack(int keyCode, KeyEvent event) {
        boolean closeAll = keyCode == KeyEvent.KEYCODE_BACK;
        if (closeAll) {
            if (inputManager != null && inputManager.hide()) { // 关闭输入框
                showFooter();
                return true;
            }
            if (seatShowing) {// 关闭麦序
                showEmptyView();
                return true;
            }
            if (panelOpen) {
                panelOpen = !panelOpen;
                if (popupPanelManager != null) {
                    popupPanelManager.hide();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * true hides the footer, turns on the overlay and opens the input, with the uid 0 "所有人" user
     * as chat target and "主播" as the label. false hides the input and restores a GONE footer.
     */
    public void setInputMode(boolean inputMode) {
        if (inputMode) {
            setFloatClickVisible(true);
            hideFooter();
            if (inputManager != null) {
                inputManager.show(false);
                muteUser(new UserBase(0, "所有人"));
                inputManager.setTarget("主播");
            }
        } else {
            if (inputManager != null) {
                inputManager.hide();
            }
            if (liveroomFooter != null && liveroomFooter.getVisibility() == View.GONE) {
                liveroomFooter.setVisibility(View.VISIBLE);
            }
        }
    }

    // 重新设置相关布局大小
    public void resizeChatList(boolean portrait) {
        // An argument of true (refreshScreenMode passes fullScreen) uses the fixed chat height.
        // false stretches the list from below the video down to the footer.
        int videoHeight = (NineShowApplication.getScreenWidth(getActivity()) * 3 / 4);
        float videoLayout_marginTop = getResources().getDimension(R.dimen.mb_live_video_margin_top);// 视频距离上方距离
        float chatLayout_height = getResources().getDimension(R.dimen.mb_live_chat_height);
        ViewGroup.LayoutParams lp = chatList.getLayoutParams();
        if (portrait)
        {
            lp.height = (int) chatLayout_height;
        } else// 占满视频到底部的区间
        {
            // Example: a 1080 x 1920 screen with video 810, margins 20 and 10, footer 120 and
            // status bar 60 gives 1920 - 960 - 60 = 900 px. footerLayout must already be laid out,
            // because getHeight returns 0 before that.
            lp.height = (int) (videoHeight + videoLayout_marginTop + getResources().getDimension(R.dimen.mb_live_chat_margin_top) + footerLayout.getHeight());
            lp.height = NineShowApplication.getScreenHeight((Context) getActivity()) - lp.height - NineShowApplication.getStatusBarHeight(getActivity());
        }

        chatList.setLayoutParams(lp);
    }

    // 打开点歌台
    public void openAudienceList() {
        // Opens the song list popup, kind 1.
        panelOpen = true;
        if (popupPanelManager == null) {
            popupPanelManager = new PopupPanelManager(getActivity(), contentFloatStub, this, getActivity().getSupportFragmentManager());
        }
        popupPanelManager.show(1, null);
    }

    /**
     * Fetches anchor details for a room id and stores them in anchorInfo for the guard and room
     * info panels; failures are only printed.
     */
    public void loadAnchorInfo(final String rid) {
        if (!TextUtils.isEmpty(rid)) {
            NSHttpClient client = new NSHttpClient();
            client.setURLEncodingEnabled(false);
            RequestParams params = new RequestParams();
            params.put("rid", rid);
            client.get("http://api.streamhub.example/v2/room_userlist/getAnchorInfo", params, new BaseJsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                    handleFailure(statusCode, headers, throwable, rawJsonData, (DynamicAnchorInfo) errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    handleSuccess(statusCode, headers, rawJsonResponse, (DynamicAnchorInfo) response);
                }

                @Override
                protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    return parseResult(rawJsonData, isFailure);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                protected DynamicAnchorInfo parseResult(String responseBody, boolean isFailure) {
                    Gson gson = new GsonBuilder().create();
                    DynamicAnchorInfo p = null;
                    try {
                        p = gson.fromJson(responseBody, DynamicAnchorInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    return p;
                }

                public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicAnchorInfo response) {
                    if (response != null && response.getCode() == 200 && response.getData() != null) {
                        anchorInfo = response.getData();
                    }
                }

                public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicAnchorInfo errorResponse) {
                    throwable.printStackTrace();
                }
            });

        }
    }

    /**
     * Same request as loadAnchorInfo, used when the mic changes. On success, the mic info on
     * roomInfo takes the response's nickname, follow state and uid plus the requested rid, and the
     * top panel redraws. currentUser's uid then switches, so chat and gifts target the new anchor.
     * A non-numeric uid or rid throws.
     */
    public void refreshMicAnchorInfo(final String rid) {
        if (!TextUtils.isEmpty(rid)) {
            NSHttpClient client = new NSHttpClient();
            client.setURLEncodingEnabled(false);
            RequestParams params = new RequestParams();
            params.put("rid", rid);
            client.get("http://api.streamhub.example/v2/room_userlist/getAnchorInfo", params, new BaseJsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                    handleFailure(statusCode, headers, throwable, rawJsonData, (DynamicAnchorInfo) errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    handleSuccess(statusCode, headers, rawJsonResponse, (DynamicAnchorInfo) response);
                }

                @Override
                protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    return parseResult(rawJsonData, isFailure);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                protected DynamicAnchorInfo parseResult(String responseBody, boolean isFailure) {
                    Gson gson = new GsonBuilder().create();
                    DynamicAnchorInfo p = null;
                    try {
                        p = gson.fromJson(responseBody, DynamicAnchorInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    return p;
                }

                public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, final DynamicAnchorInfo response) {
                    if (response != null && response.getCode() == 200 && response.getData() != null) {
                        if (getActivity() != null) {
                            // View and room updates belong on the main thread, so they are posted
                            // through runOnUiThread; they are skipped when the fragment has lost
                            // its activity.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    anchorInfo = response.getData();
                                    roomInfo.getVoiceMicInfo().setMicNickname(response.getData().getNickname());
                                    roomInfo.getVoiceMicInfo().setIsFollow(response.getData().getIsfollow());
                                    roomInfo.getVoiceMicInfo().setMicUid(Integer.parseInt(response.getData().getUid()));
                                    roomInfo.getVoiceMicInfo().setMicRid(Integer.parseInt(rid));
                                    topInfoManager.updateAnchorInfo(roomInfo);
                                    currentUser.setUid(Integer.parseInt(response.getData().getUid()));
                                    setAdmin(currentUser);
                                }
                            });
                        }
                    }
                }

                public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicAnchorInfo errorResponse) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    // 展示守护者列表
    public void showGuardList(ArrayList<GuardEntity> guard_list) {
        // Opens the guard list popup, kind 2, with the list stored under "guardList".
        panelOpen = true;
        if (popupPanelManager == null) {
            popupPanelManager = new PopupPanelManager(getActivity(), contentFloatStub, this, getActivity().getSupportFragmentManager());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("guardList", guard_list);
        popupPanelManager.show(2, bundle);
    }

    /**
     * Only switches between VISIBLE and INVISIBLE, so views that are GONE stay GONE.
     */
    private void hideOverlays() {
        hideIfVisible(danmuView);
        hideIfVisible(groupGiftLayout);
    }

    private void showOverlays() {
        showIfInvisible(danmuView);
        showIfInvisible(groupGiftLayout);
    }

    private void hideIfVisible(View view) {
        if (ImageLoadUtils.isVisible(view)) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showIfInvisible(View view) {
        if (view != null && view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the room info popup, kind 3, with roomInfo, anchorInfo and the robot list; any of
     * these can be null.
     */
    private void openRoomInfoPanel() {// 打开房间用户信息
        panelOpen = true;
        if (popupPanelManager == null) {
            popupPanelManager = new PopupPanelManager(getActivity(), contentFloatStub, this, getActivity().getSupportFragmentManager());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", roomInfo);
        bundle.putSerializable("anchorInfo", anchorInfo);
        bundle.putSerializable("roomUserRobot", roomUsers);
        popupPanelManager.show(3, bundle);
    }

    /**
     * Opens the coin popup, kind 4, for this room id.
     */
    private void openCoinPanel() {
        panelOpen = true;
        if (popupPanelManager == null) {
            popupPanelManager = new PopupPanelManager(getActivity(), contentFloatStub, this, getActivity().getSupportFragmentManager());
        }
        Bundle bundle = new Bundle();
        bundle.putString("rid", roomId);
        popupPanelManager.show(4, bundle);
    }

    /**
     * Removes users who have a stealth card or stealth state. Stepping i back after a removal
     * keeps the next user from being skipped. For [a(stealth), b], a is removed at i = 0, i
     * becomes -1, and the loop then checks b at 0.
     */
    private void removeStealthUsers() {
        if (viewerUsers.size() > 0) {
            for (int i = 0; i < viewerUsers.size(); i++) {
                UserBase user = viewerUsers.get(i);
                if (user.getStealthCard() == 1 || user.getStealthState() == 1) {
                    viewerUsers.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * False while a share-data request is in flight, so share taps do not start a second request.
     */
    private boolean shareReady = true;

    /**
     * Fetches share data for the room. A code 200 reply is parsed into ShareInfo and set on
     * roomInfo, and the same object also goes to the handler as code 2. Other codes show the
     * server message, and parsing errors are printed and swallowed.
     */
    private void fetchShareData() {//获取分享数据
        if (roomInfo != null) {
            NSHttpClient client = new NSHttpClient();
            RequestParams params = new RequestParams();
            params.put("rid", roomInfo.getRid());
            client.get("http://api.streamhub.example/channel/follow/getShareData", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    shareReady = false;
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    shareReady = true;
                    if (null != responseString) {
                        try {
                            JSONObject object = new JSONObject(responseString);
                            String code = object.optString("code");
                            String message = object.optString("message");
                            if ("200".equals(code)) {
                                JSONObject data = object.optJSONObject("data");
                                Gson gson = new GsonBuilder().create();
                                try {
                                    ShareInfo mShareInfo = gson.fromJson(data.toString(), ShareInfo.class);
                                    roomInfo.setShare(mShareInfo);
                                    Message msg = Message.obtain();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("shareinfo", mShareInfo);
                                    msg.setData(bundle);
                                    msg.what = ordinalTwo;
                                    handler.sendMessage(msg);
                                    shareReady = true;
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                CommonUtil2.showToast(message.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    shareReady = true;
                }
            });
        }
    }

    /**
     * Delegates to ShareHelper with the current roomInfo.
     */
    private void shareRoom(Activity activity) {
        ShareHelper.shareRoom(activity, roomInfo);
    }

    /**
     * Opens the luck draw. If no game info is known, the download starts. If the game still needs
     * downloading, the download service starts. Otherwise a singleton LuckDrawManager is set up
     * once on the luck-draw stub and shown. Both statistics events are sent in every case, and
     * setup reads userBase, so it assumes a logged-in user.
     */
    public void onLuckDraw() {
        if (NineShowApplication.luckDrawGame != null) {
            if (GameDownloadUtil.needDownload(NineShowApplication.luckDrawGame, getActivity())) {
                CommonUtil2.showToast("系统繁忙，请稍候再试");
                ComponentName componentName = new ComponentName(getActivity(), LuckDrawDownLoadService.class);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                getActivity().startService(intent);
            } else {// 显示抽奖面板
                if (luckDrawManager == null) {
                    luckDrawManager = LuckDrawManager.getInstance();
                    luckDrawManager.init(getActivity(), getEmptyStub(), getRoomId());
                    luckDrawManager.setPendingCost(NineShowApplication.userBase.getMoney());
                }
                luckDrawManager.show();
            }
        } else {
            CommonUtil2.showToast("系统繁忙，请稍候再试");
            GameDownloadUtil.startDownload(getActivity());
        }
        StatisticsHelper.onEvent("90107");
        StatisticsHelper.onEvent("90036");
    }

    /**
     * Stops the heart ring, resets the gift selection, and releases the luck draw, the
     * first-charge animation and the activity banner. Once destroyed is set, later socket messages
     * no longer create a red packet controller or a PK result dialog.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        handler.removeMessages(LOVE_PROGRESS_MSG);
        if (giftManager != null) {
            giftManager.resetSelection();
        }
        if (luckDrawManager != null) {
            luckDrawManager.release();
        }
        if (firstChargeAnim != null && firstChargeAnim.isRunning()) {
            firstChargeAnim.stop();
            firstChargeAnim = null;
        }
        if (activityBannerManager != null) {
            activityBannerManager.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * Adds the broadcast actions handled in onReceive to the base filter.
     */
    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("action_mblive_back");                       //处于全屏时点击返回事件监听
        intentFilter.addAction("action_hide_background_view");              //隐藏背景
        intentFilter.addAction("action_show_background_view");              //显示背景
        intentFilter.addAction("action_show_chat_and_footer_view");         //显示聊天布局
        intentFilter.addAction("action_hide_audience_view");                //隐藏点歌台功能
        intentFilter.addAction("action_hide_footer_and_show_clickbg");      //隐藏底部菜单，显示背景点击事件
        intentFilter.addAction("action_hide_chat_and_footer_view");         //隐藏聊天布局
        intentFilter.addAction("action_attention_success");                 //关注成功
        intentFilter.addAction("action_click_luck");                        //点击抽奖
        intentFilter.addAction("action_refersh");                            //刷新关注状态
        intentFilter.addAction("by_sylario_refersh");
    }

    /**
     * Routes broadcast actions. action_mblive_back hides the luck draw and closes an open popup
     * panel. The show and hide actions toggle the chat layer and, for the background ones, also
     * the danmu and group-gift overlays.
     */
    @Override
    public void onReceive(String action, int resId, Bundle bundle) {
        super.onReceive(action, resId, bundle);
        LogUtil.debug("onReceive", "action   = " + action.toString());
        if ("action_mblive_back".equals(action)) {
            if (luckDrawManager != null) {
                luckDrawManager.hide();
            }
            if (panelOpen) {
                panelOpen = !panelOpen;
                if (popupPanelManager != null) {
                    popupPanelManager.hide();
                }
                return;
            }
        } else if ("action_show_chat_and_footer_view".equals(action)) {
            setChatVisible(true);
        } else if ("action_hide_chat_and_footer_view".equals(action)) {
            setChatVisible(false);
        } else if ("action_hide_background_view".equals(action)) {//隐藏背景
            setChatVisible(false);
            hideOverlays();
        } else if ("action_show_background_view".equals(action)) {//显示背景
            setChatVisible(true);
            showOverlays();
        } else if ("action_hide_audience_view".equals(action)) { //隐藏点歌台功能
            if (popupPanelManager != null) {
                popupPanelManager.hide();
            }
        } else if ("action_hide_footer_and_show_clickbg".equals(action)) {//隐藏底部菜单，显示背景点击事件
            hideFooter();
            setFloatClickVisible(true);
        } else if ("action_attention_success".equals(action)) {
            roomInfo.setIsfollow(true);
            if (topInfoManager != null) {
                topInfoManager.updateFollowState(roomInfo);
            }
        } else if ("action_click_luck".equals(action)) {
            onLuckDraw();
        } else if ("action_refersh".equals(action)) {
            if (roomId.equals("666") || (roomInfo != null && roomInfo.getRoomType() == 8)) {
                roomInfo.getVoiceMicInfo().setIsFollow(1);
                topInfoManager.updateAnchorInfo(roomInfo);
            }
        } else if ("by_sylario_refersh".equals(action)) {
            if (inputManager != null) {
                inputManager.refreshEmoticons();
            }
        }
    }

    /**
     * One-shot gate for applyRoomType.
     */
    private boolean initialized = true;

    /**
     * Must be set before the view is created, because bindViews hands the current value to the
     * viewer strip only once.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Unread badge state. unreadCount is what the badge shows. lockShown stays true until the hide
     * animation ends. lockSuppressed blocks the badge from reappearing for 2 seconds after a tap.
     * lockAnimating is true during the hide animation.
     */
    private TextView lockText;
    private View lockView;
    private int unreadCount;
    private boolean lockShown = false;
    private boolean lockSuppressed = false;
    private boolean lockAnimating = false;

    /**
     * Shows the badge with a count of 1, for the message that triggered it, and inflates the badge
     * on first use. Returns early when the fragment is not added. A tap suppresses the badge,
     * hides it, schedules code 6 for 2 seconds later and scrolls to the newest row.
     */
    public void showLockView() {
        if (!isAdded()) {
            LogUtil.info("MBLiveChatFragment showLockView getActivity  = " + getActivity());
            return;
        }
        lockShown = true;
        unreadCount = 1;
        if (lockView == null) {
            lockStub.setLayoutResource(R.layout.ns_mb_lockview_layout);
            lockView = lockStub.inflate();
            lockText = (TextView) lockView.findViewById(R.id.tv_lock);
            lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!lockAnimating) {
                        lockSuppressed = true;
                        hideLockView();
                        handler.sendEmptyMessageDelayed(reserveCode, 2000);
                        CommonUtil2.scrollToPosition("MBLiveFragment", chatList, chatAdapter.getCount() - 1);
                    }
                }
            });
        }
        lockText.setText(getResources().getString(R.string.unread_msg, "" + unreadCount));
        lockView.setVisibility(View.VISIBLE);
        Animation lockViewIn = AnimationUtils.loadAnimation(getActivity(), R.anim.lockview_bottom_in);
        lockView.startAnimation(lockViewIn);
    }

    /**
     * Starts the hide animation and zeroes the count at once. lockShown clears only when the
     * animation ends, so messages arriving in the meantime still go to updateLockView.
     */
    public void hideLockView() {
        if (lockView != null) {
            lockAnimating = true;
            Animation lockViewOut = AnimationUtils.loadAnimation(getActivity(), R.anim.lockview_bottom_out);
            lockViewOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lockView.setVisibility(View.GONE);
                    lockShown = false;
                    lockAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            lockView.startAnimation(lockViewOut);
        }
        unreadCount = 0;
    }

    /**
     * Counts every message while the badge is up, but updates the text only when the app is in the
     * foreground and no hide animation is running. Above 999 the text reads "999+"; for example,
     * 1000 unread messages show "999+".
     */
    public void updateLockView() {
        unreadCount++;
        if (!CommonUtil2.isBackground() && !lockAnimating) {
            if (!isAdded()) {
                LogUtil.info("MBLiveChatFragment updateLockView  getActivity  = " + getActivity());
                return;
            } else {
                if (lockView != null) {
                    if (unreadCount > 999) {
                        lockText.setText(getResources().getString(R.string.unread_msg, "999+"));
                    } else {
                        lockText.setText(getResources().getString(R.string.unread_msg, "" + unreadCount));
                    }
                }
            }
        }
    }


    @Override
    public boolean isMulticast() {
        return false;
    }

    /**
     * Reports whether the keyboard is up, as tracked in inputShown.
     */
    @Override
    public boolean isInputActive() {
        return inputShown;
    }

    @Override
    public ViewGroup getRootLayout() {
        return (ViewGroup) rootView;
    }

    /**
     * Closing the input brings the footer back.
     */
    @Override
    public void onInputClosed() {
        showFooter();
    }

    /**
     * Opens the gift panel the same way the gift button does.
     */
    @Override
    public void showGiftPanel() {
        hideLoading();
    }
}
