/*
 * Collects a short danmu text in a popup anchored to the bottom-left of a parent view and hands it
 * to an OnMessageSendListener. showAtBottom opens the window and brings up the soft keyboard. The
 * send button and the IME send action both go through sendInput, which passes the raw text on
 * without clearing it. The field keeps its text until clearInput empties it and closes the popup.
 * A text watcher trims input past maxLength and shows a toast naming the limit.
 */
package com.aldano.gamefy.ui.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;
import com.aldano.library.util.PhoneUtil;

public class DanmuInputPopup extends PopupWindow implements View.OnClickListener {

    private Context context;

    OnMessageSendListener listener;

    private ImageButton sendButton;
    private EditText inputEdit;

    /**
     * Character limit enforced by the text watcher below and inserted into the toast text.
     */
    private int maxLength = 20;

    public DanmuInputPopup(Context context) {
        super();
        this.context = context;
        // In landscape the popup is 222dp narrower than the screen; in portrait it spans the full
        // screen width.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setWidth(GamefyApp.getScreenWidth() - PhoneUtil.dip2px(this.context, 222));
        } else {
            setWidth(GamefyApp.getScreenWidth());
        }
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = LayoutInflater.from(context).inflate(R.layout.pop_live_input, null);
        setContentView(view);

        bindViews(view);
        initExtra();
    }

    private void bindViews(View view) {
        sendButton = view.findViewById(R.id.ib_pop_send);
        inputEdit = view.findViewById(R.id.et_pop_input);

        sendButton.setOnClickListener(this);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendInput();
                        break;
                }
                // Returns true for every action id, so the edit text consumes all IME actions, not
                // only send.
                return true;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {

            private int selectionStart;
            private int selectionEnd;
            private CharSequence beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = inputEdit.getSelectionStart();
                selectionEnd = inputEdit.getSelectionEnd();

                // Becomes negative once the text is longer than maxLength; for example, 22
                // characters gives -2.
                int lengthDiff = maxLength - beforeText.length();

                // Trim input beyond the maximum length and notify the user
                if (beforeText.length() > maxLength && selectionStart != 0 && selectionEnd != 0 ) {
                    if (selectionEnd - selectionStart > 0 && selectionEnd - selectionStart > lengthDiff + 1) {
                        selectionEnd = lengthDiff + selectionStart;
                    }
                    // With a collapsed cursor after the last typed character, say start and end
                    // both 22, this deletes the single character before the cursor (index 21). The
                    // earlier check that selectionStart is not zero keeps selectionStart - 1 from
                    // going negative.
                    s.delete(selectionStart - 1, selectionEnd);
                    inputEdit.setSelection(selectionStart);
                    ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast, maxLength));
                }

            }
        });
    }

    private void initExtra() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pop_send:
                sendInput();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the window goes away, so it is not left open over the parent.
        SoftInputUtils.hideSoftInput(inputEdit);
        super.dismiss();
    }

    public void showAtBottom(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }

        // Runs on every call, even when the window was already showing. The keyboard request is
        // posted with a 50 ms delay after the window is shown, rather than being made directly.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtils.showSoftInput2(inputEdit);
            }
        }, 50);

    }

    public void sendInput() {
        String message = inputEdit.getText().toString();
        // Only hides the keyboard; the popup stays open and the text stays in the field until
        // clearInput is called.
        SoftInputUtils.hideSoftInput(inputEdit);
        if (listener != null) {
            listener.sendMessage(message);
        }
    }

    public void clearInput() {
        inputEdit.setText("");
        dismiss();
    }

    public void setListener(OnMessageSendListener listener) {
        this.listener = listener;
    }

    public interface OnMessageSendListener {
        void sendMessage(String text);
    }
}
