// Stand-in for the Sohu Cyan (Changyan) comments SDK, which no registry serves: one comment of a topic.
package com.sohu.cyan.android.sdk.entity;

public class Comment {
    public long comment_id;
    public long topic_id;
    public long reply_id;
    public String content;
    public long create_time;
    public Passport passport;
}
