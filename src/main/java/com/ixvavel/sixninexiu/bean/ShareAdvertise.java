/*
 * Holds four strings, shareContent, shareTitle, shareUrl and thumbUrl, with plain accessors; none
 * is checked, so a url field may hold any text or null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class ShareAdvertise implements Serializable {

    /**
     * ShareInfo carries four strings of its own, and no code here copies values between the two
     * types.
     */
    private String shareContent;
    private String shareTitle;
    private String shareUrl;
    private String thumbUrl;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
