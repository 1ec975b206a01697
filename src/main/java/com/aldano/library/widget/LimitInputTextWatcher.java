/*
 * After each edit, removes every character that matches REGEX and writes the filtered text back
 * into the EditText, with the cursor at the end.
 */
package com.aldano.library.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * <p>只允许输入中文、字母和数字，其它字符输入后立即去掉</p>
 */
public class LimitInputTextWatcher implements TextWatcher {

    /**
     * A negated class: it matches any character that is not an ASCII letter, an ASCII digit or in
     * the given range, and replaceAll deletes every match.
     */
    private static final String REGEX = "[^a-zA-Z0-9\u4E00-\u9FA5]";

    private final EditText editText;

    public LimitInputTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        String filtered = str.replaceAll(REGEX, "");
        // Rewrites only when something was removed; otherwise the text is left alone.
        if (!str.equals(filtered)) {
            // Detached during setText so that the rewrite does not call afterTextChanged again,
            // and attached again afterwards. The cursor moves to the end even when the removed
            // character was in the middle.
            editText.removeTextChangedListener(this);
            editText.setText(filtered);
            editText.setSelection(filtered.length());
            editText.addTextChangedListener(this);
        }
    }
}
