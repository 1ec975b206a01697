/*
 * Builds the bottom input bar of a live room on top of views declared in its layout XML, and turns
 * taps, typing and editor actions into calls on a LiveInputListener. After inflation it looks up
 * each child view, sets the normal danmu type, and registers click, touch, editor and text
 * listeners, except in edit mode. The chosen danmu colour is kept in danmuColor, which onClick,
 * onColorSelected and resetDanmuType change and both send paths read. The badge panel, the effect
 * button and the two badge entry views are shown and hidden together by the click handler and the
 * public hide methods. Most public methods use views found in onFinishInflate without a null
 * check, so they must run after inflation.
 */
package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.GiftManager;
import com.aldano.gamefy.logic.LiveManager;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.server.entry.Badge;
import com.aldano.gamefy.server.entry.Danmu;
import com.aldano.game.ui.activity.GeneralWebActivity;
import com.aldano.gamefy.ui.activity.LoginActivity;
import com.aldano.gamefy.ui.adapter.BadgeAdapter;
import com.aldano.gamefy.ui.dialog.DanmuRechargeDialog;
import com.aldano.gamefy.ui.popup.DanmuColorPopup;
import com.aldano.gamefy.ui.widget.video.LevelBadgeSpan;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.util.PhoneUtil;
import com.aldano.library.widget.recycle.HorizontalDividerItemDecoration;
import com.aldano.library.widget.recycle.VerticalDividerItemDecoration;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 直播间底部输入布局
 *
 */
public class LiveInputView extends LinearLayout implements View.OnClickListener, DanmuColorPopup.ColorSelectListener {

    private ImageButton effectButton;
    private ImageButton sendButton;
    private ImageButton danmakuButton;
    private ImageButton giftButton;
    private ImageButton badgeButton;
    private TextView badgeText;
    private EditText inputEdit;
    private RelativeLayout danmuInputLayout;
    private LinearLayout badgeLayout;
    private RelativeLayout badgePanel;
    private RelativeLayout badgeHelpLayout;
    private WrapRecyclerView badgeList;
    private TextView badgeEmptyText;
    private ImageButton danmuNormalButton;
    private ImageButton danmuYellowButton;
    private ImageButton danmuBlueButton;
    private ImageButton danmuRedButton;
    private TextView danmuTypeText;

    private Context context;

    private DanmuColorPopup danmuPopup;
    /**
     * Colour code sent with each message: 0 for normal, a Danmu colour constant after a paid
     * button is chosen, or whatever value the colour popup reports.
     */
    private int danmuColor = 0;
    /**
     * Upper limit on input length used by the TextWatcher, and also the number shown in its
     * over-limit toast.
     */
    private int maxInputLength = 20;

    /**
     * Read only in onFinishInflate and when the badge panel opens; it decides between the badge
     * grid and the empty-state text, and between badgeLayout and badgeButton.
     */
    private boolean hasBadge = false;
    /**
     * The one badge currently checked in the grid; null until the user first taps a badge.
     */
    private Badge currentBadge;
    /**
     * Created only in the hasBadge branch and passed to BadgeAdapter, so the adapter reads this
     * same list.
     */
    private List<Badge> badges;
    private BadgeAdapter badgeAdapter;

    /**
     * May be null; every call on it is guarded.
     */
    private LiveInputListener listener;

    /**
     * Only keeps the context; child views are looked up later in onFinishInflate, once the XML
     * children exist.
     */
    public LiveInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.effectButton = (ImageButton) this.findViewById(R.id.ib_effect);

        this.sendButton = (ImageButton) this.findViewById(R.id.ib_send_message);

        this.danmakuButton = (ImageButton) this.findViewById(R.id.ib_danmuku);

        this.giftButton = (ImageButton) this.findViewById(R.id.ib_gift);

        this.badgeButton = (ImageButton) this.findViewById(R.id.ib_badge);

        this.badgeText = (TextView) this.findViewById(R.id.tv_badge);

