package com.aldano.gamefy.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Text block of an article in which runs of text can be bold. While bold is on, typed text is
 * made bold. A bold map gives the bold runs as start index to end index. Selection changes are
 * reported to the BoldSelectionListener, with whether a range (not just a cursor) is selected.
 */
public class BoldEditText extends EditText {

    public interface BoldSelectionListener {
        void onSelectionChanged(int selStart, int selEnd, boolean isSelection);
    }

    private boolean bold;
    private BoldSelectionListener listener;

    public BoldEditText(Context context) {
        this(context, null);
    }

    public BoldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (bold && count > 0 && getText() != null) {
                    getText().setSpan(new StyleSpan(Typeface.BOLD), start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setListener(BoldSelectionListener listener) {
        this.listener = listener;
    }

    /** Turns bold typing on or off. */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /** Turns bold typing on or off and makes the runs of the map bold. */
    public void applyBoldMap(boolean bold, HashMap<Integer, Integer> boldMap) {
        setBold(bold);
        applySpans(boldMap);
    }

    /** Sets the text with the runs of the map in bold. */
    public void setBoldContent(String content, HashMap<Integer, Integer> boldMap) {
        boolean wasBold = bold;
        bold = false;
        setText(content);
        bold = wasBold;
        applySpans(boldMap);
    }

    private void applySpans(HashMap<Integer, Integer> boldMap) {
        Editable text = getText();
        if (boldMap == null || text == null) {
            return;
        }
        for (Map.Entry<Integer, Integer> run : boldMap.entrySet()) {
            int start = Math.max(0, Math.min(run.getKey(), text.length()));
            int end = Math.max(start, Math.min(run.getValue(), text.length()));
            if (end > start) {
                text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (listener != null) {
            listener.onSelectionChanged(selStart, selEnd, selStart != selEnd);
        }
    }
}
