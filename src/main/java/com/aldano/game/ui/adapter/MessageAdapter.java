/*
 * Shows the push messages that the message DAO returns when the adapter is constructed, in the
 * order returned, one row with content and time per message. The list is loaded only in the
 * constructor, so messages stored later appear only in a newly created adapter.
 */
package com.aldano.game.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.game.R;
import com.aldano.game.db.dao.DaoFactory;
import com.aldano.game.push.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The push messages kept on the device, newest as stored.
 */
public class MessageAdapter extends BaseAdapter {

    private final List<PushMessage> messages = new ArrayList<>();

    public MessageAdapter() {
        // A null result leaves the list empty, so getCount returns 0 instead of failing.
        List<PushMessage> stored = DaoFactory.getMessageDao().listMessages();
        if (stored != null) {
            messages.addAll(stored);
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying a
        // message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and a new row is inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        }
        PushMessage message = messages.get(position);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(message.getContent());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(message.getTime());
        return convertView;
    }
}
