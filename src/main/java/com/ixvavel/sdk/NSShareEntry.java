/*
 * Mutable holder for one share request, passed to InsActionListener.startShareActivity; every
 * field is public, so direct field access and the getter/setter pairs read and write the same
 * storage, and no value is checked on the way in.
 */
package com.ixvavel.sdk;

public class NSShareEntry {

    /**
     * Candidate values for shareTo, which is a plain String and is not restricted to these five.
     */
    public static final String SHARE_2_QQ = "qq";
    public static final String SHARE_2_SINA = "sina";
    public static final String SHARE_2_QZONE = "qzone";
    public static final String SHARE_2_WX = "wx";
    public static final String SHARE_2_WXF = "wxf";
    public String shareTo;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public int shareLogoRid;
    /**
     * Starts at 0 when the entry is created, the same value as TYPE_LOGO_RESID, so an entry whose
     * type is never set compares equal to that constant.
     */
    public int shareType;
    public String shareLogoUrl;
    /**
     * Three distinct int constants, 0x00, 0x01 and 0x02; nothing in this class ties shareType to
     * them.
     */
    public static final int TYPE_LOGO_NULL = 0x02;
    public static final int TYPE_LOGO_URL = 0x01;
    public static final int TYPE_LOGO_RESID = 0x00;

    public String getShareTo() {
        return shareTo;
    }

    public void setShareTo(String shareTo) {
        this.shareTo = shareTo;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShareLogoRid() {
        return shareLogoRid;
    }

    public void setShareLogoRid(int shareLogoRid) {
        this.shareLogoRid = shareLogoRid;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareLogoUrl() {
        return shareLogoUrl;
    }

    public void setShareLogoUrl(String shareLogoUrl) {
        this.shareLogoUrl = shareLogoUrl;
    }
}
