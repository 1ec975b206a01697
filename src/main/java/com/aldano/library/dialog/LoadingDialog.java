/*
 * A dialog built from the ls_dialog_loading layout whose one changeable part is a text line, which
 * setContent fills or hides.
 */
package com.aldano.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldano.library.R;

/**
 * <p>加载对话框</p>
 */
public class LoadingDialog extends Dialog {

    private TextView contentView;

    public LoadingDialog(Context context) {
        // Defaults to cancelable with the back key.
        this(context, true);
    }

    /**
     * @param cancelable 是否可以按返回键取消
     */
    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.ls_dialog_loading);
        contentView = (TextView) findViewById(R.id.tv_loading_content);
        setCancelable(cancelable);
        // A touch outside never dismisses it, whatever the cancelable setting.
        setCanceledOnTouchOutside(false);
    }

    /**
     * <p>设置提示文字，为空时隐藏</p>
     */
    public void setContent(String content) {
        // Null and empty text both hide the line.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
    }
}
