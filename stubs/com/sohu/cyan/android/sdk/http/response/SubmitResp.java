// Stand-in for the Sohu Cyan (Changyan) comments SDK, which no registry serves: the answer to submitComment.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
    public long id;
}
