/*
 * Exposes its five fields as public with no accessors, so any code can read or change them
 * directly.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DanmuItem implements Serializable {

    public String key;
    public String postContent;
    public String posterAvatarUrl;
    public String posterName;
    public int wealthlevel;
}
