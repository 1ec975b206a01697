/*
 * Manages the live-room chat input bar: it wires the input field, the emoji toggle, the
 * target-clear button and the send and gift buttons from one inflated layout, and sends their
 * clicks on to the room host. The constructors inflate the layout (from a ViewStub when given one)
 * and attach listeners. show and hide then switch visibility, keyboard and emoji panel, and notify
 * the optional ShowCallback and StateListener. A text watcher and updateTarget decide which of
 * send, gift and target-clear are visible. They use the text length, the host's multicast flag and
 * the target's uid. Sending is allowed only after login, network and room send-type checks pass.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NetworkHelper;
import com.ixvavel.sixninexiu.common.stat.StatisticsHelper;

/**
 * 聊天输入布局
 */
public class LiveInputManager implements View.OnClickListener {
    /**
     * Root of the chat bar; its visibility is the only thing isShowing and hide look at.
     */
    private View inputView;//输入布局
    private EditText chatInput;//输入框
    /**
     * Resets the chat target to everyone when clicked. updateTarget shows it for a non-zero uid
     * outside multicast, and the text watcher hides it while text is present.
     */
    private View faceDeleteView;//表情删除按钮
    private ImageView faceIcon;//表情开关按钮
    private FacePanel facePanel;//表情面板
    private View sendView;//聊天发送按钮
    /**
     * Found by the same id as giftView, so it is the same view, held as a TextView for
     * getGiftWidth.
     */
    private TextView giftTextView;
    private View giftView;

    private Context context;//context
    private RoomViewHost chatHost;//Host
    /**
     * Set only by the ViewStub constructor; with the other constructor it stays null and show
     * skips it.
     */
    private ShowCallback showCallback;
    private StateListener stateListener;

    /**
     * 输入框显示时回调
     */
    public interface ShowCallback {
        void onShow();
    }

    /**
     * 输入框收起与键盘状态
     */
    public interface StateListener {
        void onHide();

        /**
         * show always passes true and hide passes false, even when show opened the emoji panel
         * instead of the keyboard.
         */
        void onKeyboardChanged(boolean animating);
    }

    /**
     * 输入框在 ViewStub 中时，先以 ns_chat_layout 展开
     */
    public LiveInputManager(Context context, View inputView, RoomViewHost chatHost, ShowCallback showCallback) {
        // The stub is inflated before initViews runs so the child views exist; the bar then starts
        // GONE until show is called.
        this(context, inflateStub(inputView), chatHost);
        this.showCallback = showCallback;
        this.inputView.setVisibility(View.GONE);
    }

