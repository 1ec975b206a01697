/*
 * Shows a comment bar at the bottom of the screen, screen-wide and 46 dp tall, that limits input
 * to maxLength characters and sends the text to a listener. The text watcher trims any edit that
 * pushes the text past the limit and shows a toast with the limit. submitComment checks for empty
 * text and a logged-in user before passing the text on. show() opens the keyboard after a short
 * delay, and the overridden dismiss() hides it. Submitting leaves the bar open; clearAndDismiss()
 * clears the text and closes the bar.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.logic.UserManager;
import com.aldano.gamefy.utils.DensityUtil;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;

public class VideoCommentPopup2 extends PopupWindow implements View.OnClickListener {
    private Context context;
    CommentSendListener listener;
    private EditText inputField;
    private TextView sendButton;
    /**
     * The character limit checked by the text watcher and quoted in its toast.
     */
    private int maxLength = 30;

    public VideoCommentPopup2(Context context) {
        super();
        this.context = context;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(DensityUtil.dipToPx(46.0F, context));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_video_comment, null);
        setContentView(contentView);
        initViews(contentView);
        init();
    }

    private void init() {

    }

    private void initViews(View contentView) {
        sendButton = contentView.findViewById(R.id.tv_video_detail_send);
        inputField = contentView.findViewById(R.id.edt_video_detail_send_content);
        sendButton.setOnClickListener(this);

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        VideoCommentPopup2.this.submitComment();
                        break;
                }
                return true;
            }
        });
        // Back key-up closes the bar; key-down is left unhandled.
        inputField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    VideoCommentPopup2.this.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
        inputField.addTextChangedListener(new TextWatcher() {
            // temp holds the text reference captured in beforeTextChanged, and its length is
            // compared with maxLength in afterTextChanged.
            CharSequence temp;
            int selectionStart;
            int selectionEnd;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                selectionStart = inputField.getSelectionStart(); //选中Text前指针位置
                selectionEnd = inputField.getSelectionEnd(); //选中Text后指针位置
                int residue = ((maxLength) - temp.length());
                // Trimming runs only when the text is over the limit and neither selection index
                // is 0. If the selection spans more than residue + 1 characters, its end is pulled
                // back to selectionStart + residue. Deletion then starts one character before
                // selectionStart. Example with maxLength 30: typing a 31st character at the end
                // gives start = end = 31 and residue = -1, so delete(30, 31) removes that
                // character. The watcher runs again for that deletion, sees length 30 and does
                // nothing.
                if (temp.length() > maxLength && selectionStart != 0 && selectionEnd != 0) {
                    if (selectionEnd - selectionStart > 0 && selectionEnd - selectionStart > residue + 1) {
                        selectionEnd = selectionStart + residue;
                    }
                    s.delete(selectionStart - 1, selectionEnd);
                    inputField.setSelection(selectionStart);
                    ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast, maxLength));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_video_detail_send:
                submitComment();
                break;
        }
    }

    @Override
    public void dismiss() {
        SoftInputUtils.hideSoftInput(inputField);
        super.dismiss();
    }

    public void show(View anchor) {
        if (!isShowing())
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        //延迟显示键盘
        inputField.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtils.showSoftInput2(inputField);
            }
        }, 50);
    }

    public void submitComment() {
        String content = inputField.getText().toString();
        // Empty text only shows a toast. Non-empty text is passed on only when UserManager reports
        // a logged-in user; otherwise nothing happens and no message is shown.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("输入您要留言的内容");
        } else {
            if (UserManager.ins().isLogin()) {
                SoftInputUtils.hideSoftInput(inputField);
                if (listener != null)
                    listener.sendComment(content);
            }
        }
    }

    /**
     * The text is cleared before closing, so the next show starts empty.
     */
    public void clearAndDismiss() {
        inputField.setText("");
        dismiss();
    }

    public void setListener(CommentSendListener listener) {
        this.listener = listener;
    }

    public interface CommentSendListener {
        void sendComment(String text);
    }
}
