/*
 * A full-width bottom popup with a text field and send button for entering a comment of at most
 * maxLength (20) characters. The send button and the keyboard's send action both go through
 * submit. It rejects empty text with a toast and otherwise hides the keyboard and passes the text
 * to the InputListener given to setListener. show places the window at the bottom of the anchor's
 * window and asks for the keyboard after a short delay, while dismiss and clearAndDismiss hide it
 * again. Submitting neither clears nor closes the popup by itself.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.gamefy.GamefyApp;
import com.aldano.gamefy.R;
import com.aldano.gamefy.utils.SoftInputUtils;
import com.aldano.gamefy.utils.ToastUtils;

public class InputPopup extends PopupWindow implements View.OnClickListener {
    private EditText inputField;
    private Button sendButton;
    /**
     * Package-visible; submit only calls it when non-null, so with no listener the text is dropped
     * silently.
     */
    InputListener listener;
    /**
     * Character cap checked by the text watcher and inserted into the overflow toast.
     */
    private int maxLength = 20;
    private Context context;

    public InputPopup(Context context) {
        this.context = context;
        setWidth(GamefyApp.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText can take keyboard input; outside touchability together with
        // the background drawable lets a tap outside close the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        // Resize mode keeps the popup above the soft keyboard instead of under it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_tv_input, null);
        setContentView(contentView);
        bindViews(contentView);
        init();
    }

    private void bindViews(View root) {
        sendButton = (Button) root.findViewById(R.id.btn_send);
        inputField = (EditText) root.findViewById(R.id.et_input);
        sendButton.setOnClickListener(this);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        submit();
                        break;
                }
                // Returns true for every action id, so the editor consumes all actions, not only
                // send.
                return true;
            }
        });
        inputField.addTextChangedListener(new TextWatcher() {
            // Holds the sequence seen before each change; its length is compared with maxLength
            // once the change is done.
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                editStart = inputField.getSelectionStart();
                editEnd = inputField.getSelectionEnd();
                int remaining = maxLength - temp.length();
                // Trims only when the text is over the limit and the cursor is past position 0.
                // Example: maxLength 20, 21 characters after typing, caret at 21, so remaining is
                // -1 and the empty selection is not clipped; delete(20, 21) removes the character
                // before the caret, leaving 20.
                if (temp.length() > maxLength && editStart != 0 && editEnd != 0) {
                    // A selection wider than remaining + 1 is shortened so that its end sits
                    // remaining characters past editStart.
                    if (editEnd - editStart > 0 && editEnd - editStart > remaining + 1) {
                        editEnd = remaining + editStart;
                    }
                    s.delete(editStart - 1, editEnd);
                    inputField.setSelection(editStart);
                    ToastUtils.showToast(GamefyApp.getFormattedString(R.string.input_danmu_max_toast, new Object[]{maxLength}));
                }
            }
        });
    }

    private void init() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                submit();
                break;
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window closes, for outside touches and clearAndDismiss
        // as well as direct calls.
        SoftInputUtils.hideSoftInput(inputField);
        super.dismiss();
    }

    public void show(View anchor) {
        // Repeated calls don't show the window again, but each one still schedules the keyboard
        // request.
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        // The keyboard request runs 50 ms later through the field's message queue, not
        // immediately.
        inputField.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtils.showSoftInput2(inputField);
            }
        }, 50);
    }

    public void submit() {
        String comment = inputField.getText().toString();
        // Whitespace-only text has non-zero length, so it passes this check and reaches the
        // listener.
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.showToast("输入您要留言的内容");
        } else {
            SoftInputUtils.hideSoftInput(inputField);
            if (listener != null) {
                listener.onSubmit(comment);
            }
        }
    }

    public void clearAndDismiss() {
        // Cleared first so the next show starts with an empty field.
        inputField.setText("");
        dismiss();
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {
        public void onSubmit(String text);
    }
}