    /**
     * A ViewStub is swapped for its inflated ns_chat_layout; any other view, or null, is returned
     * unchanged for initViews to handle. A stub can be inflated only once, so each stub must reach
     * here only once.
     */
    private static View inflateStub(View view) {
        if (view instanceof ViewStub) {
            ViewStub stub = (ViewStub) view;
            stub.setLayoutResource(R.layout.ns_chat_layout);
            return stub.inflate();
        }
        return view;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /** 显示输入框，showFace 为 true 时直接打开表情面板 */
    public void show(boolean showFace) {
        inputView.setVisibility(View.VISIBLE);
        // Focus moves to the field first so that the keyboard or emoji panel opened next acts on
        // it.
        chatInput.requestFocus();
        if (showFace) {
            // The icon swap marks the panel as open; closeFacePanel sets it back.
            faceIcon.setImageResource(R.drawable.live_input_icon);
            facePanel.show();
        } else {
            CommonUtil2.showKeyboard(context);
        }
        if (showCallback != null) {
            showCallback.onShow();
        }
        if (stateListener != null) {
            stateListener.onKeyboardChanged(true);
        }
    }

    /** 收起输入框，原先显示着时返回 true */
    public boolean hide() {
        // An already hidden bar returns false without touching the keyboard or notifying
        // listeners.
        if (!isShowing()) {
            return false;
        }
        hideKeyboard();
        closeFacePanel();
        inputView.setVisibility(View.GONE);
        // Focus goes to the root view so the EditText no longer holds it, and isInputFocused
        // reports false afterwards.
        inputView.getRootView().requestFocus();
        if (stateListener != null) {
            stateListener.onKeyboardChanged(false);
            stateListener.onHide();
        }
        return true;
    }

    public boolean isShowing() {
        return inputView != null && inputView.getVisibility() == View.VISIBLE;
    }

    /**
     * Same result as isShowing.
     */
    public boolean isInputShown() {
        return isShowing();
    }

    public boolean isInputFocused() {
        return chatInput != null && chatInput.hasFocus();
    }

    public void hideKeyboard() {
        CommonUtil2.hideKeyboard(context);
    }

    /** 输入框提示对谁说 */
    public void setTarget(String name) {
        // For example, name "Tom" gives the hint "对Tom说".
        chatInput.setHint("对" + name + "说");
    }

    public void setChatTarget(UserBase user) {
        updateTarget(user);
    }

    /** 打开飞屏（广播）输入 */
    public void showBroadcast() {
        // Hiding first closes the keyboard and emoji panel before the broadcast popup opens for
        // the host's room.
        hide();
        new BroadcastEditPopup(chatHost, chatHost.getRoomId()).show(BroadcastEditPopup.TYPE_BROADCAST);
    }

    public void refreshEmoticons() {
        if (facePanel != null) {
            facePanel.refresh();
        }
    }

    /**
     * 构造函数
     *
     * @param context
     * @param inputView
     * @param chatHost
     */
    public LiveInputManager(Context context, View inputView, RoomViewHost chatHost) {
        // This path sets no ShowCallback and leaves the bar's visibility as inflated.
        this.context = context;
        this.chatHost = chatHost;
        this.inputView = inputView;
        initViews();
    }

    /**
     * 关闭表情面板
     */
    public boolean closeFacePanel() {
        // The icon is reset even when no panel was open; the method returns true only when
        // facePanel.hide() returns true.
        faceIcon.setImageResource(R.drawable.live_input_face_icon);
        if (facePanel != null && facePanel != null) {
            if (facePanel.hide()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化布局
     */
    @SuppressLint("NewApi")
    private void initViews() {
        // With no view given, a fresh layout is inflated with no parent, so it shows only if the
        // caller attaches it somewhere.
        if (inputView == null) {
            LogUtil.w("LiveInputManager", "mLiveInputView  被回收 ");
            inputView = View.inflate(context, R.layout.ns_chat_layout, null);
        }

        faceIcon = (ImageView) this.inputView.findViewById(R.id.live_face_icon);
        faceDeleteView = this.inputView.findViewById(R.id.live_face_del);

        chatInput = (EditText) this.inputView.findViewById(R.id.live_chat_input);

        sendView = this.inputView.findViewById(R.id.live_chat_send);
        giftView = this.inputView.findViewById(R.id.live_chat_gift);
        giftView.setOnClickListener(this);
        giftTextView = (TextView) this.inputView.findViewById(R.id.live_chat_gift);
        // This is the same view as giftView, so this call replaces the listener with the same one.
        giftTextView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        faceDeleteView.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        chatInput.setOnClickListener(this);
        chatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (chatHost != null) {
                    // Non-empty text shows send and hides gift, and the isShown check skips repeat
                    // sets on each keystroke. Empty or null text shows gift and hides send again.
                    if (editable != null && editable.toString().length() > 0) {
                        if (!sendView.isShown()) {
                            sendView.setVisibility(View.VISIBLE);
                            giftView.setVisibility(View.GONE);
                        }
                    } else {
                        sendView.setVisibility(View.GONE);
                        giftView.setVisibility(View.VISIBLE);
                    }
                    // The target-clear button is always hidden in multicast; outside it, a null
                    // chat target leaves the button as it was.
                    if (chatHost.isMulticast()) {
                        faceDeleteView.setVisibility(View.GONE);
                    } else if (chatHost.getChatTarget() != null) {
                        if (chatHost.getChatTarget().getUid() == 0) { // 对所有人说
                            faceDeleteView.setVisibility(View.GONE);
                        } else {
                            // For a specific user the button is visible only while the field is
                            // empty: typing "hi" to uid 42 hides it, and clearing the text brings
                            // it back.
                            if (editable != null && editable.toString().length() > 0) {
                                faceDeleteView.setVisibility(View.GONE);
                            } else {
                                faceDeleteView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        facePanel = new FacePanel(chatHost, this.context, chatInput, (ViewStub) this.inputView.findViewById(R.id.live_face_stub));

        // Hidden at start; it appears only once updateTarget or the text watcher sees a specific
        // target.
        this.faceDeleteView.setVisibility(View.GONE);
    }

    /**
     * 更新对象
     *
     * @param userObj 用户信息
     */
    public void updateTarget(UserBase userObj) {
        // With no host, neither the button nor the hint changes.
        if (chatHost != null) {
            if (chatHost.isMulticast()) {
                faceDeleteView.setVisibility(View.GONE);
            } else {
                // For the everyone target outside multicast, the delete button is hidden.
                if (userObj == null || userObj.getUid() == 0) {
                    // 对所有人说
                    faceDeleteView.setVisibility(View.GONE);
                } else {
                    faceDeleteView.setVisibility(View.VISIBLE);
                }
            }
            // A null user or uid 0 gives the hint "对所有人说"; otherwise nickname "Amy" gives "对Amy说".
            if (userObj == null || userObj.getUid() == 0) {
                chatInput.setHint("对所有人说");
            } else {
                chatInput.setHint("对" + userObj.getNickname() + "说");
            }
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id. Each branch checks login first, and all but the
        // input-field branch show a login tip when the user is not logged in.
        if (view.getId() == R.id.live_face_del) {
            //表情删除
            if (NineShowApplication.userInfo == null) {
                CommonUtil2.showLoginTip((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
            } else {
                // The chat panel's user is set to uid 0 "所有人", then read back through
                // updateTarget, which hides the button and sets the everyone hint.
                chatHost.getChatPanel().setChatUser(new UserBase(0L, "所有人"));
                updateTarget(chatHost.getChatPanel().getChatUser());
                faceDeleteView.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.live_chat_send) {
            //发送按钮
            if (NineShowApplication.userInfo == null) {
                CommonUtil2.showLoginTip((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
            } else if (NineShowApplication.netType.equals(NineShowApplication.NetType.NONET)) {
                CommonUtil2.showToast("当前没有网络！");
                NetworkHelper.updateNetType();
            } else if (canSendMessage()) {
                // The EditText itself is passed, together with the multicast flag, so the chat
                // panel reads the text from it.
                chatHost.getChatPanel().sendChatOrWhisper(chatHost.isMulticast(), chatInput);
            }
        } else if (view.getId() == R.id.live_face_icon) {
            if (NineShowApplication.userInfo == null) {
                CommonUtil2.showLoginTip((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
            } else {
                //表情图标
                StatisticsHelper.onPageEnd("90009");
                // When the panel is open, a tap closes it, returns focus to the field and raises
                // the keyboard. When it is closed, the icon switches and the panel opens 50 ms
                // later.
                if (isFacePanelShowing()) {
                    faceIcon.setImageResource(R.drawable.live_input_face_icon);
                    facePanel.hide();
                    LogUtil.d("live_face_icon  getIsShow true");
                    chatInput.requestFocus();
                    CommonUtil2.showKeyboard(chatInput.getContext());
                } else {
                    faceIcon.setImageResource(R.drawable.live_input_icon);
                    // 稍作延迟再显示表情面板
                    faceIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            facePanel.show();
                        }
                    }, 50);
                }
            }
        } else if (view.getId() == R.id.live_chat_gift) {
            if (NineShowApplication.userInfo == null) {
                CommonUtil2.showLoginTip((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_gift));
            } else {
                //礼物图标
                StatisticsHelper.onPageEnd("90012");
                // While input is active, the root layout stops intercepting touches, the keyboard
                // closes, and the host is told only if a face panel was actually closed. The gift
                // panel opens either way.
                if (chatHost.isInputActive()) {
                    chatHost.getRootLayout().requestDisallowInterceptTouchEvent(true);
                    CommonUtil2.hideKeyboard(context);
                    if (closeFacePanel()) {
                        chatHost.onInputClosed();
                    }
                }
                chatHost.showGiftPanel();
            }
        } else if (view.getId() == R.id.live_chat_input) {
            // A logged-out tap on the field hides the keyboard it raised before showing the login
            // tip.
            if (NineShowApplication.userInfo == null) {
                CommonUtil2.hideKeyboard(context);
                CommonUtil2.showLoginTip((Activity) context, NineShowApplication.appContext.getResources().getString(R.string.live_login_audience));
            }
        }
    }

    /**
     * Send-type rules: 0 lets any logged-in user send, 1 needs wealth level above 0, 2 needs
     * manager level above 0. Any other value returns false with no toast. Example: type 1 with
     * wealth level 0 shows the toast and returns false.
     */
    private boolean canSendMessage() {
        boolean isSend = false;

        //获取当前房间
        int sendType = chatHost.getRoomInfo().getSendType();
        if (NineShowApplication.userInfo != null) {
            switch (sendType) {
                case 0://所有人
                    isSend = true;
                    break;
                case 1://一富及以上
                    if (NineShowApplication.userInfo.getWealthlevel() > 0) {
                        isSend = true;
                    } else {
                        ToastUtil.show(context, "当前房间仅允许一富以及以上用户发言");
                    }
                    break;
                case 2://管理员
                    if (NineShowApplication.userInfo.getManagerLevel() > 0) {
                        isSend = true;
                    } else {
                        ToastUtil.show(context, "当前房间仅允许房间管理员发言");
                    }
                    break;
            }
        } else {
            isSend = false;
        }
        return isSend;
    }

    public boolean isFacePanelShowing() {
        return facePanel != null && facePanel != null && facePanel.isShowing();
    }

    /**
     * Only a positive explicit width is returned. MATCH_PARENT and WRAP_CONTENT are negative
     * constants, so they give -1, as does a missing gift view.
     */
    public int getGiftWidth() {
        if (giftTextView != null) {
            ViewGroup.LayoutParams giftLayoutParams = giftTextView.getLayoutParams();
            if (giftLayoutParams.width > 0) {
                return giftLayoutParams.width;
            }
        }
        return -1;
    }
}
