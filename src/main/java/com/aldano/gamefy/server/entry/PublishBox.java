/*
 * Holds one published entry: an id, a check status, a template number, an int time, titles,
 * content and three head pictures. Comment and view counts are kept as strings, so any arithmetic
 * on them needs parsing first.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class PublishBox implements Serializable {

    private int aid;
    private int checkStatus;
    private String commentNum;
    private String contentApp;
    /**
     * Held as int, so it reaches only 2147483647, unlike the long ctime fields elsewhere in this
     * package.
     */
    private int ctime;
    private String headpic;
    private String headpic1;
    private String headpic2;
    private String subtitle;
    /**
     * A plain int with no named constants here, so its values are whatever the filled data
     * supplies.
     */
    private int template;
    private String title;
    private String viewNum;

    public int getAid() {
        return aid;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getContentApp() {
        return contentApp;
    }

    public int getCtime() {
        return ctime;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getHeadpic1() {
        return headpic1;
    }

    public String getHeadpic2() {
        return headpic2;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public String getViewNum() {
        return viewNum;
    }
}
