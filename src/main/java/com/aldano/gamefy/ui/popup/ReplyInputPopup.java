/*
 * Provides a full-width bottom input bar for replying to a comment, with a send button, a close
 * button and the keyboard's send action. setReplyTarget changes the hint to name the person being
 * answered, and submit() checks the text before handing it to the listener. reset() restores the
 * default hint, clears the text and closes the bar. submit() never closes the popup itself, so the
 * bar stays open with its text until reset() or dismiss() is called.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.server.entry.Dynamic;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;

public class ReplyInputPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    ReplyListener listener;
    private Button sendButton;
    private EditText inputField;
    private ImageButton closeButton;

    public ReplyInputPopup(Context context) {
        super();
        this.context = context;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_input, null);
        setContentView(contentView);
        initViews(contentView);
    }

    private void initViews(View contentView) {
        closeButton = contentView.findViewById(R.id.ib_input_close);
        sendButton = contentView.findViewById(R.id.btn_send);
        inputField = contentView.findViewById(R.id.et_input);
        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Every editor action is marked as handled, but only send triggers submit.
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        ReplyInputPopup.this.submit();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * A comment of type 0 puts its nickname in the hint, and any other type puts its to-nickname
     * there. A null comment leaves the current hint unchanged. Only the hint changes; any typed
     * text stays.
     */
    public void setReplyTarget(Dynamic.DynamicComment comment) {
        if (comment != null) {
            if (comment.getType() == 0) {
                inputField.setHint(context.getString(R.string.video_reply_input_hint, comment.getNickname()));
            } else {
                inputField.setHint(context.getString(R.string.video_reply_input_hint, comment.getToNickname()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closing keeps the typed text, so reopening shows it again; only reset() clears it.
            case R.id.ib_input_close:
                dismiss();
                break;
            case R.id.btn_send:
                submit();
                break;
        }
    }

    @Override
    public void dismiss() {
        SoftInputUtils.hideSoftInput(inputField);
        super.dismiss();
    }

    public void show(View anchor) {
        // The keyboard is still requested after 50 ms when the popup was already showing.
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        //延迟显示键盘
        inputField.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtils.showSoftInput2(inputField);
            }
        }, 50);
    }

    public void submit() {
        String content = inputField.getText().toString();
        // Empty text shows a toast and stops. Non-empty text hides the keyboard and goes to the
        // listener. The popup stays open in both cases.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(GamefyApp.getResString(R.string.video_comment_empty));
        } else {
            SoftInputUtils.hideSoftInput(inputField);
            if (listener != null) {
                listener.onReplySubmit(content);
            }
        }
    }

    public void reset() {
        inputField.setHint(context.getString(R.string.video_comment_input_hint));
        inputField.setText("");
        dismiss();
    }

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }

    public interface ReplyListener {
        void onReplySubmit(String text);
    }
}