        this.inputEdit = (EditText) this.findViewById(R.id.et_input);

        this.danmuInputLayout = (RelativeLayout) this.findViewById(R.id.rl_input_danmu);

        this.badgeLayout = (LinearLayout) this.findViewById(R.id.ll_badge);

        this.badgePanel = (RelativeLayout) this.findViewById(R.id.rl_badge);

        this.badgeHelpLayout = (RelativeLayout) this.findViewById(R.id.rl_badge_help);

        this.badgeList = (WrapRecyclerView) this.findViewById(R.id.rv_badge);

        this.badgeEmptyText = (TextView) this.findViewById(R.id.tv_badge_empty);

        this.danmuNormalButton = (ImageButton) this.findViewById(R.id.ib_danmu_normal);

        this.danmuYellowButton = (ImageButton) this.findViewById(R.id.ib_danmu_yellow);

        this.danmuBlueButton = (ImageButton) this.findViewById(R.id.ib_danmu_blue);

        this.danmuRedButton = (ImageButton) this.findViewById(R.id.ib_danmu_red);

        this.danmuTypeText = (TextView) this.findViewById(R.id.tv_danmu_type);

        // Skips all runtime setup in the layout editor, where app singletons and resources used
        // below are not set up.
        if (!isInEditMode()) {
            // Starting state: the danmu row is hidden and the normal type is selected, matching
            // danmuColor 0.
            danmuInputLayout.setVisibility(GONE);
            danmuColor = 0;
            danmuTypeText.setText(GamefyApp.getResString(R.string.chat_danmu_0));
            danmuNormalButton.setSelected(true);
            danmuYellowButton.setSelected(false);
            danmuBlueButton.setSelected(false);
            danmuRedButton.setSelected(false);

            effectButton.setOnClickListener(this);

            sendButton.setOnClickListener(this);

            danmakuButton.setOnClickListener(this);

            giftButton.setOnClickListener(this);

            danmuNormalButton.setOnClickListener(this);

            danmuYellowButton.setOnClickListener(this);

            danmuBlueButton.setOnClickListener(this);

            danmuRedButton.setOnClickListener(this);

            badgeButton.setOnClickListener(this);

            badgeLayout.setOnClickListener(this);

            badgeHelpLayout.setOnClickListener(this);

            // Chooses between the badge grid and the empty-state text; hasBadge is read here only
            // once, at inflation time.
            if(hasBadge){   //粉丝勋章面板
                badgePanel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

                SpannableString span = new SpannableString("徽章");
                // nextInt(30) gives a level from 0 to 29 for the header badge until the user picks
                // a real one.
                span.setSpan(new LevelBadgeSpan(context, "粉丝", new Random().nextInt(30), false), 0, "徽章".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                badgeText.setText(span, TextView.BufferType.SPANNABLE);

                badgeEmptyText.setVisibility(GONE);
                badgeList.setVisibility(VISIBLE);
                // Keeps an existing list; initSampleBadges below still appends three more entries
                // to it.
                if(badges == null){
                    badges = new ArrayList<>();
                }
                initSampleBadges();
                ((SimpleItemAnimator) badgeList.getItemAnimator()).setSupportsChangeAnimations(false);
                // Two-column vertical grid.
                GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                manager.setOrientation(GridLayoutManager.VERTICAL);
                badgeList.setLayoutManager(manager);

                // 1dp lines in both directions draw a grid between the badge cells.
                HorizontalDividerItemDecoration.Builder dividerBuidler = new HorizontalDividerItemDecoration.Builder(getContext());
                dividerBuidler.color(getResources().getColor(R.color.badge_line_color));
                dividerBuidler.size(PhoneUtil.dip2px(getContext(), 1));
                badgeList.addItemDecoration(dividerBuidler.build());

                VerticalDividerItemDecoration.Builder dividerBuidler2 = new VerticalDividerItemDecoration.Builder(getContext());
                dividerBuidler2.color(getResources().getColor(R.color.badge_line_color));
                dividerBuidler2.size(PhoneUtil.dip2px(getContext(), 1));
                badgeList.addItemDecoration(dividerBuidler2.build());

                badgeAdapter = new BadgeAdapter(getContext(), badges);
                badgeList.setAdapter(badgeAdapter);
                badgeAdapter.setListener(new BadgeAdapter.BadgeClickListener() {
                   @Override
                   public void onBadgeClick(BadgeAdapter adapter, Badge badge, View view, int position) {
                       // Tapping the badge already checked does nothing. Otherwise the new badge
                       // is checked, the old one unchecked, the whole list redrawn, and the header
                       // shows the new badge's name and level.
                       if(!badge.isChecked()){
                           badge.setChecked(true);
                           if(currentBadge != null){
                               currentBadge.setChecked(false);
                           }
                           currentBadge = badge;
                           badgeAdapter.notifyDataSetChanged();
                           SpannableString span = new SpannableString("徽章");
                           span.setSpan(new LevelBadgeSpan(context, badge.getName(), badge.getLevel(), false), 0, "徽章".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                           badgeText.setText(span, TextView.BufferType.SPANNABLE);
                       }
                   }
               });
            }else{
                badgePanel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.badge_empty_bg_color));

                StringBuilder sb = new StringBuilder();
                sb.append("当前累计送50钻石的礼物，即可获得主播粉丝徽章  ");
                sb.append("徽章");
                SpannableString spannableString = new SpannableString(sb.toString());
                spannableString.setSpan(new LevelBadgeSpan(context, "粉丝", 1, true),
                        "当前累计送50钻石的礼物，即可获得主播粉丝徽章  ".length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Offsets 5 to 9 are fixed positions in the prefix text; if that sentence changes,
                // these numbers must move with it.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.badge_damands_color)), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                badgeEmptyText.setText(spannableString, TextView.BufferType.SPANNABLE);

                badgeEmptyText.setVisibility(VISIBLE);
                badgeList.setVisibility(GONE);
            }


            // The IME send action goes through the same onSend call as the send button. Returning
            // true for every action consumes each editor action, and the text is not cleared here;
            // callers use clearInput.
            inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEND:
                            if (listener != null) {
                                listener.onSend(danmuColor, inputEdit.getText().toString());
                            }
                            break;
                    }
                    return true;
                }
            });

            // When logged out, the touch opens login and returns true, so the EditText does not
            // handle it and gets no focus. When logged in, the listener is told and false lets
            // normal focus and cursor handling go on.
            inputEdit.setOnTouchListener(new TextView.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!UserManager.ins().isLogin()) {
                        LoginActivity.start(context);
                        return true;
                    }
                    if (listener != null) {
                        listener.onInputTouch();
                    }
                    return false;
                }
            });

            inputEdit.addTextChangedListener(new TextWatcher() {
                // Holds the reference given to beforeTextChanged; its length is what
                // afterTextChanged compares with maxInputLength.
                private CharSequence beforStr;
                private int selectionStart;
                private int selectionEnd;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforStr = s;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 用户输入内容中
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // While speaking is banned, any typed text is wiped at once and a toast
                    // explains why.
                    if(LiveManager.ins().isBanSpoke()){//禁言
                        s.delete(0, inputEdit.length());
                        ToastUtils.showToast(context.getString(R.string.live_banspoke_tip));
                        return;
                    }
                    selectionStart = inputEdit.getSelectionStart();
                    selectionEnd = inputEdit.getSelectionEnd();
                    // Room left under the limit; it is negative once the text is over the limit.
                    int minuend = maxInputLength - beforStr.length();
                    if (beforStr.length() > maxInputLength) {
                        // With the cursor at the start there is no character before it to delete,
                        // so the over-limit text stays.
                        if (selectionStart == 0 || selectionEnd == 0) {
                            return;
                        }

                        // A selection wider than minuend + 1 is shrunk to start + minuend before
                        // deleting.
                        if (selectionEnd - selectionStart > 0 && (selectionEnd - selectionStart) > minuend + 1) {
                            selectionEnd = selectionStart + minuend;
                        }
                        // Deletes from the character before the cursor to the selection end. For
                        // example, with a limit of 20, 21 characters and the cursor at 10, index 9
                        // is removed, leaving 20. Deleting here runs this watcher again, and that
                        // pass sees a length within the limit and stops.
                        s.delete(selectionStart - 1, selectionEnd);
                        inputEdit.setSelection(selectionStart);
                        ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast, maxInputLength));
                    }
                }
            });

        }
    }

    /**
     * Dispatches by view id. The three paid colour buttons and the normal button need a logged-in
     * user, and the paid ones also need enough coins.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_gift://礼物
                // The keyboard and badge panel are closed first, whether or not the user is logged
                // in.
                hideKeyboardAndBadgePanel();
                if(!UserManager.ins().isLogin()){
                    LoginActivity.start(context);
                }else {
                    // Posts event 28681 with zero arguments and a null payload; whatever handles
                    // it opens the gift UI.
                    EventManager.ins().sendEvent(28681, 0,0,null);
                }
                break;
            case R.id.ib_danmu_red://红色弹幕
                if(!UserManager.ins().isLogin()){
                    LoginActivity.start(context);
                    return;
                }
                // Defaults to 500 coins. The server list overrides it only when that list has more
                // than two entries.
                int dprice = 500;
                // The red price comes from index 2. Blue and yellow use the same size check but
                // read indices 0 and 1, so a list with one or two entries still leaves them at
                // their defaults.
                if(GiftManager.ins().getDanmuGiftList() != null && GiftManager.ins().getDanmuGiftList().size() > 2){
                    dprice = GiftManager.ins().getDanmuGiftList().get(2).getPrice();
                }
                // Too few coins opens the recharge dialog for this colour and leaves the current
                // selection unchanged.
                if(UserManager.ins().getCoins() < dprice){//余额不足
                    new DanmuRechargeDialog(context, Danmu.DANMU_COLOR_RED).show();
                    return;
                }
                // Success: the label, danmuColor and the four selected states are set together so
                // only one button looks chosen.
                danmuTypeText.setText(GamefyApp.getResString(R.string.chat_danmu_3));
                danmuColor = Danmu.DANMU_COLOR_RED;
                danmuNormalButton.setSelected(false);
                danmuYellowButton.setSelected(false);
                danmuBlueButton.setSelected(false);
                danmuRedButton.setSelected(true);
                ToastUtils.showCenterToast(GamefyApp.getResString(R.string.danmu_red_toast));
                break;
            case R.id.ib_danmu_blue://蓝色弹幕
                if(!UserManager.ins().isLogin()){
                    LoginActivity.start(context);
                    return;
                }
                int dprice2 = 100;
                if(GiftManager.ins().getDanmuGiftList() != null && GiftManager.ins().getDanmuGiftList().size() > 2){
                    dprice2 = GiftManager.ins().getDanmuGiftList().get(0).getPrice();
                }
                if(UserManager.ins().getCoins() < dprice2){//余额不足
                    new DanmuRechargeDialog(context, Danmu.DANMU_COLOR_BLUE).show();
                    return;
                }
                danmuTypeText.setText(GamefyApp.getResString(R.string.chat_danmu_2));
                danmuColor = Danmu.DANMU_COLOR_BLUE;
                danmuNormalButton.setSelected(false);
                danmuYellowButton.setSelected(false);
                danmuBlueButton.setSelected(true);
                danmuRedButton.setSelected(false);
                ToastUtils.showCenterToast(GamefyApp.getResString(R.string.danmu_blue_toast));
                break;
            case R.id.ib_danmu_yellow://黄色弹幕
                if(!UserManager.ins().isLogin()){
                    LoginActivity.start(context);
                    return;
                }
                int dprice3 = 300;
                if(GiftManager.ins().getDanmuGiftList() != null && GiftManager.ins().getDanmuGiftList().size() > 2){
                    dprice3 = GiftManager.ins().getDanmuGiftList().get(1).getPrice();
                }
                if(UserManager.ins().getCoins() < dprice3){//余额不足
                    new DanmuRechargeDialog(context, Danmu.DANMU_COLOR_YELLOW).show();
                    return;
                }
                danmuTypeText.setText(GamefyApp.getResString(R.string.chat_danmu_1));
                danmuColor = Danmu.DANMU_COLOR_YELLOW;
                danmuNormalButton.setSelected(false);
                danmuYellowButton.setSelected(true);
                danmuBlueButton.setSelected(false);
                danmuRedButton.setSelected(false);
                ToastUtils.showCenterToast(GamefyApp.getResString(R.string.danmu_yellow_toast));
                break;
            case R.id.ib_danmu_normal://普通弹幕
                if(!UserManager.ins().isLogin()){
                    LoginActivity.start(context);
                    return;
                }
                // Normal danmu is free, so only login is checked.
                danmuColor = 0;
                danmuTypeText.setText(GamefyApp.getResString(R.string.chat_danmu_0));
                danmuNormalButton.setSelected(true);
                danmuYellowButton.setSelected(false);
                danmuBlueButton.setSelected(false);
                danmuRedButton.setSelected(false);
                break;
            case R.id.ib_effect://礼物特效
                // Toggles gift effects. The button's selected state means effects are hidden, the
                // reverse of the LiveManager flag, and a different event is posted for each
                // direction.
                if (LiveManager.ins().isShowGiftEffect()) {
                    EventManager.ins().sendEvent(28689, 0, 0, null);
                    LiveManager.ins().setGiftEffectShow(false);
                    effectButton.setSelected(true);
                } else {
                    EventManager.ins().sendEvent(28690, 0, 0, null);
                    LiveManager.ins().setGiftEffectShow(true);
                    effectButton.setSelected(false);
                }

                break;
            case R.id.ib_badge://勋章列表
            case R.id.ll_badge://勋章列表
                // A second tap closes the panel and hides both badge entry views. The effect
                // button is hidden only while the panel is open.
                if(badgePanel.isShown()){
                    badgePanel.setVisibility(GONE);
                    effectButton.setVisibility(VISIBLE);
                    badgeLayout.setVisibility(GONE);
                    badgeButton.setVisibility(GONE);
                }else{
                    SoftInputUtils.hideSoftInput(inputEdit);
                    // The panel appears 100 ms after the keyboard hide request instead of in the
                    // same step. hasBadge is checked again at that moment to pick which badge
                    // entry view to show.
                    badgePanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            badgePanel.setVisibility(VISIBLE);
                            effectButton.setVisibility(GONE);
                            if(hasBadge){
                                badgeLayout.setVisibility(VISIBLE);
                                badgeButton.setVisibility(GONE);
                            }else{
                                badgeLayout.setVisibility(GONE);
                                badgeButton.setVisibility(VISIBLE);
                            }
                        }
                    }, 100);
                }
                break;
            case R.id.ib_send_message: //发送弹幕
                if (listener != null) {
                    listener.onSend(danmuColor, inputEdit.getText().toString());
                }
                break;
            case R.id.ib_danmuku://弹幕颜色
                SoftInputUtils.hideSoftInput(inputEdit);
                // The popup is built once and reused; this view is its colour listener.
                if (danmuPopup == null) {
                    danmuPopup = new DanmuColorPopup(context);
                    danmuPopup.setListener(this);
                }
                // Placed from the bottom-right corner with offsets of 35dp and 42dp, converted to
                // pixels for the device.
                danmuPopup.showAtLocation(danmakuButton, Gravity.BOTTOM | Gravity.RIGHT,
                        PhoneUtil.dip2px(context, 35), PhoneUtil.dip2px(context, 42));
                break;
            // Opens the fan badge help page in the app's web activity.
            case R.id.rl_badge_help://帮助
                GeneralWebActivity.start(getContext(), "粉丝体系",
                        "https://apiv2.douyucdn.cn/h5/fansbadge/fansSysDescPage");
                break;
        }
    }

    @Override
    public void onColorSelected(int color) {
        this.danmuColor = color;
        if (color == 0) {
            danmakuButton.setImageResource(R.drawable.ic_live_danmu);
        } else if (color == 1) {
            danmakuButton.setImageResource(R.drawable.ic_danmu_blue);
        } else if (color == 2) {
            danmakuButton.setImageResource(R.drawable.ic_danmu_yellow);
        } else if (color == 3) {
            danmakuButton.setImageResource(R.drawable.ic_danmu_red);
        }
    }

    /**
     * Only this method null-checks danmuTypeText, so it can run before inflation. In that case it
     * sets just the colour.
     */
    public void resetDanmuType() {
        danmuColor = 0;
        if(danmuTypeText != null){
            danmuTypeText.setText(GamefyApp.getResString(R.string.chat_danmu_0));
            danmuNormalButton.setSelected(true);
            danmuYellowButton.setSelected(false);
            danmuBlueButton.setSelected(false);
            danmuRedButton.setSelected(false);
        }
    }

    /**
     * Empties the field, which also triggers the TextWatcher.
     */
    public void clearInput() {
        if(inputEdit != null){
            inputEdit.setText("");
        }
    }

    /**
     * inputEdit is null-checked but badgePanel is not, so this needs a view that has already been
     * inflated.
     */
    public void hideKeyboardAndBadgePanel(){
        if(inputEdit != null){
            SoftInputUtils.hideSoftInput(inputEdit);
        }
        if(badgePanel.isShown()){
            badgePanel.setVisibility(GONE);
            effectButton.setVisibility(VISIBLE);
            badgeButton.setVisibility(GONE);
            badgeLayout.setVisibility(GONE);
        }
    }

    /**
     * Returns true only if the panel was open and has now been closed.
     */
    public boolean closeBadgePanel(){
        if(badgePanel.isShown()){
            badgePanel.setVisibility(GONE);
            effectButton.setVisibility(VISIBLE);
            badgeButton.setVisibility(GONE);
            badgeLayout.setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * Shows the danmu input row. The effect and badge buttons keep their current visibility.
     */
    public void showDanmuInput(int showDanmuInputType) {
        danmuInputLayout.setVisibility(VISIBLE);
    }

    /**
     * Hides the row and restores the same button state as closing the badge panel: effect button
     * shown, both badge entry views hidden.
     */
    public void hideDanmuInput() {
        danmuInputLayout.setVisibility(GONE);
        effectButton.setVisibility(VISIBLE);
        badgeLayout.setVisibility(GONE);
        badgeButton.setVisibility(GONE);
    }

    /**
     * Inverse mapping, kept consistent with the effect toggle in onClick: selected means effects
     * are off.
     */
    public void setShowGiftEffect(boolean effectShow) {
        if (effectShow) effectButton.setSelected(false);
        else effectButton.setSelected(true);
    }

    public void setOnLiveInputListener(LiveInputListener listener) {
        this.listener = listener;
    }

    /**
     * onInputTouch runs on each touch of the field by a logged-in user. onSend receives the
     * current danmuColor and the raw text, which is not trimmed or checked for being empty.
     */
    public interface LiveInputListener {
        void onInputTouch();

        void onSend(int danmuType, String content);
    }

    /**
     * Appends three badges with ids 1 to 3 and levels 1, 17 and 28. It requires badges to be
     * non-null and adds to whatever the list already holds.
     */
    private void initSampleBadges(){
        for(int i=0;i<3;i++){
            Badge badge = new Badge();
            badge.setId(i+1);
            badge.setName("粉丝");
            if(i==0){
                badge.setLevel(1);
            }else if(i==1){
                badge.setLevel(17);
            }else if(i==2){
                badge.setLevel(28);
            }
            badges.add(badge);
        }
    }

}
