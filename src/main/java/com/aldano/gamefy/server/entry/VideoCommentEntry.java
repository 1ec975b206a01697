/*
 * A read-only Serializable bean for one video comment: its text, the author's nickname and
 * headpic, and a long ctime, all null or 0 until filled.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class VideoCommentEntry implements Serializable {

    private String content;
    private long ctime;
    private String headpic;
    private String nickName;

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getNickName() {
        return nickName;
    }
}
