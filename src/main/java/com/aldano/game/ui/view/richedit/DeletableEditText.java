/*
 * An EditText whose input connection turns a one-character backward deleteSurroundingText call
 * from a soft keyboard into a DEL key press and release. That way an OnKeyListener sees
 * KEYCODE_DEL, which RichTextEditor relies on to merge blocks when backspace is pressed at the
 * start of a field. All other deletions and key events pass through to the wrapped connection.
 */
package com.aldano.game.ui.view.richedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class DeletableEditText extends EditText {

    public DeletableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DeletableEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super
                .onCreateInputConnection(outAttrs);
        // Every connection the framework asks for is wrapped. The true flag is passed on as
        // InputConnectionWrapper's mutable argument.
        return new DeletableInputConnection(connection, true);
    }

    private class DeletableInputConnection extends InputConnectionWrapper {
        public DeletableInputConnection(InputConnection target,
                                        boolean mutable) {
            super(target, mutable);
        }
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }
        @Override
        public boolean deleteSurroundingText(int beforeLength,
                                             int afterLength) {
            // Only the exact case of one character before and none after is converted. The &&
            // short-circuits, so the release is not sent if the press fails, and the result is
            // true only when both are accepted.
            if(beforeLength == 1 && afterLength == 0){
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

}
