// Stand-in for the Sohu Cyan (Changyan) comments SDK, which no registry serves: the answer to loadTopic.
package com.sohu.cyan.android.sdk.http.response;

public class TopicLoadResp {
    public long topic_id;
    public int cmt_sum;
}
