/*
 * Holds one comment-style record whose accessors keep the underscore names, such as getComment_id.
 * JavaBean property names therefore come out as comment_id, comment_time and so on. Every field
 * except comment_count is a String, including comment_time, firm_finish, idcard_finish and
 * sub_comment, so no date parsing or boolean conversion happens in this class.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;

public class CommentNewBean implements Serializable {
    private String comment_id;
    private String content;
    /**
     * Stored as a String, so sorting comments by it compares text rather than time unless callers
     * parse the value first.
     */
    private String comment_time;
    /**
     * The only numeric field. It defaults to 0, which cannot be told apart from an explicit zero.
     */
    private int comment_count;
    private String nickname;
    private String headerimage_bz;
    private String firm_finish;
    private String idcard_finish;
    /**
     * A single String rather than a list or nested bean, so any structure inside it is left to the
     * code that reads it.
     */
    private String sub_comment;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeaderimage_bz() {
        return headerimage_bz;
    }

    public void setHeaderimage_bz(String headerimage_bz) {
        this.headerimage_bz = headerimage_bz;
    }

    public String getFirm_finish() {
        return firm_finish;
    }

    public void setFirm_finish(String firm_finish) {
        this.firm_finish = firm_finish;
    }

    public String getIdcard_finish() {
        return idcard_finish;
    }

    public void setIdcard_finish(String idcard_finish) {
        this.idcard_finish = idcard_finish;
    }

    public String getSub_comment() {
        return sub_comment;
    }

    public void setSub_comment(String sub_comment) {
        this.sub_comment = sub_comment;
    }
}
