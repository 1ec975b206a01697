/*
 * Plain serializable holder for one push message. Each field has a getter and a setter and nothing
 * else, so an instance can travel in an Intent extra or Bundle.
 */
package com.aldano.game.push;

import java.io.Serializable;

/**
 * A push message as stored by MessageDao.
 */
public class PushMessage implements Serializable {

    private String messageId;
    private String content;
    /**
     * False until setRead(true); a new instance starts unread.
     */
    private boolean read;
    /**
     * Kept as text exactly as stored; nothing here parses it.
     */
    private String time;
    private String extra;
    private String description;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
