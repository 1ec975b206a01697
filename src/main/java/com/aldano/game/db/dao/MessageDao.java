package com.aldano.game.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.aldano.game.db.model.MessageModel;
import com.aldano.game.push.PushMessage;
import com.aldano.library.log.DLOG;
import com.aldano.library.runtime.event.EventManager;

import java.util.ArrayList;

/**
 * Every public method opens and closes the database itself, so callers never open it first.
 */
public class MessageDao extends GlobalHelperDao {

    public MessageDao(Context context) {
        super(context);
    }

    @Override
    public void clearTable() {
        super.clearTable();
    }

    /**
     * Upsert keyed by the message id column. A null message writes nothing and still returns true.
     */
    public synchronized boolean saveMessage(PushMessage message) {

        boolean flag = true;
        if (message == null) {
            closeDb();
            return flag;
        }
        Cursor cursor = null;
        try {
            openWritable();
            StringBuilder querySql = new StringBuilder();
            ContentValues cv = toContentValues(message);
            // A message without an id is always inserted as a new row, so repeated saves create
            // duplicates.
            if (message != null && !TextUtils.isEmpty(message.getMessageId())) {
                querySql.append("select * from ").append("message_table")
                        .append(" where ").append(MessageModel.COLUMN_NAME[MessageModel.MESSAGE_ID])
                        .append(" = ").append("?");
                cursor = query(querySql.toString(), new String[]{message.getMessageId()});
                if (hasRows(cursor)) {
                    if (update("message_table", cv, MessageModel.COLUMN_NAME[MessageModel.MESSAGE_ID] + " = ?",
                            new String[]{message.getMessageId()}) != -1) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } else {
                    // insert returns -1 when the row could not be written.
                    if (insert("message_table", null, cv) != -1) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
            } else {
                if (insert("message_table", null, cv) != -1) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
            // This must stay the last database step. countUnread opens the database and closes it
            // again in its finally block.
            notifyCountChanged();

        } catch (DaoException e) {
            DLOG.d(tag, e.toString());
            flag = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
        return flag;
    }

    /**
     * Sets the read column to 1. Empty ids and the literal text "null" are rejected. The result is
     * true only when a row matched.
     */
    public synchronized boolean markRead(String id) {
        if (TextUtils.isEmpty(id) || "null".equals(id))
            return false;
        boolean flag = false;
        try {
            openWritable();
            ContentValues cv = new ContentValues();
            cv.put(MessageModel.COLUMN_NAME[MessageModel.IS_READ], 1);
            flag = update("message_table", cv, MessageModel.COLUMN_NAME[MessageModel.MESSAGE_ID] + " = ?",
                    new String[]{id}) > 0;

            // The unread-count event is sent only when a row actually changed.
            if (flag) {
                notifyCountChanged();
            }
        } catch (DaoException e) {
            flag = false;
        } catch (Throwable e) {
            // any other failure is swallowed, the flag keeps its last value
        } finally {
            closeDb();
        }

        return flag;
    }

    public synchronized PushMessage findMessage(String messageId) {

        // Same guard as markRead: empty ids and the text "null" return null without touching the
        // database.
        if (TextUtils.isEmpty(messageId) || "null".equals(messageId))
            return null;

        PushMessage model = null;
        Cursor cursor = null;
        try {
            openReadable();
            StringBuilder querySql = new StringBuilder();
            querySql.append("select * from ").append("message_table")
                    .append(" where ").append(MessageModel.COLUMN_NAME[MessageModel.MESSAGE_ID])
                    .append(" = ?");
            cursor = query(querySql.toString(), new String[]{messageId});

            if (hasRows(cursor)) {
                // Only the first matching row is used if the id occurs more than once.
                cursor.moveToFirst();
                model = cursorToMessage(cursor);
            }

        } catch (DaoException e) {
            DLOG.e(tag, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }

        return model;
    }

    public synchronized ArrayList<PushMessage> listMessages() {

        ArrayList<PushMessage> result = new ArrayList<PushMessage>();
        Cursor cursor = null;
        try {
            openReadable();
            StringBuilder querySql = new StringBuilder();
            // Newest first, ordered by the column at index 4, the one cursorToMessage reads as
            // time.
            querySql.append("select * from ").append("message_table").append(" order by ").append(MessageModel.COLUMN_NAME[MessageModel.TIME]).append(" desc");

            cursor = query(querySql.toString());

            if (hasRows(cursor)) {
                // hasRows does not move the cursor, so the first moveToNext lands on the first
                // row.
                while (cursor.moveToNext()) {
                    result.add(cursorToMessage(cursor));
                }
            }

        } catch (DaoException e) {
            DLOG.e(tag, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
        return result;
    }

    public synchronized boolean deleteMessage(String msgId) {

        boolean flag = false;

        try {
            openWritable();
            flag = delete("message_table", MessageModel.COLUMN_NAME[MessageModel.MESSAGE_ID] + " = ?",
                    new String[]{msgId});
            // Returning here still runs the finally block, so the database is closed. The event is
            // sent only when rows were removed.
            if (!flag) {
                return flag;
            }
            notifyCountChanged();
        } catch (DaoException e) {
            DLOG.d(tag, e.toString());
            flag = false;
        } finally {
            closeDb();
        }

        return flag;
    }

    public synchronized boolean deleteAll() {

        boolean flag = false;

        try {
            openWritable();
            flag = delete("message_table", null, null);
            // An already empty table gives false and sends no event.
            if (!flag) {
                return flag;
            }
            notifyCountChanged();
        } catch (DaoException e) {
            DLOG.e(tag, e.toString());
            flag = false;
        } finally {
            closeDb();
        }

        return flag;
    }

    /**
     * Counts rows whose read column equals 0. Any exception is printed and 0 is returned.
     */
    public synchronized int countUnread() {

        int num = 0;
        Cursor cursor = null;
        try {
            openWritable();
            StringBuilder querySql = new StringBuilder();
            querySql.append("select count(*) from ").append("message_table").append(" where ").append(MessageModel.COLUMN_NAME[MessageModel.IS_READ]).append(" = ?");
            cursor = query(querySql.toString(), new String[]{"0"});

            if (hasRows(cursor)) {
                cursor.moveToNext();
                num = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
        return num;
    }

    public synchronized int countAll() {
        int num = 0;
        Cursor cursor = null;
        try {
            openWritable();
            StringBuilder querySql = new StringBuilder();
            querySql.append("select count(*) from ").append("message_table");
            cursor = query(querySql.toString());

            if (hasRows(cursor)) {
                cursor.moveToNext();
                num = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
        return num;
    }

    /**
     * Columns are read by position (1 id, 2 content, 3 read, 4 time, 5 extra), so select * must
     * return the table's columns in that order. A message is read only when the stored value is
     * exactly 1.
     */
    static PushMessage cursorToMessage(Cursor cursor) {
        PushMessage model = new PushMessage();
        model.setMessageId(cursor.getString(MessageModel.MESSAGE_ID));
        model.setContent(cursor.getString(MessageModel.MESSAGE_CONTENT));
        model.setRead(cursor.getInt(MessageModel.IS_READ) == 1);
        model.setTime(cursor.getString(MessageModel.TIME));
        model.setExtra(cursor.getString(MessageModel.DESCRIPTION));
        return model;
    }

    /**
     * An empty id or content is left out. On update the stored value is kept, and on insert the
     * column stays unset.
     */
    private ContentValues toContentValues(PushMessage m) {

        ContentValues cv = new ContentValues();

        if (!TextUtils.isEmpty(m.getMessageId()))
            cv.put(MessageModel.COLUMN_NAME[MessageModel.MESSAGE_ID], m.getMessageId());

        if (!TextUtils.isEmpty(m.getContent()))
            cv.put(MessageModel.COLUMN_NAME[MessageModel.MESSAGE_CONTENT], m.getContent());

        cv.put(MessageModel.COLUMN_NAME[MessageModel.IS_READ], m.isRead() ? 1 : 0);
        cv.put(MessageModel.COLUMN_NAME[MessageModel.TIME], m.getTime());
        cv.put(MessageModel.COLUMN_NAME[MessageModel.DESCRIPTION], m.getExtra());

        return cv;
    }

    @Override
    String getTableName() {
        return "message_table";
    }

    /**
     * Sends the current unread count as the last event argument. This opens and closes the
     * database on its own.
     */
    public void notifyCountChanged() {
        int count = countUnread();
        EventManager.ins().sendEvent(327731, 0, 0, count);
    }
}
