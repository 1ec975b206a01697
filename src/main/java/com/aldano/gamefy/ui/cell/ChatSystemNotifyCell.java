/*
 * Shows a plain system message by putting the body's text into a single TextView, with no spans or
 * styling.
 */
package com.aldano.gamefy.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gamefy.R;
import com.aldano.gamefy.chat.SystemMessage;

public class ChatSystemNotifyCell extends LinearLayout implements ChatCellBinder{

    private TextView messageView;
    SystemMessage message;

    public ChatSystemNotifyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageView = (TextView) findViewById(R.id.chat_layout_system_msg);
    }


    @Override
    public void bind(Object data, int position, BaseAdapter adapter) {
        // Data of any other type is ignored, so the view keeps the previous text.
        if(data != null && data instanceof SystemMessage){
            message = (SystemMessage) data;
            String msg = message.getBody().getMsg();
            messageView.setText(msg);
        }
    }
}
