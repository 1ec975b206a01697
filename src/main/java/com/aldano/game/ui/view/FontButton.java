/*
 * Button that, outside the layout editor, reads the first attribute of the FontTextView styleable
 * as a font path and applies the shared typeface from ScreenUtil.
 */
package com.aldano.game.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.aldano.game.R;
import com.aldano.game.ScreenUtil;

public class FontButton extends Button {
    private Context context;
    private String fontAssetsPath;

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        fontAssetsPath = params.getString(0);
        params.recycle();
        // The layout editor preview skips this, so the typeface is only applied when running on a
        // device.
        if (!isInEditMode()) {
            setFontAssetsPath(fontAssetsPath);
        }
    }

    public void setFontAssetsPath(String fontAssetsPath) {
        this.fontAssetsPath = fontAssetsPath;
        setTypeface(ScreenUtil.getTypeface());
    }


}
