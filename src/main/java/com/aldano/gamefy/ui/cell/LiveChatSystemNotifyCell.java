/*
 * Shows a system notification message as plain, unstyled text in a chat list cell.
 */
package com.aldano.gamefy.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.SystemMessage;

public class LiveChatSystemNotifyCell extends LinearLayout implements ChatCellBinder {

    private TextView contentView;
    private boolean cameraLive;
    public void setCameraLive(boolean cameraLive) {
        this.cameraLive = cameraLive;
    }
    public LiveChatSystemNotifyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.tv_system);
    }

    /**
     * Only a SystemMessage is shown. Its body text replaces the TextView's text, and any other
     * input leaves the cell unchanged.
     */
    @Override
    public void bind(Object mdl, int position, BaseAdapter adapter) {

        if(mdl != null && mdl instanceof SystemMessage) {
            message = (SystemMessage)mdl;
            String content = message.getBody().getMsg();
            contentView.setText(content);
        }
    }

    SystemMessage message;

}
