/*
 * Shows a room's chat as two swipeable pages, a public list and a private list. Both pages are
 * inflated from the same layout, so they share view ids and are updated in pairs. onCreateView
 * builds the pages, the pager adapter and the page-change and touch listeners; setHost and setMode
 * should be called before that, because the host goes into the input manager and mode picks which
 * header views are shown. addMessage routes each incoming message by its id into one of the two
 * lists, caps each list at 100 entries and scrolls it to the end. Page switches report the index
 * to the host and retarget the input manager, while header clicks require login and then hand off
 * to the host.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.ChatAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtil2;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.LiveInputManager;
import com.ixvavel.sixninexiu.common.util.LogHelper;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.RoomViewHost;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.view.waveview.WaveView;

import java.util.ArrayList;
import java.util.List;

public class LiveChatFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "LiveChatFragment";
    /**
     * Backing lists for the two adapters; addMessage changes them in place and notifies, and
     * rebuilds them if they are ever null.
     */
    private List<ChatMessage> publicMessages = new ArrayList<>();
    private List<ChatMessage> privateMessages = new ArrayList<>();
    /**
     * Holds the two pages in pager order, index 0 public and index 1 private; the pager adapter
     * reads positions straight from it.
     */
    private List<RelativeLayout> pageViews = new ArrayList<>();

    private ChatAdapter publicAdapter;
    private ChatAdapter privateAdapter;
    private View rootView;
    private FrameLayout publicHear;
    private FrameLayout privateHear;
    private TextView publicCum;
    private TextView privateCum;
    private TextView publicTitle;
    private TextView privateTitle;
    private ImageView publicTabIcon;
    private ImageView privateTabIcon;

    private EmojiHelper chatHelper;

    /**
     * Header layout selector read when the views are built and again in onClick: 0 shows the
     * fl_hear frame and counter, while 1 and 2 show a tab icon and title instead; other values
     * leave the layout defaults.
     */
    private int mode;
    /**
     * Last cum value from updateProgress, passed on to sendLoveGift when an fl_hear frame is
     * clicked.
     */
    private int cumulative;

    private ListView publicListView;
    private ListView privateListView;

    private WaveView publicWave;
    private WaveView privateWave;
    /**
     * Index of the selected page, set in onPageSelected only while a host is present;
     * isOnPrivatePage treats any value other than 0 as the private page.
     */
    public int currentIndex;
    public ViewPager viewPager;
    private LiveInputManager inputManager;

    private FrameLayout publicToolBottom;
    private FrameLayout privateToolBottom;

    private RelativeLayout publicPage;
    private RelativeLayout privatePage;
    /**
     * Set by setPkMode; while true, clicking the tab icon does nothing after the login check.
     */
    private boolean pkMode = false;
    private RoomViewHost host;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything is built in initViews, so host and mode must already be set; the pages are
        // inflated through getActivity, so the fragment must be attached.
        rootView = inflater.inflate(R.layout.ns_chat_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Must be called before onCreateView so that the input manager created in initViews receives
     * the host; the listeners read the field when they run, so they see later changes.
     */
    public void setHost(RoomViewHost host) {
        this.host = host;
    }

    private void initViews(View view) {
        // Cleared first so that rebuilding the view after it is destroyed yields two pages, not
        // four.
        pageViews.clear();
        viewPager = (ViewPager) view.findViewById(R.id.chat_viewpager);
        inputManager = new LiveInputManager(getActivity(), view, host);

        // Both pages come from the same layout, so their children share ids; this is why onClick
        // can match either page's views by a single id.
        publicPage = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.live_chat_list, null);
        publicWave = (WaveView) publicPage.findViewById(R.id.wave_view);
        publicHear = (FrameLayout) publicPage.findViewById(R.id.fl_hear);
        publicToolBottom = (FrameLayout) publicPage.findViewById(R.id.fl_tool_bottom);
        publicCum = (TextView) publicPage.findViewById(R.id.tv_hear_cum);
        publicTitle = (TextView) publicPage.findViewById(R.id.tv_yazhu_title);
        publicTabIcon = (ImageView) publicPage.findViewById(R.id.iv_tab_type);
        publicListView = (ListView) publicPage.findViewById(R.id.live_chat_list);

        privatePage = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.live_chat_list, null);
        privateWave = (WaveView) privatePage.findViewById(R.id.wave_view);
        privateHear = (FrameLayout) privatePage.findViewById(R.id.fl_hear);
        privateToolBottom = (FrameLayout) privatePage.findViewById(R.id.fl_tool_bottom);
        privateCum = (TextView) privatePage.findViewById(R.id.tv_hear_cum);
        privateTitle = (TextView) privatePage.findViewById(R.id.tv_yazhu_title);
        privateTabIcon = (ImageView) privatePage.findViewById(R.id.iv_tab_type);
        privateListView = (ListView) privatePage.findViewById(R.id.live_chat_list);
        // Example: mode 1 hides both fl_hear frames and counters and shows the mic icon with its
        // title on both pages.
        if (mode == 0) {
            publicHear.setVisibility(View.VISIBLE);
            publicCum.setVisibility(View.VISIBLE);
            publicTabIcon.setVisibility(View.GONE);
            publicTitle.setVisibility(View.GONE);

            privateHear.setVisibility(View.VISIBLE);
            privateCum.setVisibility(View.VISIBLE);
            privateTabIcon.setVisibility(View.GONE);
            privateTitle.setVisibility(View.GONE);
        } else if (mode == 1) {
            publicHear.setVisibility(View.GONE);
            publicCum.setVisibility(View.GONE);
            publicTabIcon.setVisibility(View.VISIBLE);
            publicTitle.setVisibility(View.VISIBLE);

            privateHear.setVisibility(View.GONE);
            privateCum.setVisibility(View.GONE);
            privateTabIcon.setVisibility(View.VISIBLE);
            privateTitle.setVisibility(View.VISIBLE);

            publicTitle.setText("多麦");
            privateTitle.setText("多麦");
            publicTabIcon.setImageResource(R.drawable.iv_tab_mic);
            privateTabIcon.setImageResource(R.drawable.iv_tab_mic);
        } else if (mode == 2) {
            publicHear.setVisibility(View.GONE);
            publicCum.setVisibility(View.GONE);
            publicTabIcon.setVisibility(View.VISIBLE);
            publicTitle.setVisibility(View.VISIBLE);

            privateHear.setVisibility(View.GONE);
            privateCum.setVisibility(View.GONE);
            privateTabIcon.setVisibility(View.VISIBLE);
            privateTitle.setVisibility(View.VISIBLE);

            publicTitle.setText("押注");
            privateTitle.setText("押注");
            publicTabIcon.setImageResource(R.drawable.iv_tab_yazhu);
            privateTabIcon.setImageResource(R.drawable.iv_tab_yazhu);
        }
        publicHear.setOnClickListener(this);
        privateHear.setOnClickListener(this);
        publicTabIcon.setOnClickListener(this);
        privateTabIcon.setOnClickListener(this);
        pageViews.add(publicPage);
        pageViews.add(privatePage);
        // The adapter hands out the held page views themselves; instantiateItem adds and returns
        // the view, so isViewFromObject can compare by identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Without a host nothing is updated, not even currentIndex.
                if (null != host) {
                    currentIndex = pos;
                    LogHelper.info("chat_viewpager", "currentIndex" + currentIndex);
                    host.setMode(currentIndex);
                    // Page 0 chats with the host's current user; any other page follows a user and
                    // then chats with the host's guest.
                    if (currentIndex == 0) {
                        if (LiveChatFragment.this.getInputManager() != null) {
                            if (host.getCurrentUser() != null) {
                                getInputManager().setChatTarget(host.getCurrentUser());
                            }
                        }
                    } else {
                        if (host.getCurrentUser() != null) {
                            // For a current user with uid 0, a UserBase built from the room's
                            // artist uid (parsed with Long.valueOf) and nickname is followed
                            // instead.
                            if (host.getCurrentUser().getUid() == 0) {
                                host.followUser(new UserBase(Long.valueOf(host.getRoomInfo().getArtistuid()), host.getRoomInfo().getNickname()));
                            } else {
                                host.followUser(host.getCurrentUser());
                            }

                            // The guest becomes the chat target only when a current user exists.
                            if (getInputManager() != null) {
                                getInputManager().setChatTarget(host.getGuest());
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // For owners the touch is consumed: the face pager may not intercept it, the soft keyboard
        // closes, and showLoading runs if the input still has focus. For anyone else it returns
        // false, so the touch passes on and the face pager may intercept it.
        publicPage.findViewById(R.id.click).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (host.isOwner()) {
                    host.getFacePager().requestDisallowInterceptTouchEvent(true);
                    CommonUtil2.hideSoftInput(getActivity());
                    if (isInputFocused()) {
                        host.showLoading();
                    }
                } else {
                    host.getFacePager().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                return true;
            }
        });
        // Same handling as the public page's touch area.
        privatePage.findViewById(R.id.click).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (host.isOwner()) {
                    host.getFacePager().requestDisallowInterceptTouchEvent(true);
                    CommonUtil2.hideSoftInput(getActivity());
                    if (isInputFocused()) {
                        host.showLoading();
                    }
                } else {
                    host.getFacePager().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                return true;
            }
        });
        chatHelper = EmojiHelper.getInstance();
    }


    /**
     * Uses INVISIBLE rather than GONE, so a hidden tool bar keeps its space in the page layout;
     * the null checks allow calls before the views exist.
     */
    public void setToolBottomVisible(boolean isVisible) {
        if (publicToolBottom != null) {
            publicToolBottom.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
        if (privateToolBottom != null) {
            privateToolBottom.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Needs the views from initViews. Mode 1 shows the pk icon and its title on both pages, and
     * any other value switches to the mic icon and title; both branches hide the fl_hear frame and
     * counter.
     */
    public void setPkMode(int mode) {
        if (mode == 1) {
            pkMode = true;
            publicHear.setVisibility(View.GONE);
            publicCum.setVisibility(View.GONE);
            publicTabIcon.setVisibility(View.VISIBLE);
            publicTitle.setVisibility(View.VISIBLE);

            privateHear.setVisibility(View.GONE);
            privateCum.setVisibility(View.GONE);
            privateTabIcon.setVisibility(View.VISIBLE);
            privateTitle.setVisibility(View.VISIBLE);

            publicTitle.setText("榜单");
            privateTitle.setText("榜单");
            publicTabIcon.setImageResource(R.drawable.iv_tab_pk);
            privateTabIcon.setImageResource(R.drawable.iv_tab_pk);
        } else {
            pkMode = false;
            publicHear.setVisibility(View.GONE);
            publicCum.setVisibility(View.GONE);
            publicTabIcon.setVisibility(View.VISIBLE);
            publicTitle.setVisibility(View.VISIBLE);

            privateHear.setVisibility(View.GONE);
            privateCum.setVisibility(View.GONE);
            privateTabIcon.setVisibility(View.VISIBLE);
            privateTitle.setVisibility(View.VISIBLE);

            publicTitle.setText("多麦");
            privateTitle.setText("多麦");
            publicTabIcon.setImageResource(R.drawable.iv_tab_mic);
            privateTabIcon.setImageResource(R.drawable.iv_tab_mic);
        }

    }

    /**
     * Stores cum for the next fl_hear click and shows it on both pages' counters, and sends
     * progress to both wave views. Example: updateProgress(40, 7) sets both waves to 40 and both
     * counters to the text 7.
     */
    public void updateProgress(int progress, int cum) {
        this.cumulative = cum;
        if (publicWave != null) {
            publicWave.setProgress(progress);
            publicCum.setText(cum + "");
        }
        if (privateWave != null) {
            privateWave.setProgress(progress);
            privateCum.setText(cum + "");
        }
    }

    /**
     * The parameter shadows the host field. It only decides which default text and id seed each
     * list, while the adapters receive the field host.
     */
    public void initDefaultMessages(UserBase host) {
        if (getActivity() == null) {
            return;
        }
        ChatMessage publicChatMsg1 = new ChatMessage();
        ChatMessage privateChatMsg1 = new ChatMessage();
        if (publicMessages != null) {
            publicMessages.clear();
        }
        if (privateMessages != null) {
            privateMessages.clear();
        }
        // With no user, public gets id -1 and private gets id -3, each with its own text; with a
        // user, both get the same text, with ids -4 and -2.
        if (host == null) {
            publicChatMsg1.setMsgId(-1);
            publicChatMsg1.setContent(getActivity().getString(R.string.live_chat_item_text_default3));
            publicMessages.add(publicChatMsg1);
        } else {
            publicChatMsg1.setContent(getActivity().getString(R.string.live_chat_item_text_default1));
            publicChatMsg1.setMsgId(-4);
            publicMessages.add(publicChatMsg1);
        }
        if (host == null) {
            privateChatMsg1.setMsgId(-3);
            privateChatMsg1.setContent(getActivity().getString(R.string.live_chat_item_text_default2));
            privateMessages.add(privateChatMsg1);
        } else {
            privateChatMsg1.setContent(getActivity().getString(R.string.live_chat_item_text_default1));
            privateChatMsg1.setMsgId(-2);
            privateMessages.add(privateChatMsg1);
        }
        // Each call creates new adapters bound to the lists filled above, replacing any earlier
        // ones.
        publicAdapter = new ChatAdapter(getActivity(), publicMessages, chatHelper, getView(), this.host, false);
        privateAdapter = new ChatAdapter(getActivity(), privateMessages, chatHelper, getView(), this.host, true);
        publicListView.setAdapter(publicAdapter);
        privateListView.setAdapter(privateAdapter);
    }

    /**
     * Synchronized on the fragment so concurrent callers do not interleave list changes. The
     * incoming message is dropped when the lists had to be rebuilt or when a list view is missing.
     */
    public synchronized void addMessage(ChatMessage chatMsg) {
        if (publicMessages == null || privateMessages == null) {
            LogUtil.log("ChatFragment", "publicChatMsg 被销毁");
            publicMessages = new ArrayList<>();
            privateMessages = new ArrayList<>();
            publicAdapter = new ChatAdapter(getActivity(), publicMessages, chatHelper, getView(), host, false);
            privateAdapter = new ChatAdapter(getActivity(), privateMessages, chatHelper, getView(), host, true);
            if (publicListView != null && privateListView != null) {
                publicListView.setAdapter(publicAdapter);
                privateListView.setAdapter(privateAdapter);
            }
        } else if (publicListView == null || privateListView == null) {
            LogUtil.log("ChatFragment", "publicListView 被销毁");
            // Only a toast is shown here; the message is not stored.
            ToastUtil.show(getContext(), "你的手机内存空间不足，为了不影响你的娱乐体验，请关闭软件后重新启动");
        } else {
            // Private message ids go to the second page; the other accepted ids go to the public list
            switch (chatMsg.getMsgId()) {
                // Ids in this group fall through to the public-list checks below; any id not
                // listed in the switch reaches default and is dropped.
                case -7:
                case -5:
                case -4:
                case -1:
                case 3:
                case 8:
                case 9:
                case 11:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 23:
                case 26:
                case 34:
                case 90:
                case 1100:
                    break;
                case -6:
                case -3:
                case -2:
                case 4:
                case 35:
                    // Caps the private list at 100: a list holding 100 entries is emptied before
                    // the new message is added, leaving 1.
                    if (privateMessages != null && privateMessages.size() >= 100) {
                        privateMessages.clear();
                    }
                    privateMessages.add(chatMsg);
                    if (privateAdapter == null) {
                        LogUtil.log("ChatFragment", "privateChatAdapter 被销毁");
                        privateAdapter = new ChatAdapter(getActivity(), privateMessages, chatHelper, getView(), host, true);
                        privateListView.setAdapter(privateAdapter);
                    }
                    privateAdapter.notifyDataSetChanged();
                    // Scrolls to the last index, which is the message just added.
                    CommonUtil2.scrollListTo("ChatFragment", privateListView, privateMessages.size() - 1);
                    return;
                case 1001:
                    // Id 1001 reaches the public list only when its stealth card value is not 1.
                    if (chatMsg.getStealthCard() == 1) {
                        return;
                    }
                    break;
                default:
                    return;
            }
            // These gift ids are not shown in the public list
            if (chatMsg.getMsgId() == 8) {
                if (chatMsg.getGid() == 2000084 || chatMsg.getGid() == 2000085 || chatMsg.getGid() == 2000086 || chatMsg.getGid() == 2000240)
                    return;
            }
            // An empty type skips this filter; a non-empty type must parse to 1 through 6 or the
            // message is dropped. Example: type "7" returns here, while type "3" goes on.
            if (!TextUtils.isEmpty(chatMsg.getType())) {
                switch (Integer.valueOf(chatMsg.getType())) {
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
            // Same 100-entry cap as the private list.
            if (publicMessages != null && publicMessages.size() >= 100) {
                publicMessages.clear();
            }
            publicMessages.add(chatMsg);
            if (publicAdapter == null) {
                LogUtil.log("ChatFragment", "publicChatAdapter 被销毁");
                publicAdapter = new ChatAdapter(getActivity(), publicMessages, chatHelper, getView(), host, false);
                publicListView.setAdapter(publicAdapter);
            }
            publicAdapter.notifyDataSetChanged();
            CommonUtil2.scrollListTo("ChatFragment", publicListView, publicMessages.size() - 1);
        }

    }

    /**
     * Delegates directly; unlike getInputManager, it does not recreate a missing manager.
     */
    public boolean isInputShown() {
        return inputManager.isInputShown();
    }

    /**
     * Recreates the manager from rootView and the host when the field is null, so callers get a
     * manager even after the field was cleared.
     */
    public LiveInputManager getInputManager() {
        if (null != inputManager) {
            return inputManager;
        } else {
            LogUtil.log("LiveChatFragment", "inputManager  被回收 ");
            inputManager = new LiveInputManager(getActivity(), rootView, host);
            return inputManager;
        }
    }

    /**
     * Returns false when no manager exists, without recreating one.
     */
    public boolean isInputFocused() {
        return inputManager != null && inputManager.isInputFocused();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public boolean isOnPrivatePage() {
        return currentIndex != 0;
    }

    /**
     * Posting defers setSelection until the list has handled pending work. Each list is skipped if
     * it, its adapter or its message list is missing, and the size is read when the runnable runs.
     */
    public void scrollToBottom() {
        if (publicListView != null && publicListView.getAdapter() != null && publicMessages != null) {
            publicListView.post(new Runnable() {

                @Override
                public void run() {
                    publicListView.setSelection(publicMessages.size() - 1);
                }
            });
        }
        if (privateListView != null && privateListView.getAdapter() != null && privateMessages != null) {
            privateListView.post(new Runnable() {

                @Override
                public void run() {
                    privateListView.setSelection(privateMessages.size() - 1);
                }
            });
        }
    }

    /**
     * Only views built afterwards pick up a new value for their headers; onClick reads the field
     * directly each time.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Both pages' fl_hear frames share one id, and so do their tab icons, so one check covers each
     * pair. Either action first requires login and shows a login dialog otherwise.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_hear) {
            if (!NineShowApplication.userManager.isLoggedIn()) {
                CommonUtil2.showLoginDialog((Activity) getContext(), NineShowApplication.appContext.getResources().getString(R.string.live_login_gift));
                return;
            }
            // Passes both frames, the cum value from updateProgress and the room id; the page-end
            // statistic is recorded even when there is no chat panel.
            if (null != host.getChatPanel())
                host.getChatPanel().sendLoveGift(publicHear, privateHear, cumulative, host.getRoomId());
            StatisticsHelper.onPageEnd("90001");
        } else if (v.getId() == R.id.iv_tab_type) {
            if (!NineShowApplication.userManager.isLoggedIn()) {
                CommonUtil2.showLoginDialog((Activity) getContext(), NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
                return;
            }
            // Outside pk mode, only mode 2 reacts to the tab icon, by starting the host's timer.
            if (pkMode) {
            } else {
                switch (mode) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        host.startTimer();
                        break;
                }
            }
        }
    }
}
