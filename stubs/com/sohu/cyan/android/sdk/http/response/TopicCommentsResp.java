// Stand-in for the Sohu Cyan (Changyan) comments SDK, which no registry serves: the answer to getTopicComments: one page of comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentsResp {
    public int cmt_sum;
    public List<Comment> comments = new ArrayList<>();
}
