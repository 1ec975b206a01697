/*
 * Runs a live room for a twelve-symbol wheel betting game. On activity creation it builds the
 * views, reads wheel positions from a raw JSON resource and asks the server to enter the room over
 * HTTP. A successful entry connects a chat socket and a game socket, and both post to mainHandler.
 * mainHandler turns chat messages into chat lines, balance updates, gift effects and audience
 * changes, and turns game messages into countdowns, bet-panel state and wheel results. A result
 * waits in systemMessages until the wheel's finish callback posts it to chat. stopTimer is the
 * exit path for every refusal and error, and the closing flag it sets lets onPause release the
 * sockets.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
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
import com.ixvavel.sixninexiu.adapter.ZodiacHistoryAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.EventBus;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.GameMessage;
import com.ixvavel.sixninexiu.bean.GameUserInfo;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.bean.ZodiacHistoryInfos;
import com.ixvavel.sixninexiu.bean.ZodiacHistoryItem;
import com.ixvavel.sixninexiu.bean.ZodiacPositionEntity;
import com.ixvavel.sixninexiu.config.EffectSettings;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.CountDownHelper;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.FollowManager;
import com.ixvavel.sixninexiu.common.util.GameSocketManager;
import com.ixvavel.sixninexiu.common.util.GiftViewManager;
import com.ixvavel.sixninexiu.common.util.LiveGiftHelper;
import com.ixvavel.sixninexiu.common.util.LiveGiftPanel;
import com.ixvavel.sixninexiu.common.util.LiveOccupySeatManager;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.RedPacketController;
import com.ixvavel.sixninexiu.common.util.RoomViewHost;
import com.ixvavel.sixninexiu.common.util.RunwayMessageBuilder;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.ZodiacBetManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvavel.sixninexiu.lib.socket.ClientHandler;
import com.ixvavel.sixninexiu.lib.view.ZodiacView;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.TextViewRunway;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZodiacFragment extends android.support.v4.app.Fragment implements View.OnClickListener, RoomViewHost {
    private static String TAG = "ZodiacFragment";
    private String logTag = "ZodiacFragment";
    private static final int SIX_CODE = 6666;
    /**
     * Message id that the handler receives BACK_EXIT_DELAY milliseconds after a first back press.
     * On arrival it clears backPressed, so a second press exits only if it comes within that 2000
     * ms window.
     */
    private static final int BACK_EXIT_MSG = 5001;
    private static final int BACK_EXIT_DELAY = 2000;

    private LiveChatFragment chatFragment;
    private LiveMoreFragment moreFragment;

    private RelativeLayout rootLayout;
    /**
     * Outer pager with three pages: chat, user list and the more menu. Tab labels 0 and 1 both sit
     * on its first page and differ only in the chat fragment's own inner pager.
     */
    public ViewPager viewPager;
    private FrameLayout giftLayout;
    private ClientManager socketManager;
    private GameSocketManager gameSocketManager;
    /**
     * Gift input panel. It exists only after a successful room entry, so callers such as
     * hideLoading need entry to have finished.
     */
    private LiveGiftPanel inputManager;
    /**
     * Chat panel built in handleEnterResult on top of socketManager. It holds the mute flag and
     * the whisper and recent-user state used by several host callbacks.
     */
    private TalkUtil userListManager = null;
    private ViewStub inputStub;
    private ViewStub giftStub;
    private ViewStub luckdrawStub;
    private GiftViewManager giftViewManager;
    private Dialog loadingDialog;
    private RedPacketController redPacketManager;
    private FrameLayout redPacketLayout;
    private CountDownHelper countDownHelper;
    private RunwayMessageBuilder runwayManager;
    private EffectSettings effectSettings;
    private LiveGiftHelper effectManager;
    private LiveOccupySeatManager groupGiftManager;
    private RelativeLayout videoRoot;
    private RoomInfo roomInfo;
    /**
     * Set only by stopTimer. onPause releases the sockets and the countdown only while it is true,
     * so an ordinary pause, such as going to the background, keeps the room connected.
     */
    private boolean closing = false;
    /**
     * True after setFaceVisible has collapsed the chat area and false after showLoading restores
     * it. isOwner reports this value.
     */
    private boolean inFullscreen = false;
    private int screenWidth;
    private int screenHeight;
    private String roomId = "99001";
    /**
     * Last soft-keyboard height seen while the gift panel was hidden, and zero once the keyboard
     * hides. getMode returns it and isInputActive compares it with zero.
     */
    private int keyboardHeight;
    private int audienceCount;
    private TextView tabMessage;
    private TextView tabAudience;
    private TextView tabMore;
    private TextView tabChat;
    private View tabTag;
    /**
     * Selected tab label, 0 to 3. Labels 0 and 1 are both chat-fragment pages, 2 is the user list
     * and 3 is the more menu. lastTab keeps the previous value for setCount.
     */
    private int currentTab;
    private int lastTab;
    /**
     * Full width that computeIndicatorX splits into four label columns. setCount fills it from
     * screenWidth when it is still zero.
     */
    private int tabWidth;
    /**
     * Four slots, of which initViews fills the first three. TabPagerAdapter hands them out by
     * pager position.
     */
    private Fragment[] pages = new Fragment[4];
    private LinearLayout broadcastLayout;
    private TextViewRunway broadcastRunway;
    private TextViewRunway topRunway;
    private View chatPositionLayout;
    private LinearLayout tabIndicator;
    private ZodiacView zodiacView;
    /**
     * Id-to-position pairs read from the raw zodiac resource. Message 104 looks up the winning
     * inner and outer ids here to pick the wheel stops passed to ZodiacView.setResult.
     */
    private List<ZodiacPositionEntity> innerPositions;
    private List<ZodiacPositionEntity> outerPositions;
    private ImageView countdownDescription;
    private ImageView effectsToggle;
    private PopupWindow instructionPopup;
    private ImageView historyButton;
    /**
     * Indexed by the inner wheel position from message 104 to choose the drawable id stored in the
     * first gift entry of the result chat line. It has four entries.
     */
    private int[] horseImages = new int[]{R.drawable.zodiac_bets_horse, R.drawable.zodiac_bets_dog, R.drawable.zodiac_bets_horse, R.drawable.zodiac_bets_dog};
    /**
     * Indexed by the outer wheel position from message 104, with twelve entries. The position
     * defaults to 11 when the outer id has no match.
     */
    private int[] allImages = new int[]{R.drawable.zodiac_bets_dragon, R.drawable.zodiac_bets_big, R.drawable.zodiac_bets_mouse,
            R.drawable.zodiac_bets_sheep, R.drawable.zodiac_bets_snake, R.drawable.zodiac_bets_rabbit, R.drawable.zodiac_bets_tiger,
            R.drawable.zodiac_bets_small, R.drawable.zodiac_bets_monkey, R.drawable.zodiac_bets_cattle, R.drawable.zodiac_bets_chichen,
            R.drawable.zodiac_bets_pig,};
    /**
     * Chat lines for the latest result: one line with message id -7 naming the winning symbols,
     * then one line per winning user. Each 104 message clears and refills the list, and the
     * wheel's finish callback posts it, so the result appears only once the spin ends.
     */
    private List<ChatMessage> systemMessages;
    /**
     * False while the countdown is in its betting span. The first tick at or below 18 s sets it,
     * stops betting and starts the wheel. Statuses 2 and 3 of message 111 set it up front, so a
     * countdown that starts inside the last 18 s skips starting the wheel.
     */
    private boolean countdownFinished = false;
    private ImageView countdownOne;
    private ImageView countdownTwo;
    private ZodiacBetManager betManager = null;
    /**
     * Gates betManager.updateCountdown during the drawing span. It is cleared when the wheel
     * starts rolling, and set again by the wheel's finish callback and by statuses 2 and 3 of
     * message 111.
     */
    private boolean betOpen = false;
    /**
     * True between a first back press and the BACK_EXIT_MSG that clears it. onBackKey exits only
     * when it is already true.
     */
    private boolean backPressed;
    private ZodiacHistoryInfos historyInfos;
    private LayoutInflater inflater;
    private ListView historyListView;
    private LinearLayout historyEmptyView;
    private ZodiacHistoryAdapter historyAdapter;
    /**
     * X offset of the tab indicator after the last updateTabIndicator. The next slide starts from
     * it.
     */
    private int lastTabOffset = 0;
    /**
     * True when the history popup was opened with no rows. Message 104 then swaps the empty view
     * for the list.
     */
    private boolean historyEmpty = false;
    /**
     * Fourteen drawables handed to ZodiacHistoryAdapter for drawing history rows.
     */
    private int[] historyImages = new int[]{R.drawable.zodiac_bets_mouse, R.drawable.zodiac_bets_cattle,
            R.drawable.zodiac_bets_tiger, R.drawable.zodiac_bets_rabbit, R.drawable.zodiac_bets_dragon,
            R.drawable.zodiac_bets_snake, R.drawable.zodiac_bets_horse, R.drawable.zodiac_bets_sheep,
            R.drawable.zodiac_bets_monkey, R.drawable.zodiac_bets_chichen, R.drawable.zodiac_bets_dog,
            R.drawable.zodiac_bets_pig, R.drawable.zodiac_bets_big, R.drawable.zodiac_bets_small};

    private UserListFragment userListFragment;

    /**
     * handleEnterResult gives this handler to both sockets, and onBackKey posts its timer message
     * here. All socket and back-key messages are therefore handled in this switch, on the looper
     * of the thread that constructs the fragment.
     */
    private Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ClientHandler.MSG_CHAT:
                    // msg.obj is cast to String, and an empty string is ignored.
                    String chatJson = (String) msg.obj;
                    if (!"".equals(chatJson)) {
                        LogUtil.info(logTag, "CHAT_MESSAGE  " + chatJson);
                        ChatMessage chatMsg = new ChatMessage();
                        chatMsg.parseJson(chatJson);
                        // Message id 1001 reaches the chat only for uids of at least 10000000.
                        // Every other message id is added to the chat before the switch below acts
                        // on it.
                        if (chatMsg.getMsgId() != 1001 || chatMsg.getUid() >= 10000000) {
                            chatFragment.addMessage(chatMsg);
                        }
                        switch (chatMsg.getMsgId()) {
                            // While another tab is shown, a marker drawable is placed on the
                            // message tab. setCount removes it when tab 1 is selected.
                            case 4:
                                if (currentTab != 1 && isAdded()) {
                                    tabMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                                            getDrawable(R.drawable.ns_talk_red), null);
                                    tabMessage.setCompoundDrawablePadding(20);
                                }
                                break;
                            case 12:
                                // Plays the message on the broadcast runway strip under the video.
                                effectManager.showChatRunway(broadcastLayout, broadcastRunway, chatMsg, ZodiacFragment.this);
                                break;
                            case 2:
                                // Reads roomcount from the raw JSON into the audience label, so a
                                // roomcount of 57 puts 57 in the label. The user is taken off the
                                // list only for uids at or above 10000000.
                                JSONObject onlineObj = chatMsg.getJsonObj();
                                audienceCount = onlineObj.optInt("roomcount");
                                Log.i("ZodiacFragment", "用户离房   观众数  == " + audienceCount);
                                tabAudience.setText("观众(" + audienceCount + ")");

                                if (chatMsg.getUid() >= 10000000) {
                                    userListFragment.removeUser(chatMsg);
                                }
                                break;
                            case 3001:
                                // Code 3 and code 8 each get their own toast. Any other code gets
                                // the third toast.
                                if (chatMsg.getCode() == 3) {
                                    ToastUtil.show(getActivity(), "您说话太快了,我想静静了～");
                                } else if (chatMsg.getCode() == 8) {
                                    ToastUtil.show(getActivity(), "您已经被禁言了。");
                                } else {
                                    ToastUtil.show(getActivity(), "发送内容包含敏感词");
                                }
                                break;
                            // Shows the content as scrolling text over the video, prefixed with
                            // the nickname when one is present. If the signed-in user sent it,
                            // money and tokencoin come from the sender fields. If the user
                            // received it, they come from the dst fields. In both cases the bet
                            // panel redraws its balance.
                            case 13: {
                                String scrollMsg;
                                if (null != chatMsg.getNickname()) {
                                    scrollMsg = chatMsg.getNickname() + ":" + chatMsg.getContent();
                                } else {
                                    scrollMsg = chatMsg.getContent();
                                }
                                effectManager.showScrollText(videoRoot, scrollMsg, screenWidth, screenHeight);
                                if (NineShowApplication.signedInUser != null) {
                                    if (NineShowApplication.signedInUser.getUid() == chatMsg.getUid()) {
                                        NineShowApplication.signedInUser.setMoney(chatMsg.getMoney());
                                        NineShowApplication.signedInUser.setTokencoin(chatMsg.getTokencoin());
                                        if (betManager != null) {
                                            betManager.refreshBalance();
                                        }
                                    } else if (NineShowApplication.signedInUser.getUid() == chatMsg.getDstuid()) {
                                        NineShowApplication.signedInUser.setMoney(chatMsg.getDstmoney());
                                        NineShowApplication.signedInUser.setTokencoin(chatMsg.getDsttokencoin());
                                        if (betManager != null) {
                                            betManager.refreshBalance();
                                        }
                                    }
                                }
                                break;
                            }
                            case 18:
                                // The user list drops the kicked user. If the kicked user is the
                                // signed-in user, the room is left through stopTimer.
                                userListFragment.onUserKicked(chatMsg);
                                if (NineShowApplication.signedInUser != null && NineShowApplication.signedInUser.getUid() == chatMsg.getDstuid()) {
                                    CommonUtil2.showTip("您被踢出房间");
                                    stopTimer();
                                }
                                break;
                            case 8:
                                if (effectSettings.isEffectOn()) {
                                    // A gift is queued only while effects are on. startGiftSlot() then starts
                                    // a display slot for its key if one is free.
                                    giftViewManager.getGiftQueue().add(chatMsg);
                                    startGiftSlot(giftViewManager.getGiftQueue().getKey(chatMsg));
                                    effectManager.handleGiftMessage(chatMsg, screenWidth, screenHeight);
                                }
                                // Balances follow the same sender and receiver rule as message 13,
                                // and are updated whether or not effects are on.
                                if (NineShowApplication.signedInUser != null) {
                                    if (NineShowApplication.signedInUser.getUid() == chatMsg.getUid()) {
                                        NineShowApplication.signedInUser.setMoney(chatMsg.getMoney());
                                        NineShowApplication.signedInUser.setTokencoin(chatMsg.getTokencoin());
                                        if (betManager != null) {
                                            betManager.refreshBalance();
                                        }
                                    } else if (NineShowApplication.signedInUser.getUid() == chatMsg.getDstuid()) {
                                        NineShowApplication.signedInUser.setMoney(chatMsg.getDstmoney());
                                        NineShowApplication.signedInUser.setTokencoin(chatMsg.getDsttokencoin());
                                        if (betManager != null) {
                                            betManager.refreshBalance();
                                        }
                                    }
                                }
                                break;
                            case 16:
                                // The mute flag on the chat panel changes only when the target is
                                // the signed-in user. Message 17 clears it in the same way.
                                if (NineShowApplication.signedInUser != null && NineShowApplication.signedInUser.getUid() == chatMsg.getDstuid()) {
                                    CommonUtil2.showTip("您被禁言");
                                    userListManager.muted = true;
                                }
                                break;
                            case 17:
                                if (NineShowApplication.signedInUser != null && NineShowApplication.signedInUser.getUid() == chatMsg.getDstuid()) {
                                    CommonUtil2.showTip("您被解除禁言");
                                    userListManager.muted = false;
                                }
                                break;
                            case 24:
                                // Carries a list of users. The signed-in user's entry, if present,
                                // replaces its money and tokencoin. A null list is skipped.
                                if (NineShowApplication.signedInUser != null && chatMsg.getUpdateUsers() != null) {
                                    for (UserBase user : chatMsg.getUpdateUsers()) {
                                        if (NineShowApplication.signedInUser.getUid() == user.getUid()) {
                                            NineShowApplication.signedInUser.setMoney(user.getMoney());
                                            NineShowApplication.signedInUser.setTokencoin(user.getTokencoin());
                                            if (betManager != null) {
                                                betManager.refreshBalance();
                                            }
                                        }
                                    }
                                }
                                break;
                            case 21: {
                                // Works like message 13 but shows the content without a nickname
                                // prefix.
                                String scrollMsg = chatMsg.getContent();
                                effectManager.showScrollText(videoRoot, scrollMsg, screenWidth, screenHeight);
                                if (NineShowApplication.signedInUser != null) {
                                    if (NineShowApplication.signedInUser.getUid() == chatMsg.getUid()) {
                                        NineShowApplication.signedInUser.setMoney(chatMsg.getMoney());
                                        NineShowApplication.signedInUser.setTokencoin(chatMsg.getTokencoin());
                                        if (betManager != null) {
                                            betManager.refreshBalance();
                                        }
                                    } else if (NineShowApplication.signedInUser.getUid() == chatMsg.getDstuid()) {
                                        NineShowApplication.signedInUser.setMoney(chatMsg.getDstmoney());
                                        NineShowApplication.signedInUser.setTokencoin(chatMsg.getDsttokencoin());
                                        if (betManager != null) {
                                            betManager.refreshBalance();
                                        }
                                    }
                                }
                                break;
                            }
                            case 9:
                                // The big-win effect needs a multiplier of at least 500 and
                                // effects turned on. For example, 499 shows nothing.
                                if (chatMsg.getWin_beishu() >= 500 && effectSettings.isEffectOn()) {
                                    effectManager.showWealthGodEffect(rootLayout, chatMsg.getWin_beishu());
                                }

                                break;
                            case 19:
                                // Code 200 does nothing. Code 2 and every other code leave the
                                // room through stopTimer, each with its own toast.
                                int code = chatMsg.getCode();
                                if (code != 200) {
                                    if (code == 2) {
                                        ToastUtil.show(getActivity(), "您的帐号在其他地方登录了，直播间连接已断开。");
                                        stopTimer();
                                    } else {
                                        ToastUtil.show(getActivity(), "账号异常，请重新登陆   code = " + code);
                                        stopTimer();
                                    }
                                }
                                break;
                            case 23:
                                // Refreshes the seat holder for the gift id. The signed-in user's
                                // balance is only redrawn, because this message carries no new
                                // amounts here.
                                if (null != groupGiftManager) {
                                    groupGiftManager.updateSeatUser(chatMsg.getGid(), chatMsg.getNickname(), chatMsg.getAvatarUrl120(), chatMsg.getGiftCount());
                                }
                                if (NineShowApplication.signedInUser != null && NineShowApplication.signedInUser.getUid() == chatMsg.getUid()) {
                                    if (betManager != null) {
                                        betManager.refreshBalance();
                                    }
                                }
                                break;
                            case 25:
                                // Hands the message to the top runway built in onActivityCreated.
                                runwayManager.showMessage(chatMsg);
                                break;
                            case 26:
                                // Stock gifts are added only when the signed-in user owns the
                                // message. Message 36 updates a stock count for any user.
                                if (NineShowApplication.signedInUser != null && NineShowApplication.signedInUser.getUid() == chatMsg.getUid()) {
                                    if (null != inputManager) {
                                        inputManager.addStockGift(chatMsg.getGid(), chatMsg.getGiftCount(), chatMsg.getGiftName());
                                    }
                                }
                                break;
                            case 36:
                                if (null != inputManager) {
                                    inputManager.updateStockCount(chatMsg.getGid(), chatMsg.getGiftCount());
                                }
                                break;
                            case 71:
                                // The first red packet is stored on roomInfo, and the controller
                                // is built from it. Later packets are offered to the existing
                                // controller. roomInfo must already be set by handleEnterResult.
                                RedPacket redBag = new RedPacket();
                                redBag.setRedbag_downtime(chatMsg.getRedbag_downtime());
                                redBag.setRedbag_key(chatMsg.getRedbag_key());
                                redBag.setRedbag_count(chatMsg.getRedbag_count());
                                redBag.setRedbag_status(chatMsg.getRedbag_status());
                                if (redPacketManager == null) {
                                    roomInfo.setRedbag(redBag);
                                    redPacketManager = new RedPacketController(getActivity(), redPacketLayout,
                                            roomInfo);
                                } else {
                                    redPacketManager.offerRedPacket(redBag);
                                }
                                break;
                            case 1001:
                                // Refreshes the signed-in user's wealth level, manager level and
                                // balance when the message is about them. roomcount is taken only
                                // when positive, so a zero leaves the label as it was. The user
                                // joins the list unless the uid is below 10000000 or the stealth
                                // card flag is 1.
                                if (null != NineShowApplication.signedInUser && NineShowApplication.signedInUser.getUid() == chatMsg.getUid()) {
                                    NineShowApplication.signedInUser.setWealthlevel(CommonUtil2.getWealthLevel(chatMsg.getWealth()));
                                    NineShowApplication.signedInUser.setManagerLevel(chatMsg.getManagerLevel());
                                    NineShowApplication.signedInUser.setMoney(chatMsg.getMoney());
                                    NineShowApplication.signedInUser.setTokencoin(chatMsg.getTokencoin());
                                }

                                if (chatMsg.getRoomcount() > 0) {
                                    audienceCount = chatMsg.getRoomcount();
                                    tabAudience.setText("观众(" + audienceCount + ")");
                                }

                                if (chatMsg.getUid() >= 10000000 && chatMsg.getStealthCard() != 1) {
                                    userListFragment.addUser(chatMsg);
                                }
                                break;
                        }
                    }
                    break;
                case ClientHandler.MSG_CONNECTED:
                    // The chat socket reports a connection, and only then is its login sent.
                    socketManager.sendLogin();
                    break;
                case GameSocketManager.MSG_GAME:
                    // A game payload can hold several JSON documents separated by newlines. Each
                    // line is parsed on its own, and a line that yields null is skipped.
                    if (msg.obj != null && !"".equals((String) msg.obj)) {
                        String chatJson1 = (String) msg.obj;
                        Gson gson = new Gson();
                        LogUtil.info(logTag, "GAME_MESSAGE  " + chatJson1);
                        String chat[] = chatJson1.split("\n");
                        for (String str : chat) {
                            GameMessage gameMessage = gson.fromJson(str, GameMessage.class);
                            if (gameMessage == null) {
                                continue;
                            }
                            switch (gameMessage.getMsghead().getMsgid()) {
                                case 111:
                                    // Result 0 carries the round status and the remaining seconds
                                    // in lessTime.
                                    if (gameMessage.getMsgbody().getResult() == 0) {

                                        switch (gameMessage.getMsgbody().getStatus()) {
                                            // Betting is open. The countdown runs lessTime plus 18
                                            // s, so the digits show lessTime and the last 18 s
                                            // fall to the drawing branch of onTick. For example,
                                            // lessTime 12 gives 30 s, shown as 12 down to 1 before
                                            // drawing starts.
                                            case 1:

                                                if (gameMessage.getMsgbody().getLessTime() > 0) {
                                                    startCountdown(gameMessage.getMsgbody().getLessTime() + 18);
                                                    if (betManager != null) {
                                                        betManager.startBetting();
                                                    }
                                                }

                                                break;
                                            // Drawing is already under way. Betting stops, and
                                            // countdownFinished is set before the countdown, so a
                                            // span of 18 s or less does not start the wheel again.
                                            // For example, lessTime 5 gives a 17 s countdown.
                                            case 2:
                                                countdownDescription.setImageResource(R.drawable.zodiac_drawing);
                                                if (betManager != null) {
                                                    betManager.stopBetting();
                                                }
                                                if (gameMessage.getMsgbody().getLessTime() > 0) {
                                                    betOpen = true;
                                                    countdownFinished = true;
                                                    startCountdown(gameMessage.getMsgbody().getLessTime() + 12);
                                                }
                                                break;
                                            case 3:
                                                countdownDescription.setImageResource(R.drawable.zodiac_drawing);
                                                if (betManager != null) {
                                                    betManager.stopBetting();
                                                }
                                                // Accepts a lessTime down to -5. For example, -2
                                                // gives a 4 s countdown, all of it inside the
                                                // drawing span.
                                                if (gameMessage.getMsgbody().getLessTime() > -6) {
                                                    betOpen = true;
                                                    countdownFinished = true;
                                                    startCountdown(gameMessage.getMsgbody().getLessTime() + 6);
                                                }
                                                break;
                                        }
                                    } else if (gameMessage.getMsgbody().getResult() == 2) {
                                        ToastUtil.show(getActivity(), "您的帐号在其他地方登录了，直播间连接已断开。");
                                        stopTimer();
                                    } else {
                                        // Any other login result: reconnect the game socket
                                        if (gameSocketManager != null) {
                                            gameSocketManager.close();
                                            gameSocketManager = GameSocketManager.getInstance();
                                            gameSocketManager.init(NineShowApplication.signedInUser, mainHandler, roomInfo);
                                            gameSocketManager.connect();
                                        }
                                    }
                                    break;
                                case 100:
                                    switch (gameMessage.getMsgbody().getStatus()) {
                                        case 1:
                                            // A new round gets 38 s, which onTick shows as 20
                                            // betting seconds followed by the 18 s drawing span.
                                            startCountdown(38);
                                            if (betManager != null) {
                                                betManager.startBetting();
                                            }
                                            break;
                                    }
                                    break;
                                case 102:
                                    if (betManager != null) {
                                        // Passes the bet users from the message to the bet panel.
                                        betManager.updateBets(gameMessage.getMsgbody().getUsers());
                                    }
                                    break;
                                case 104:
                                    // Builds a history row from the result. The inner fields are
                                    // kept only when the outer id is not 13 or 14. The row goes to
                                    // the front, and the list is trimmed to its ten newest rows.
                                    ZodiacHistoryItem historyItem = new ZodiacHistoryItem();
                                    historyItem.setTime(gameMessage.getMsgbody().getTime());
                                    historyItem.setOuter_id(gameMessage.getMsgbody().getOuter_id());
                                    historyItem.setOuter_name(gameMessage.getMsgbody().getOuter_name());
                                    if (gameMessage.getMsgbody().getOuter_id() != 13 && gameMessage.getMsgbody().getOuter_id() != 14) {
                                        historyItem.setInner_id(gameMessage.getMsgbody().getInner_id());
                                        historyItem.setInner_name(gameMessage.getMsgbody().getInner_name());
                                    }

                                    historyList.add(0, historyItem);
                                    while (historyList.size() > 10) {
                                        historyList.remove(historyList.size() - 1);
                                    }
                                    // Only an open history popup still holds an adapter. If it
                                    // opened empty, the list now replaces the empty view.
                                    if (historyAdapter != null) {
                                        if (historyEmpty) {
                                            historyListView.setVisibility(View.VISIBLE);
                                            historyEmptyView.setVisibility(View.INVISIBLE);
                                        }
                                        historyAdapter.notifyDataSetChanged();
                                    }

                                    // The wheel stops default to 0 for the inner ring and 11 for
                                    // the outer ring when an id has no entry. When several entries
                                    // share an id, the last one wins.
                                    int inner = 0;
                                    for (ZodiacPositionEntity entity : innerPositions) {
                                        if (gameMessage.getMsgbody().getInner_id() == entity.getId()) {
                                            inner = entity.getPosition();
                                        }
                                    }
                                    int outer = 11;
                                    for (ZodiacPositionEntity entity : outerPositions) {
                                        if (gameMessage.getMsgbody().getOuter_id() == entity.getId()) {
                                            outer = entity.getPosition();
                                        }
                                    }

                                    zodiacView.setResult(inner, outer);

                                    // Lines built here are not shown yet. They wait for the
                                    // wheel's finish callback registered in initZodiacView.
                                    if (systemMessages == null) {
                                        systemMessages = new ArrayList<>();
                                    }
                                    systemMessages.clear();
                                    ChatMessage resultMsg = new ChatMessage();
                                    resultMsg.setMsgId(-7);
                                    resultMsg.setContent("【系统消息】 本轮中奖生肖为 ");
                                    List<ZodiacGiftInfo> gifts = new ArrayList<>();
                                    ZodiacGiftInfo gift1 = new ZodiacGiftInfo();
                                    gift1.setMessage(gameMessage.getMsgbody().getInner_name() == null ? "" : gameMessage.getMsgbody().getInner_name());
                                    // These gift ids hold drawable resource ids as strings, picked
                                    // by the wheel positions just computed.
                                    gift1.setGid(horseImages[inner] + "");
                                    gifts.add(gift1);

                                    ZodiacGiftInfo gift2 = new ZodiacGiftInfo();
                                    gift2.setMessage(gameMessage.getMsgbody().getOuter_name() == null ? "" : gameMessage.getMsgbody().getOuter_name());
                                    gift2.setGid(allImages[outer] + "");
                                    gifts.add(gift2);
                                    resultMsg.setGifts(gifts);
                                    systemMessages.add(resultMsg);

                                    for (GameUserInfo user : gameMessage.getMsgbody().getUsers()) {
                                        // Winnings are shown as cars (100000), boys (1000) and roses (the rest)
                                        long count = user.getAllPrice();
                                        // Example: a total of 234567 gives 2 at the 100000 step,
                                        // 34 at the 1000 step from the remainder 34567, and 5.67
                                        // from the last 567 divided by 100.
                                        int luxuryCar = (int) (count / 100000);
                                        int guy = (int) (count % 100000 / 1000);
                                        float redRose = count % 1000 / 100.0f;
                                        List<ZodiacGiftInfo> gift = new ArrayList<>();
                                        if (luxuryCar > 0) {
                                            ZodiacGiftInfo luxury = new ZodiacGiftInfo();
                                            luxury.setMessage(luxuryCar + "辆兰博基尼");
                                            luxury.setGid("100024");
                                            gift.add(luxury);
                                        }

                                        if (guy > 0) {
                                            ZodiacGiftInfo boy = new ZodiacGiftInfo();
                                            boy.setMessage(guy + "个小色孩");
                                            boy.setGid("2000214");
                                            gift.add(boy);
                                        }

                                        // This count is a float, so a remainder of 567 appears as
                                        // 5.67 in the text.
                                        if (redRose > 0) {
                                            ZodiacGiftInfo rose = new ZodiacGiftInfo();
                                            rose.setMessage(redRose + "个红玫瑰");
                                            rose.setGid("1");
                                            gift.add(rose);
                                        }

                                        ChatMessage msg1 = new ChatMessage();
                                        msg1.setNickname(user.getNickname() == null ? "" : user.getNickname());
                                        msg1.setGifts(gift);
                                        // Long.parseLong throws NumberFormatException for a uid
                                        // string that is not a number.
                                        msg1.setUid(Long.parseLong(user.getUid()));
                                        msg1.setMoney(user.getMoney());
                                        msg1.setTokencoin(user.getTokencoin());
                                        systemMessages.add(msg1);
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                case GameSocketManager.MSG_CONNECTED:
                    // The game socket reports a connection, and only then is its login sent. The
                    // reply arrives as message 111.
                    gameSocketManager.login();
                    break;
                case BACK_EXIT_MSG:
                    backPressed = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Newest-first result rows, kept to ten by message 104. A successful loadBetHistory replaces
     * the whole list object.
     */
    private ArrayList<ZodiacHistoryItem> historyList = new ArrayList<ZodiacHistoryItem>();

    @Override
    public Context getContext() {
        // Goes through getActivity2, so the context is the host activity and is null while the
        // fragment is detached.
        return getActivity2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NineShowApplication.signedInUser != null) {
            if (NineShowApplication.signedInUser.getIs_anchor() == 1) {
                ToastUtil.show(getActivity(), "主播不允许进入游戏房！");
                stopTimer();
            } else {
                if (NineShowApplication.signedInUser.getWealth() < 742000 && NineShowApplication.signedInUser.getWealthlevel() < 6) {
                    ToastUtil.show(getActivity(), "六富以下不允许进入该房间！");
                    stopTimer();
                }
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("DeluxeRoomLiveFragment", "onActivityCreated");
        effectSettings = new EffectSettings(getActivity());
        initZodiacView(getView());
        initViews(getView());
        loadPositionConfig();
        enterRoom();
        runwayManager = new RunwayMessageBuilder(topRunway, getActivity(), this);
        EmojiHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("DeluxeRoomLiveFragment", "onCreateView");
        // Inflated without a parent, so the layout's root parameters are not applied against the
        // container.
        return inflater.inflate(R.layout.ns_zadiac_layout, null);
    }

    @Override
    public void setCount(int count) {
        if (tabWidth == 0) {
            tabWidth = screenWidth;
        }
        tabChat.setTextColor(count == 0 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        tabMessage.setTextColor(count == 1 ? getResources().getColor(R.color.public_selece_textcolor) :
                getResources().getColor(R.color.live_tab_title_normal));
        tabAudience.setTextColor(count == 2 ? getResources().getColor(R.color.public_selece_textcolor) :
                getResources().getColor(R.color.live_tab_title_normal));
        tabMore.setTextColor(count == 3 ? getResources().getColor(R.color.public_selece_textcolor) :
                getResources().getColor(R.color.live_tab_title_normal));
        animateIndicator(lastTab, count);
        lastTab = count;
        currentTab = count;
        if (currentTab == 1) {
            tabMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        updateTabIndicator(count);
    }

    /**
     * With the first display slot free, the first slot starts. With it busy, the second slot
     * starts only when it is free and the key differs from the gift in the first slot, or no key
     * is recorded. Otherwise the gift stays queued. For example, a repeat of the gift in slot one
     * waits.
     */
    private void startGiftSlot(String giftKey) {
        if (giftViewManager != null) {
            if (giftViewManager.firstShowing) {
                if ((TextUtils.isEmpty(giftViewManager.currentGiftKey) || !giftViewManager.currentGiftKey
                        .equals(giftKey)) && !giftViewManager.secondShowing) {
                    LogUtil.debug("MBLiveGiftViewManager", "2号展示位   开始却消息");
                    giftViewManager.sendMessage(GiftViewManager.MSG_SHOW_SECOND, "");
                }
            } else {
                LogUtil.debug("MBLiveGiftViewManager", "1号展示位   开始消息");
                giftViewManager.sendMessage(GiftViewManager.MSG_SHOW_FIRST, "");
            }
        }
    }

    /**
     * Needs videoRoot from initZodiacView. getHeight may return zero before layout, so a global
     * layout listener keeps screenHeight current. screenWidth comes from the default display.
     */
    private void initViews(View view) {
        inputStub = (ViewStub) view.findViewById(R.id.vs_input_layout);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = videoRoot.getHeight();
        videoRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenHeight = videoRoot.getHeight();
            }
        });

        rootLayout = (RelativeLayout) view.findViewById(R.id.ns_live_room_root);

        giftLayout = (FrameLayout) view.findViewById(R.id.ns_groupgiftview);
        topRunway = (TextViewRunway) view.findViewById(R.id.ns_live_gift_marquee);

        viewPager = (ViewPager) view.findViewById(R.id.moretab_viewPager);
        // With three pages, a limit of 3 keeps every page's view alive while another page is
        // shown.
        viewPager.setOffscreenPageLimit(3);

        tabIndicator = (LinearLayout) view.findViewById(R.id.moretab_indicator);

        chatPositionLayout = view.findViewById(R.id.chat_position_layout);

        tabChat = (TextView) view.findViewById(R.id.tab_00);
        tabMessage = (TextView) view.findViewById(R.id.tab_01);
        tabAudience = (TextView) view.findViewById(R.id.tab_02);
        tabMore = (TextView) view.findViewById(R.id.tab_03);
        tabTag = view.findViewById(R.id.tab_tag);

        effectManager = new LiveGiftHelper(videoRoot, giftLayout);

        tabChat.setOnClickListener(this);
        tabMessage.setOnClickListener(this);
        tabAudience.setOnClickListener(this);
        tabMore.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int arg0) {
                // Page 0 maps to the chat fragment's own index, giving tab 0 or 1. Other pages
                // shift by one, so page 1 is tab 2 and page 2 is tab 3.
                if (arg0 == 0) {
                    currentTab = getRoomService().currentIndex + arg0;
                } else {
                    currentTab = arg0 + 1;
                }
                setCount(currentTab);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        // The page fragments are built here and kept in fields, so handler messages reach them
        // directly instead of through the pager.
        chatFragment = new LiveChatFragment();
        chatFragment.setMode(2);
        chatFragment.setHost(this);
        pages[0] = chatFragment;

        userListFragment = new UserListFragment();
        userListFragment.setHost(this);
        pages[1] = userListFragment;

        moreFragment = new LiveMoreFragment();
        moreFragment.setRoomCallback(this);
        moreFragment.setMenuType(1);
        pages[2] = moreFragment;

        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));

        broadcastLayout = (LinearLayout) view.findViewById(R.id.live_broadcast_linear);
        broadcastRunway = (TextViewRunway) broadcastLayout.findViewById(R.id.runway);

        giftStub = (ViewStub) view.findViewById(R.id.vs_showgift_layout);

        giftViewManager = new GiftViewManager(getActivity2(), giftStub, roomInfo);

        redPacketLayout = (FrameLayout) view.findViewById(R.id.fl_redpacket);

        countdownDescription = (ImageView) view.findViewById(R.id.countdown_description);
        countdownOne = (ImageView) view.findViewById(R.id.countdown_one);
        countdownTwo = (ImageView) view.findViewById(R.id.countdown_two);
        effectsToggle = (ImageView) view.findViewById(R.id.zodiac_effects);
        historyButton = (ImageView) view.findViewById(R.id.zodiac_history);
        view.findViewById(R.id.zodiac_instruction).setOnClickListener(this);
        historyButton.setOnClickListener(this);
        effectsToggle.setOnClickListener(this);
        // The icon follows the persisted effects setting. onClick flips both the setting and the
        // icon.
        if (effectSettings.isEffectOn()) {
            effectsToggle.setImageResource(R.drawable.zodiac_open_effectse);
        } else {
            effectsToggle.setImageResource(R.drawable.zodiac_close_effects);
        }

        ResizeLayout rlRoot = (ResizeLayout) view.findViewById(R.id.resizelayout);
        rlRoot.setOnKeyboardShowListener(new ResizeLayout.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // The height is recorded only while the gift panel is hidden, so the panel's own
                // layout change is not taken for the keyboard. On chat tabs the chat area then
                // collapses through setFaceVisible.
                if (null == inputManager || !inputManager.isShowing()) {
                    ZodiacFragment.this.keyboardHeight = keyboardHeight;
                    if (currentTab == 0 || currentTab == 1) {
                        setFaceVisible(false);
                    }
                }
            }

            @Override
            public void onKeyboardHide() {
                // When the gift panel is open, the hide event only closes it and keyboardHeight is
                // left alone. Otherwise the height is reset, and on chat tabs with no chat input
                // showing, showLoading brings back the normal layout.
                if (inputManager != null && inputManager.isShowing()) {
                    inputManager.hidePanel();
                    return;
                }
                keyboardHeight = 0;
                if ((currentTab == 0 || currentTab == 1) && !chatFragment.isInputShown()) {
                    showLoading();
                }
            }

            @Override
            public void onLayoutChanged() {}
        });

        // Runs after all tab views exist. currentTab is 0 on first creation, so the chat label
        // starts highlighted.
        setCount(currentTab);



        // Stub handed to shared helpers through getEmptyStub. setLuckdrawStub can replace it.
        luckdrawStub = (ViewStub) view.findViewById(R.id.live_luckdraw_stub);

    }

    @SuppressLint("WrongViewCast")
    private void initZodiacView(View view) {

        videoRoot = (RelativeLayout) view.findViewById(R.id.ns_live_video_rela);
        videoRoot.setOnClickListener(this);
        zodiacView = (ZodiacView) view.findViewById(R.id.zodiacView);
        zodiacView.setZodiacFinish(new ZodiacView.OnZodiacFinishListener() {

            @Override
            public void onFinish() {
                // Reopens bet countdown updates. Each user line is relabelled -5 and posted. The
                // signed-in user's own line is then relabelled -6 and posted again, and its money
                // and tokencoin become the user's balance.
                betOpen = true;
                if (systemMessages != null && chatFragment != null) {
                    for (ChatMessage msg : systemMessages) {
                        if (msg.getMsgId() == -7) {
                            chatFragment.addMessage(msg);
                        } else {
                            msg.setMsgId(-5);
                            chatFragment.addMessage(msg);
                            if (NineShowApplication.signedInUser != null && NineShowApplication.signedInUser.getUid() == msg.getUid()) {
                                msg.setMsgId(-6);
                                chatFragment.addMessage(msg);
                                NineShowApplication.signedInUser.setMoney(msg.getMoney());
                                NineShowApplication.signedInUser.setTokencoin(msg.getTokencoin());
                                betManager.refreshBalance();
                            }
                        }
                    }
                }

            }

        });
    }

    /**
     * Asks the server to enter the room named by roomId, sending the device value and, when signed
     * in, the user's token. The response goes to handleEnterResult. A body that does not parse, or
     * a network failure, leaves through stopTimer.
     */
    private void enterRoom() {
        com.loopj.android.http.AsyncHttpClient client = new com.ixvavel.sixninexiu.common.net.NSHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("rid", roomId);
        params.put("mac", NineShowApplication.n);
        if (NineShowApplication.signedInUser != null) {
            params.put("token", NineShowApplication.signedInUser.getToken());
        }
        client.get("https://api.liveroom.example/v2/room_live/enterRoom", params, new com.loopj.android.http.BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {
            @Override
            protected EnterRoomResultInfo parseResponse(String rawJsonData,
                                                        boolean isFailure) throws Throwable {
                Log.i("ZodiacFragment", "rawJsonData1" + rawJsonData);
                // A JsonSyntaxException is printed and yields null, which onSuccess treats as a
                // failed entry.
                EnterRoomResultInfo info = null;
                Gson gson = new GsonBuilder().create();
                try {
                    info = gson.fromJson(rawJsonData, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, EnterRoomResultInfo resultInfo) {
                LogUtil.debug("ZodiacFragment", "statusCode=" + statusCode);
                if (resultInfo != null) {
                    handleEnterResult(resultInfo);
                } else {
                    stopTimer();
                }
            }

            @Override
            public void onStart() {
                // Reuses the loading dialog if it exists. Otherwise it creates one, but only while
                // the fragment is still attached to an activity.
                super.onStart();
                if (loadingDialog != null) {
                    loadingDialog.show();
                } else if (getActivity() != null) {
                    loadingDialog = CommonUtil2.createLoadingDialog(getActivity(), "初始化房间信息……", false);
                    loadingDialog.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  EnterRoomResultInfo resultInfo) {
                // The dialog is dismissed before the toast and the exit.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show(getActivity(), "网络连接超时，请重试");
                stopTimer();
            }

        });
    }

    private void handleEnterResult(EnterRoomResultInfo resultInfo) {
        // Only code 200 with a room that is neither blocked nor kicked continues. roomInfo is
        // stored before any socket starts, because the socket managers, the red packet controller
        // and the red packet handling in mainHandler read it.
        if (resultInfo.getCode() == 200) {
            RoomInfo roomInfo = resultInfo.getData();

            if (roomInfo.isIs_block()) {
                ToastUtil.show(getActivity(), "你已被封禁，请联系官方人员解禁");
                stopTimer();
                return;
            } else if (roomInfo.isIs_kicked()) {
                ToastUtil.show(getActivity(), "你已被踢出房间");
                stopTimer();
                return;
            }

            this.roomInfo = roomInfo;

            updateAudienceCount(roomInfo);

            chatFragment.initDefaultMessages(NineShowApplication.signedInUser);

            userListFragment.loadUsers();

            // Both managers come from getInstance and get mainHandler, so their messages land in
            // its switch. Each login is sent only when its connected message arrives.
            socketManager = ClientManager.getInstance();
            socketManager.init(NineShowApplication.signedInUser, mainHandler, roomInfo);
            socketManager.connectGateway();
            gameSocketManager = GameSocketManager.getInstance();
            gameSocketManager.init(NineShowApplication.signedInUser, mainHandler, roomInfo);
            gameSocketManager.connect();

            // The chat panel needs socketManager, so it is built after the chat socket. A speaking
            // ban in the entry response mutes it at once.
            userListManager = new TalkUtil(getActivity(), socketManager, this, true);
            if (roomInfo.isbanspeek()) {
                userListManager.muted = true;
            }
            inputManager = new LiveGiftPanel(this, viewPager, 2, inputStub);
            // The room's artist becomes the default whisper and gift target. Long.valueOf throws
            // NumberFormatException when the artist uid is not a decimal number.
            UserBase currentUser = new UserBase(Long.valueOf(roomInfo.getArtistuid()).longValue(), roomInfo.getNickname());
            userListManager.selectWhisperTarget(currentUser);
            inputManager.setTargetUser(currentUser);

            // A red packet controller is built at entry only when the response carries a packet.
            // Otherwise message 71 builds it later.
            if (roomInfo != null && roomInfo.getRedbag() != null) {
                if (redPacketManager == null) {
                    redPacketManager = new RedPacketController(getActivity(), redPacketLayout, roomInfo);
                }
            }
            // startTimer builds the bet manager lazily if this step has not run.
            betManager = new ZodiacBetManager(this);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // History is requested last, after the loading dialog closes, and entry does not wait
            // for it.
            loadBetHistory();
        } else if (4401 == resultInfo.getCode()) {
            ToastUtil.show(getActivity(), "已在黑名单");
            stopTimer();
        } else if (4402 == resultInfo.getCode()) {
            ToastUtil.show(getActivity(), "已在房间中");
            stopTimer();
        } else if (4000 == resultInfo.getCode()) {
            ToastUtil.show(getActivity(), "网络异常，请检查网络连接");
            stopTimer();
        } else {
            // Any other code shows the server's message, or a fallback when that is empty, with
            // the code appended.
            String msg = resultInfo.getMessage();
            msg = TextUtils.isEmpty(msg) ? "初始化信息失败，请重试" : msg;
            ToastUtil.show(getActivity(), msg + " 错误码：" + resultInfo.getCode());
            stopTimer();
        }
    }


    private void updateAudienceCount(RoomInfo roomInfo) {
        // Takes the user count from the entry response. Later chat messages 2 and 1001 overwrite
        // it.
        audienceCount = roomInfo.getUsercount();
        tabAudience.setText("观众(" + audienceCount + ")");
    }

    @Override
    public void showUserCard(UserBase user) {
        if (userListManager != null) {
            userListManager.addRecentUser(user);
        }
    }

    @Override
    public void setAdmin(UserBase user) {
        if (userListManager != null) {
            userListManager.addRecentUser(user);
        }
        if (inputManager != null) {
            inputManager.setTargetUser(user);
        }
    }

    @Override
    public void hideLoading() {
        inputManager.show();

    }


    @Override
    public ArrayList<UserBase> getUserList() {
        // The audience list is loaded on entering, before the chat's user manager exists.
        return userListManager != null ? userListManager.getRecentUsers() : null;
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
    public UserBase getCurrentUser() {
        return NineShowApplication.signedInUser;
    }



    @Override
    public ViewStub getEmptyStub() {
        return luckdrawStub;
    }

    public void setLuckdrawStub(ViewStub luckdrawStub) {
        this.luckdrawStub = luckdrawStub;
    }

    public void resetState2() {

    }

    public boolean onBackKey(int keyCode, KeyEvent event) {
        // Two presses within BACK_EXIT_DELAY leave the room. The first press shows a toast and
        // schedules BACK_EXIT_MSG to clear the flag, and the second calls stopTimer. Back always
        // returns false, and any other key returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backPressed) {
                backPressed = true;
                ToastUtil.show(getActivity(), "再按一次退出游戏房");
                mainHandler.sendEmptyMessageDelayed(BACK_EXIT_MSG, BACK_EXIT_DELAY);
                return false;
            } else {
                stopTimer();
            }
            return false;
        }

        return true;
    }

    @Override
    public TalkUtil getChatPanel() {
        return userListManager;
    }

    @Override
    public UserBase getChatTarget() {
        return userListManager == null ? null : userListManager.getChatUser();
    }

    @Override
    public void muteUser(UserBase user) {
        userListManager.selectWhisperTarget(user);
    }

    @Override
    public LiveChatFragment getRoomService() {
        return chatFragment;
    }

    @Override
    public UserBase getGuest() {
        return userListManager.getWhisperUser();
    }

    @Override
    public void followUser(UserBase user) {
        new FollowManager().follow(getActivity(), String.valueOf(user.getUid()), false, new FollowManager.FollowCallback() {
            @Override
            public void onFollowResult(boolean success) {
            }
        });
    }

    /**
     * Closing is set, which lets onPause release the sockets. When the back stack has more than
     * one entry, this fragment is popped. Otherwise the activity finishes. The close event is
     * sent either way.
     */
    @Override
    public void stopTimer() {
        FragmentManager manager = getFragmentManager();
        closing = true;
        if (manager != null && manager.getBackStackEntryCount() > 1) {
            Log.e(TAG, manager.getBackStackEntryCount() + "STACK");
            manager.popBackStack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        EventBus.getInstance().send("action_closeing_liveroom", EventBus.DEFAULT_TYPE, null);

    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsHelper.onPageEnd("十二生肖");
        // Sockets and the countdown are released only after stopTimer has set closing, whether it
        // finished the activity or popped this fragment.
        if (closing) {
            if (socketManager != null) {
                socketManager.exit();
            }
            if (gameSocketManager != null) {
                gameSocketManager.close();
            }
            if (countDownHelper != null) {
                countDownHelper.cancel();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsHelper.onPageStart("十二生肖");
    }

    @Override
    public void onDestroyView() {
        if (effectManager != null && effectManager.handler != null) {
            effectManager.handler.removeCallbacksAndMessages(null);
            effectManager.handler = null;
        }
        if (rootLayout != null && rootLayout.getHandler() != null) {
            rootLayout.getHandler().removeCallbacksAndMessages(null);
            rootLayout.removeAllViews();
        }
        if (videoRoot != null && videoRoot.getHandler() != null) {
            videoRoot.getHandler().removeCallbacksAndMessages(null);
            videoRoot.removeAllViews();
        }
        if (giftLayout != null && giftLayout.getHandler() != null) {
            giftLayout.getHandler().removeCallbacksAndMessages(null);
            giftLayout.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Serves the prebuilt fragments from pages. The count comes from the three escaped titles, so
     * the adapter requests positions 0 to 2 only.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = {
                "\u804a\u5929",
                "\u89c2\u4f17(10000)", "\u66f4\u591a"
        };

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }
    }

    @Override
    public void refresh() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void hideKeyboard() {
        viewPager.setCurrentItem(1);
    }

    @Override
    public boolean isLoggedIn() {
        return chatFragment != null ? NineShowApplication.appConfig.isLogin() : false;
    }


    @Override
    public void setFaceVisible(final boolean visible) {
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (!visible) {
                    if (currentTab == 0 || currentTab == 1) {
                        chatFragment.setToolBottomVisible(false);
                    }
                }

                RelativeLayout.LayoutParams params;
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                chatPositionLayout.setLayoutParams(params);
                broadcastLayout.setBackgroundResource(R.color.ns_live_broadcast_bg);
                if (chatFragment != null) {
                    chatFragment.getViewPager().setBackgroundColor(getResources().getColor(R.color.ns_live_bg_trans));
                }
                viewPager.setBackgroundColor(getResources().getColor(R.color.ns_live_bg_trans));
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });


                inFullscreen = true;
            }
        });
    }

    @Override
    public void showLoading() {
        viewPager.post(new Runnable() {
            @Override
            public void run() {

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                params.addRule(RelativeLayout.BELOW, R.id.moretab_indicator);
                chatPositionLayout.setLayoutParams(params);
                broadcastLayout.setBackgroundColor(broadcastLayout.getResources().getColor(R.color.ns_live_broadcast_bg));
                viewPager.setBackgroundColor(getResources().getColor(R.color.live_bg));
                if (chatFragment != null) {
                    chatFragment.getViewPager().setBackgroundColor(getResources().getColor(R.color.live_bg));
                }
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                if (currentTab == 0 || currentTab == 1) {
                    if (chatFragment != null) {
                        chatFragment.setToolBottomVisible(true);
                    }
                }
                inFullscreen = false;
            }
        });

    }

    @Override
    public int getMode() {
        return keyboardHeight;
    }

    @Override
    public View getContentView() {
        return getView();
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
    public boolean isOwner() {
        return inFullscreen;
    }

    @Override
    public ViewPager getFacePager() {
        return viewPager;
    }

    @Override
    public LiveGiftPanel getPanelHolder() {
        return inputManager;
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void setHint(String hint) {


    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void kickUser(UserBase user) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Builds and starts the countdown on the first call. Later calls reset the same helper to the
     * new length, so a new round message restarts the running timer instead of adding a second
     * one.
     */
    private void startCountdown(int time) {
        if (countDownHelper == null) {
            countDownHelper = new CountDownHelper(time * 1000, 1000);
            countDownHelper.setListener(new CountDownHelper.OnCountDownListener() {

                @Override
                public void onTick(long second) {

                    // The last 18 seconds of a round belong to the drawing phase
                    if (second - 18000 > 0) {
                        countdownFinished = false;
                        countdownDescription.setImageResource(R.drawable.zodiac_countdowning);
                        // Example: 37000 ms left gives 19 betting seconds, shown as digit 1 and
                        // digit 9. A first digit above 9 leaves its image unchanged, because
                        // setCountdownDigit handles only 0 to 9.
                        int num1 = (int) (second - 18000) / 1000 / 10;
                        int num2 = (int) (second - 18000) / 1000 % 10;

                        countdownOne.setVisibility(View.VISIBLE);
                        countdownTwo.setVisibility(View.VISIBLE);

                        setCountdownDigit(countdownOne, num1);
                        setCountdownDigit(countdownTwo, num2);
                    } else {
                        // On the first drawing tick after a betting span, betting closes, the
                        // digits hide and the wheel starts rolling.
                        if (!countdownFinished) {
                            countdownFinished = true;
                            if (betManager != null) {
                                betManager.stopBetting();
                            }
                            countdownOne.setVisibility(View.GONE);
                            countdownTwo.setVisibility(View.GONE);
                            countdownDescription.setImageResource(R.drawable.zodiac_drawing);

                            betOpen = false;
                            zodiacView.startRolling();

                        } else {
                            // Later drawing ticks pass whole seconds to the bet panel only while
                            // betOpen is true. The wheel's finish callback sets it again after a
                            // spin.
                            if (betOpen) {
                                if (betManager != null) {
                                    betManager.updateCountdown((int) (second / 1000));
                                }
                            }

                        }
                    }

                }

                @Override
                public void onFinish() {
                }
            });
            countDownHelper.start();
        } else {
            countDownHelper.reset(time * 1000);
        }
    }

    private void loadPositionConfig() {
        // Expects an object whose game member holds inner and outer arrays of id and position
        // pairs. A missing id or position becomes 0 through optInt. Any exception, including a
        // missing array, is printed and leaves the lists unset or partly filled.
        String config = CommonUtil2.readStream(getResources().openRawResource(R.raw.zodiac));
        if (config != null) {
            try {
                JSONObject json = new JSONObject(config);
                JSONObject game = json.optJSONObject("game");
                JSONArray inner = game.optJSONArray("inner");
                innerPositions = new ArrayList<>();
                for (int i = 0; i < inner.length(); i++) {
                    JSONObject object = inner.getJSONObject(i);
                    ZodiacPositionEntity entity = new ZodiacPositionEntity();
                    entity.setId(object.optInt("id"));
                    entity.setPosition(object.optInt("position"));
                    innerPositions.add(entity);
                }
                JSONArray outer = game.optJSONArray("outer");
                outerPositions = new ArrayList<>();
                for (int j = 0; j < outer.length(); j++) {
                    JSONObject object = outer.getJSONObject(j);
                    ZodiacPositionEntity entity = new ZodiacPositionEntity();
                    entity.setId(object.optInt("id"));
                    entity.setPosition(object.optInt("position"));
                    outerPositions.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void setCountdownDigit(ImageView countdownTime, int num1) {
        // Maps a digit from 0 to 9 to its drawable. Any other value leaves the image as it was.
        switch (num1) {
            case 0:
                countdownTime.setImageResource(R.drawable.zodiac_countdown_zero);
                break;
            case 1:
                countdownTime.setImageResource(R.drawable.zodiac_countdown_one);
                break;
            case 2:
                countdownTime.setImageResource(R.drawable.zodiac_countdown_two);
                break;
            case 3:
                countdownTime.setImageResource(R.drawable.zodiac_countdown_three);
                break;
            case 4:
                countdownTime.setImageResource(R.drawable.zodiac_countdown_four);
                break;
            case 5:
                countdownTime.setImageResource(R.drawable.zodiac_countdown_five);
                break;
            case 6:
                countdownTime.setImageResource(R.drawable.zodiac_countdown_six);
                break;
            case 7:
                countdownTime.setImageResource(R.drawable.zodiac_countdown_seven);
                break;
            case 8:
                countdownTime.setImageResource(R.drawable.zodiac_countdown_eight);
                break;
            case 9:
                countdownTime.setImageResource(R.drawable.zodiac_countdown_nine);
                break;
        }
    }

    @Override
    public GameSocketManager getRoomState() {

        // Returns the game socket manager, which is null before a successful entry.
        return gameSocketManager;
    }

    @Override
    public void startTimer() {
        // Builds the bet manager if entry has not made one, then shows its panel.
        if (betManager == null) {
            betManager = new ZodiacBetManager(this);
        }
        betManager.show();
    }

    @Override
    public void onClick(View v) {

        // Tabs 0 and 1 both select outer page 0 and differ in the chat fragment's inner page. Tabs
        // 2 and 3 put the inner pager on page 1 and select outer pages 1 and 2. A tap on the
        // current tab does nothing.
        if (v.getId() == R.id.zodiac_instruction) {
            showInstructionPopup();
        } else if (v.getId() == R.id.close) {
            if (instructionPopup != null && instructionPopup.isShowing()) {
                instructionPopup.dismiss();
            }

        } else if (v.getId() == R.id.zodiac_effects) {
            // Flips the persisted effects setting. The setting gates gift queuing, gift effects
            // and the big-win effect in mainHandler.
            if (effectSettings.isEffectOn()) {
                effectSettings.setEffectOn(false);
                effectsToggle.setImageResource(R.drawable.zodiac_close_effects);
            } else {
                effectSettings.setEffectOn(true);
                effectsToggle.setImageResource(R.drawable.zodiac_open_effectse);
            }
        } else if (v.getId() == R.id.zodiac_history) {
            showHistoryPopup();
        } else if (v.getId() == R.id.tab_00) {
            if (currentTab != 0) {
                currentTab = 0;
                viewPager.setCurrentItem(0);
                getRoomService().viewPager.setCurrentItem(0);
            }
        } else if (v.getId() == R.id.tab_01) {
            if (currentTab != 1) {
                currentTab = 1;
                viewPager.setCurrentItem(0);
                getRoomService().viewPager.setCurrentItem(1);
            }
        } else if (v.getId() == R.id.tab_02) {
            if (currentTab != 2) {
                currentTab = 2;
                getRoomService().viewPager.setCurrentItem(1);
                viewPager.setCurrentItem(1);
            }
        } else if (v.getId() == R.id.tab_03) {
            if (currentTab != 3) {
                currentTab = 3;
                getRoomService().viewPager.setCurrentItem(1);
                viewPager.setCurrentItem(2);
            }
        } else if (v.getId() == R.id.ns_live_video_rela) {
            handleVideoTap();
        }
    }

    private void handleVideoTap() {
        // A tap on the video closes the chat input while a chat tab is selected.
        if ((currentTab == 0 || currentTab == 1) && chatFragment.getInputManager().isShowing()) {
            chatFragment.getInputManager().hide();
        }
    }


    private void showInstructionPopup() {
        // Built once and reused. Outside touches dismiss it, and its close button goes through
        // onClick.
        if (instructionPopup == null) {
            View record_history = LayoutInflater.from(getActivity()).inflate(R.layout.zodiac_instruction, null);
            instructionPopup = new PopupWindow(record_history, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            instructionPopup.setTouchable(true);
            instructionPopup.setOutsideTouchable(true);
            instructionPopup.setFocusable(true);
            instructionPopup.setBackgroundDrawable(new ColorDrawable(0));
            record_history.findViewById(R.id.close).setOnClickListener(this);
        }
        instructionPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    @Override
    public void openKeyboard() {
        currentTab = 0;
        viewPager.setCurrentItem(0);
        getRoomService().viewPager.setCurrentItem(1);
    }

    @Override
    public void scrollToBottom() {
        currentTab = 0;
        viewPager.setCurrentItem(0);
        getRoomService().viewPager.setCurrentItem(0);
    }

    @Override
    public void clearState() {

    }

    @Override
    public void resetState() {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @SuppressLint("NewApi")
    public void updateTabIndicator(int count) {

        ViewGroup.LayoutParams params = tabTag.getLayoutParams();
        int currentWidth = 0;
        switch (count) {
            case 0:
                currentWidth = CommonUtil2.measureTextWidth(tabChat, tabChat.getText().toString());
                break;
            case 1:
                currentWidth = CommonUtil2.measureTextWidth(tabMessage, tabMessage.getText().toString());
                break;
            case 2:
                currentWidth = CommonUtil2.measureTextWidth(tabAudience, tabAudience.getText().toString());
                break;
            case 3:
                currentWidth = CommonUtil2.measureTextWidth(tabMore, tabMore.getText().toString());
                break;

            default:
                break;
        }
        // The extra 8 pairs with the 4 subtracted in computeIndicatorX, leaving 4 px on each side
        // of the text.
        params.width = currentWidth + 8;
        tabTag.setLayoutParams(params);
        int offset = computeIndicatorX(count, currentWidth);
        animateIndicator(lastTabOffset, computeIndicatorX(count, currentWidth));
        lastTabOffset = offset;
    }

    TranslateAnimation indicatorAnimation;

    private void animateIndicator(int last, int current) {
        // Fill-after keeps the indicator at the end offset, so the next slide visibly starts where
        // this one stopped.
        indicatorAnimation = new TranslateAnimation(last, current, 0, 0);
        indicatorAnimation.setDuration(100);
        indicatorAnimation.setFillEnabled(true);
        indicatorAnimation.setFillAfter(true);
        tabTag.startAnimation(indicatorAnimation);
    }

    public int computeIndicatorX(int index, int currentWidth) {
        // Centres the text width in the index-th quarter of tabWidth, minus 4, using integer
        // division. Example: tabWidth 1080, index 2 and width 120 give 540 + 135 - 60 - 4 = 611.
        int left = (tabWidth / 4 * (index + 1) - currentWidth / 2);
        return (tabWidth / 4 * index + tabWidth / 8 - currentWidth / 2) - 4;
    }

    private void showHistoryPopup() {
        // Inflates a new popup on every call, placed 113 dp below the top, and dims the window to
        // alpha 0.39 until dismissal restores it to 1.
        inflater = LayoutInflater.from(getActivity());
        View record_history = inflater.inflate(R.layout.zodiac_history, null);
        historyListView = (ListView) record_history.findViewById(R.id.zodiac_history_lv);
        historyEmptyView = (LinearLayout) record_history.findViewById(R.id.zodiac_history_nodata_rl);
        RelativeLayout historyView = (RelativeLayout) record_history.findViewById(R.id.zodiac_history_view);
        ImageView imgClose = (ImageView) record_history.findViewById(R.id.btn_close);

        final PopupWindow historyPopup = new PopupWindow(record_history, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        historyPopup.setBackgroundDrawable(new ColorDrawable(0));
        historyPopup.setAnimationStyle(R.style.popShowZodiacHistoryAnimStyle);
        int dy = CommonUtil2.dipToPx(getActivity(), 113.0f);
        historyPopup.showAtLocation(getView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dy);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.39f;
        getActivity().getWindow().setAttributes(lp);
        historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyPopup.dismiss();
                // Dropping the adapter stops message 104 from updating this popup's list views.
                if (historyAdapter != null) {
                    historyAdapter = null;
                }
            }
        });
        // With no history, the empty view is shown over an adapter on the empty list. historyEmpty
        // lets message 104 swap the views while an adapter exists.
        if (historyList == null || historyList.size() <= 0) {
            historyEmpty = true;
            historyListView.setVisibility(View.INVISIBLE);
            historyEmptyView.setVisibility(View.VISIBLE);
            if (historyList != null) {
                historyAdapter = new ZodiacHistoryAdapter(getActivity(), historyList, inflater, historyImages);
                historyListView.setAdapter(historyAdapter);
            }
            return;
        }
        historyEmpty = false;
        historyListView.setVisibility(View.VISIBLE);
        historyEmptyView.setVisibility(View.INVISIBLE);
        historyAdapter = new ZodiacHistoryAdapter(getActivity(), historyList, inflater, historyImages);
        historyListView.setAdapter(historyAdapter);

    }

    private void loadBetHistory() {
        // Requests past results with no parameters. parseResponse also stores the parsed object in
        // historyInfos. On code 200, onSuccess replaces historyList with the returned rows, or
        // with an empty list when the rows are null. Failures are only logged and leave the list
        // as it was.
        NSHttpClient client = new NSHttpClient();
        RequestParams params = new RequestParams();
        client.get("https://api.liveroom.example/game/bet/getBetRecord", params, new BaseJsonHttpResponseHandler<ZodiacHistoryInfos>() {
            @Override
            protected ZodiacHistoryInfos parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (isFailure) {
                    return null;
                }
                if (!TextUtils.isEmpty(rawJsonData)) {
                    Gson gson = new Gson();
                    historyInfos = gson.fromJson(rawJsonData, ZodiacHistoryInfos.class);
                    LogUtil.debug("zodiac_history", "size=" + (historyInfos != null && historyInfos.getData() != null ? historyInfos.getData().size() : 0));
                }
                return historyInfos;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, ZodiacHistoryInfos response) {
                if (response != null && response.getCode() == 200) {
                    historyList = response.getData();
                    if (historyList == null) {
                        historyList = new ArrayList<ZodiacHistoryItem>();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, ZodiacHistoryInfos errorResponse) {
                LogUtil.info("zodiac_history", "statusCode" + statusCode);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

        });

    }



    @Override
    public boolean isMulticast() {
        return false;
    }

    @Override
    public boolean isInputActive() {
        return keyboardHeight > 0;
    }

    @Override
    public ViewGroup getRootLayout() {
        return (ViewGroup) getView();
    }

    @Override
    public void onInputClosed() {
        // Goes through hideKeyboard, which selects outer page 1.
        hideKeyboard();
    }

    @Override
    public void showGiftPanel() {
        if (inputManager != null) {
            inputManager.show();
        }
    }
}
