// Stand-in for the Sohu Cyan (Changyan) comments SDK, which no registry serves: the author of a comment.
package com.sohu.cyan.android.sdk.entity;

public class Passport {
    public long user_id;
    public String nickname;
    public String img_url;
}
