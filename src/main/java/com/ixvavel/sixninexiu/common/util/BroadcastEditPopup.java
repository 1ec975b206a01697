/*
 * Shows a bottom popup where the user writes a room broadcast or a fly-screen message of up to 50
 * characters, with optional standard and VIP face tags, and sends it to the server. show builds
 * the popup and its views once through initViews, then on every call re-applies labels and the
 * length limit through updateLabels. The type passed to show later decides in onClick which send
 * method runs. Face grids insert spanned "[name] " tags at the cursor, and the last cell of each
 * grid works as a backspace that removes a whole tag. A send answered with code 200 clears the
 * input and dismisses the popup; any other server code opens the coin exchange dialog.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.EmojiGridAdapter;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.constant.GiftConstants;
import com.ixvavel.sixninexiu.fragment.SeatListFragment;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastEditPopup
        implements View.OnClickListener {
    /**
     * Value of show's type that selects the broadcast; every other value selects the fly screen.
     */
    public static final int TYPE_BROADCAST = 4;
    private View contentView;
    private Context context;
    private TextView countView;
    private ImageView faceButton;
    private LinearLayout facePanel;
    private EditText contentInput;
    private RoomViewHost host;
    private ImageView vipIconButton;
    private LinearLayout vipFacePanel;
    private PopupWindow popupWindow;
    private RelativeLayout closeButton;
    private Button submitButton;
    /**
     * Last value passed to show; read by updateLabels and by the submit branch of onClick.
     */
    private int type;
    private TextView titleView;
    private String roomId;
    /**
     * Cursor position captured in afterTextChanged and used as the end of each trimming deletion.
     */
    private int selectionStart;
    /**
     * Kept so limitLength can remove the previous watcher before adding a new one.
     */
    private TextWatcher textWatcher;

    public BroadcastEditPopup(RoomViewHost host, String roomId) {
        this.host = host;
        this.roomId = roomId;
        // The context is the host activity; onClick later casts it to Activity to hide the
        // keyboard.
        context = host.getActivity2();
    }

    public void show(int type) {
        this.type = type;
        CommonUtil2.hideKeyboard(context);
        // The popup, its grids and its listeners are built only on the first call; later calls
        // reuse them, so nothing is created twice.
        if (popupWindow == null) {
            View view = LayoutInflater.from(host.getActivity2()).inflate(R.layout.edit_broadcast, null);
            // Full width and content height (-1 and -2 are the platform's match-parent and
            // wrap-content), focusable so the EditText can take input.
            popupWindow = new PopupWindow(view, -1, -2, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // A transparent background drawable, together with outside touchability, lets a touch
            // outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setAnimationStyle(R.style.bottomAnimation);
            // 16 is the platform's adjust-resize soft input mode, so the window is resized to stay
            // above the keyboard.
            popupWindow.setSoftInputMode(16);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    CommonUtil2.hideKeyboard(context);
                }
            });
            popupWindow.update();
            contentView = popupWindow.getContentView();
            initViews();
        }
        // 80 is bottom gravity: the popup sits at the bottom of the window that holds the host
        // content view.
        popupWindow.showAtLocation(host.getContentView(), 80, 0, 0);
        // Runs on every show, after initViews, because the type may differ between calls.
        updateLabels();
    }

    private void initViews() {
        titleView = ((TextView) contentView.findViewById(R.id.title));
        contentInput = ((EditText) contentView.findViewById(R.id.editcontent));
        faceButton = ((ImageView) contentView.findViewById(R.id.face));
        vipIconButton = ((ImageView) contentView.findViewById(R.id.live_vip_icon));
        countView = ((TextView) contentView.findViewById(R.id.maxcount));
        facePanel = ((LinearLayout) contentView.findViewById(R.id.face_panel));
        vipFacePanel = ((LinearLayout) contentView.findViewById(R.id.vip_face_panel));
        ViewPager faceViewPager = (ViewPager) contentView.findViewById(R.id.face_viewpager);
        CirclePageIndicator faceViewPagerIndicator = (CirclePageIndicator) contentView.findViewById(R.id.face_viewpager_indicator);
        ViewPager vipFaceViewPager = (ViewPager) contentView.findViewById(R.id.vip_face_viewpager);
        CirclePageIndicator vipFaceViewPagerIndicator = (CirclePageIndicator) contentView.findViewById(R.id.vip_face_viewpager_indicator);
        submitButton = ((Button) contentView.findViewById(R.id.submit));
        faceButton.setOnClickListener(this);
        vipIconButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        ArrayList<View> faceList = new ArrayList();
        // The page count is the icon count divided by 20 and rounded up: 45 icons would give 2 + 1
        // = 3 grids, and each adapter is given its page index i.
        for (int i = 0; i < ApiUrls.liveFaceIcons1To88.length / 20 + ((ApiUrls.liveFaceIcons1To88.length % 20 > 0) ? 1 : 0); i++) {
            GridView grid = (GridView) View.inflate(context, R.layout.live_room_face_gridview, null);
            grid.setAdapter(new EmojiGridAdapter(context, i, false));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's item id is used as the index into the face name table.
                    long item = parent.getAdapter().getItemId(position);
                    EmojiHelper emojiHelper = EmojiHelper.getInstance();
                    String[] liveFaceNames = emojiHelper.getLiveFaceNames();
                    Editable editable = contentInput.getText();
                    int index = contentInput.getSelectionStart();
                    // Inserting is refused once fewer than 14 of the 50 characters remain. For
                    // example, 37 characters give 50 - 37 = 13 < 14, so the toast appears. The
                    // last cell is excluded from this check, so backspace still works when the
                    // text is full.
                    if ((50 - editable.toString().length() < 14) && (position < parent.getAdapter().getCount() - 1)) {
                        ToastUtil.show(context, "表情输入已达上限");
                    } else if (position == parent.getAdapter().getCount() - 1) {
                        // the last cell works as backspace: removes a whole "[face] " tag or one character
                        if (index > 0) {
                            // Only the text before the cursor is searched for the nearest tag.
                            String content = contentInput.getText().toString();
                            if (!TextUtils.isEmpty(content)) {
                                content = content.substring(0, index);
                                int start = content.lastIndexOf("[");
                                // lastIndexOf returns -1 when there is no "] ", which makes end 1;
                                // otherwise end points just past the tag's trailing space.
                                int end = content.lastIndexOf("] ") + 2;
                                // With no tag before the cursor, one character is deleted
                                // (content.length() - 1 equals index - 1).
                                if ((start == -1) || (end == 1)) {
                                    contentInput.getEditableText().delete(content.length() - 1, index);
                                } else if (end < index) {
                                    contentInput.getEditableText().delete(index - 1, index);
                                } else {
                                    // The cursor sits right after a tag's space, so end equals
                                    // index. For example, "ab[x] " with the cursor at 6 gives
                                    // start 2, and characters 2 to 6 are removed.
                                    contentInput.getEditableText().delete(start, index);
                                }
                            }
                        }
                    } else {
                        // The trailing space forms the "] " boundary that the backspace branch
                        // searches for.
                        CharSequence insertdata = emojiHelper.spanLiveFacesByResId(liveFaceNames[((int) item)] + " ");
                        // The tag is inserted at the cursor; the watcher from limitLength still
                        // trims the text if it grows past 50.
                        editable.insert(index, insertdata);
                    }
                }
            });
            faceList.add(grid);
        }
        faceViewPager.setAdapter(new FacePagerAdapter(faceList));
        faceViewPagerIndicator.setViewPager(faceViewPager);
        ArrayList<View> vipFaceList = new ArrayList();
        // VIP pages hold 21 icons each, again rounded up.
        for (int i = 0; i < ApiUrls.liveFaceIcons89To135.length / 21 + ((ApiUrls.liveFaceIcons89To135.length % 21 > 0) ? 1 : 0); i++) {
            GridView grid = (GridView) View.inflate(context, R.layout.live_room_face_gridview, null);
            grid.setAdapter(new EmojiGridAdapter(context, i, true));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                private EmojiHelper emojiHelper;
                // These fields only hold the cursor for the click being handled; every click
                // overwrites them.
                private int cursorStart;
                private int cursorEnd;

                // Same refusal, backspace and insert rules as the standard grid, except that the
                // cursor is read into fields.
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    long item = parent.getAdapter().getItemId(position);
                    emojiHelper = EmojiHelper.getInstance();
                    String[] liveFaceNames = emojiHelper.getLiveFaceNames();
                    Editable editable = contentInput.getText();
                    cursorStart = contentInput.getSelectionStart();//获取当前光标的位置 
                    cursorEnd = contentInput.getSelectionEnd();//获取当前光标的位置  
                    if ((50 - editable.toString().length() < 14) && (position < parent.getAdapter().getCount() - 1)) {
                        ToastUtil.show(context, "表情输入已达上限");
                    } else if (position == parent.getAdapter().getCount() - 1) {
                        if (cursorStart > 0) {
                            String before = contentInput.getText().toString();
                            if (!TextUtils.isEmpty(before)) {
                                before = before.substring(0, cursorStart);
                                int start = before.lastIndexOf("[");
                                int end = before.lastIndexOf("] ") + 2;
                                if ((start == -1) || (end == 1)) {
                                    contentInput.getEditableText().delete(before.length() - 1, cursorStart);
                                } else if (end < cursorStart) {
                                    contentInput.getEditableText().delete(cursorStart - 1, cursorStart);
                                } else {
                                    contentInput.getEditableText().delete(start, cursorStart);
                                }
                            }
                        }
                    } else {
                        CharSequence insertdata = emojiHelper.spanLiveFacesByResId(liveFaceNames[((int) item)] + " ");
                        editable.insert(cursorStart, insertdata);
                    }
                }
            });
            vipFaceList.add(grid);
        }
        vipFaceViewPager.setAdapter(new FacePagerAdapter(vipFaceList));
        vipFaceViewPagerIndicator.setViewPager(vipFaceViewPager);
        closeButton = ((RelativeLayout) contentView.findViewById(R.id.view_close_btn));
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Both types set the same 50-character limit and collapse both face panels, so every show
     * starts with the panels hidden. Only the title and button text differ.
     */
    private void updateLabels() {
        if (type == TYPE_BROADCAST) {
            titleView.setText("发布广播(价格1000九币)");
            limitLength(50);
            updateCountHint(50);
            submitButton.setText("发布广播");
            faceButton.setVisibility(View.VISIBLE);
            facePanel.setVisibility(View.GONE);
            vipIconButton.setVisibility(View.VISIBLE);
            vipFacePanel.setVisibility(View.GONE);
        } else {
            titleView.setText("发布飞屏(价格1000九币)");
            limitLength(50);
            updateCountHint(50);
            submitButton.setText("发布飞屏");
            faceButton.setVisibility(View.VISIBLE);
            facePanel.setVisibility(View.GONE);
            vipIconButton.setVisibility(View.VISIBLE);
            vipFacePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Installs a watcher that trims the text to max characters after every change and refreshes
     * the remaining-count hint.
     */
    private void limitLength(final int max) {
        // Removing the old watcher first keeps watchers from stacking, since updateLabels calls
        // this on every show.
        contentInput.removeTextChangedListener(textWatcher);
        textWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                selectionStart = contentInput.getSelectionStart();
                // Deletes the one-character range ending at the cursor position captured before
                // trimming, and repeats until the length is at most max.
                while (s.toString().length() > max)
                    s.delete(selectionStart - 1, selectionStart);
                updateCountHint(max);
            }
        };
        contentInput.addTextChangedListener(textWatcher);
    }

    private int getInputLength() {
        return contentInput.getText().toString().length();
    }

    /**
     * Shows how many of max characters remain. A negative remainder means the text is over the
     * limit. Because hint + getInputLength() equals max, the text is cut back to its first max
     * characters: 53 characters with max 50 give hint -3 and substring(0, 50).
     */
    private void updateCountHint(int max) {
        int hint = max - getInputLength();
        if (hint >= 0) {
            countView.setText("最多能输入" + hint + "字");
        } else {
            countView.setText("最多能输入0字");
            contentInput.setText(contentInput.getText().toString().substring(0, hint + getInputLength()));
        }
    }

    /**
     * Handles the face toggle, the VIP face toggle and submit; the close button has its own
     * listener.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.face) {
            // Opening one face panel always hides the other, so at most one is visible.
            if (facePanel.getVisibility() == View.GONE) {
                vipFacePanel.setVisibility(View.GONE);
                facePanel.setVisibility(View.VISIBLE);
            } else {
                facePanel.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.live_vip_icon) {
            // Users below VIP level 1 get a purchase prompt instead of the VIP faces. Confirming
            // opens SubPageActivity with SeatListFragment's class passed under the "CLASSFRAMENT"
            // extra.
            if (NineShowApplication.currentUser.getViplevel() < 1) {
                CommonUtil2.showConfirm(context, "VIP表情,是否购买VIP?", GiftConstants.DEFAULT_TITLE, new CommonUtil2.ConfirmCallback() {
                    @Override
                    public void confirm(String msg) {
                        Intent localIntent = new Intent(context, SubPageActivity.class);
                        localIntent.putExtra("CLASSFRAMENT", SeatListFragment.class);
                        context.startActivity(localIntent);
                    }

                    @Override
                    public void cancle() {
                    }
                });
            } else {
                if (vipFacePanel.getVisibility() == View.GONE) {
                    facePanel.setVisibility(View.GONE);
                    vipFacePanel.setVisibility(View.VISIBLE);
                } else {
                    vipFacePanel.setVisibility(View.GONE);
                }
            }
        } else if (v.getId() == R.id.submit) {
            if (context != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // Hides the keyboard using the window token of the activity's focused view.
                    inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
                }
            }
            // The text is trimmed, so whitespace-only input counts as empty.
            final String content = contentInput.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                // The type from the last show call picks the endpoint.
                if (type == TYPE_BROADCAST) {
                    sendBroadcast(content);
                } else {
                    sendFlyScreen(content);
                }
            } else {
                CommonUtil2.showToast("请输入内容");
                // Clears whitespace-only input; sent text is cleared once the server accepts it.
                contentInput.setText("");
            }
        }
    }

    /**
     * Does nothing before the first show, when no popup exists yet.
     */
    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    /**
     * Sends the text and room id as a GET request to the loudspeaker endpoint. Code 200 clears the
     * input and closes the popup; any other code opens the coin exchange dialog and leaves the
     * text in place. A null body does nothing, unparsable JSON is only logged, and a transport
     * failure shows a timeout toast.
     */
    private void sendBroadcast(String text) {
        NSHttpClient httpClient = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("rid", roomId);
        params.put("msg", text);
        httpClient.get(ApiUrls.sendLoudspeakerUrl, params, new TextHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        if (json.optInt("code") == 200) {
                            contentInput.setText("");
                            dismiss();
                        } else {
                            GameCoinExchangeDialog.showExchangeDialog(context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtil2.showToast("连接超时");
            }
        });
    }

    /**
     * Same request and response handling as sendBroadcast, but sent to the fly-word endpoint.
     */
    private void sendFlyScreen(String text) {
        NSHttpClient httpClient = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("rid", roomId);
        params.put("msg", text);
        httpClient.get(ApiUrls.sendFlywordUrl, params, new TextHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        if (json.optInt("code") == 200) {
                            contentInput.setText("");
                            dismiss();
                        } else {
                            GameCoinExchangeDialog.showExchangeDialog(context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtil2.showToast("连接超时");
            }
        });
    }

    /**
     * Notified by sendFlyScreenWithCallback only when the server answers with code 200.
     */
    public interface SendCallback {
        void onSent();
    }

    /**
     * Static variant that needs no popup: it sends a fly-screen message for the given room and
     * calls back on code 200. Other codes open the coin exchange dialog. A null body, a parse
     * error or a transport failure never reaches the callback.
     */
    public static void sendFlyScreenWithCallback(Context context, String roomId, String content, SendCallback callback) {
        NSHttpClient httpClient = new NSHttpClient();
        RequestParams params = new RequestParams();
        params.put("rid", roomId);
        params.put("msg", content);
        httpClient.get(ApiUrls.sendFlywordUrl, params, new TextHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        if (json.optInt("code") != 200) {
                            GameCoinExchangeDialog.showExchangeDialog(context);
                        } else {
                            callback.onSent();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CommonUtil2.showToast("连接超时");
            }
        });
    }
}
