/*
 * Bottom popup comment bar. The close button only dismisses it. The send button and the keyboard's
 * send action both go through submit(), which hands the trimmed text to the callback. show()
 * anchors the bar to the bottom of the parent's window, then asks for the keyboard 50 ms later.
 * dismiss() hides the keyboard before the popup closes.
 */
package com.aldano.game.future.video.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;
import com.aldano.gamefy.utils.SoftInputUtils;

/**
 * Comment bar shown at the bottom of a detail page. The text goes to the callback as typed; the
 * page checks it, sends it and dismisses the bar when the server answers.
 */
public class CommentInputPop extends PopupWindow implements View.OnClickListener {

    public interface CommentInputCallback {
        void onSubmit(String content);
    }

    private EditText inputField;
    private CommentInputCallback callback;

    public CommentInputPop(Context context) {
        super();
        // The width comes from ScreenUtil's display metrics, so ScreenUtil's context must already
        // be set when the bar is built.
        setWidth(ScreenUtil.getScreenWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The popup is also outside-touchable, so with a background drawable set, a touch outside
        // the bar dismisses it.
        setBackgroundDrawable(new ColorDrawable());
        // The window resizes for the keyboard, so the bar stays visible above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_input, null);
        setContentView(contentView);
        inputField = contentView.findViewById(R.id.et_input);
        contentView.findViewById(R.id.ib_input_close).setOnClickListener(this);
        contentView.findViewById(R.id.btn_send).setOnClickListener(this);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the send action is consumed. Any other editor action returns false and gets
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    public void setCallback(CommentInputCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_input_close) {
            dismiss();
        } else if (view.getId() == R.id.btn_send) {
            submit();
        }
    }

    /**
     * The text is cleared once it is handed over, so the next comment starts empty.
     */
    private void submit() {
        String content = inputField.getText().toString().trim();
        // The callback runs even for empty or whitespace-only text, so the page decides how to
        // react to an empty comment.
        if (callback != null) {
            callback.onSubmit(content);
        }
        // Text that trims to nothing, such as "   ", is left in the field as typed.
        if (content.length() > 0) {
            inputField.setText("");
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while the field is still attached to the window.
        SoftInputUtils.hideSoftInput(inputField);
        super.dismiss();
    }

    public void show(View parent) {
        // Calling show() on a bar that is already visible only asks for the keyboard again.
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
        // The keyboard is asked for once the bar is attached.
        inputField.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtils.showSoftInput2(inputField);
            }
        }, 50);
    }
}
