/*
 * Serializable pair of a Comment and an Items.Pentry; no constructor sets them, so each stays null
 * until its setter is called.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

public class InforEntry implements Serializable {
    private Comment comment;
    private Items.Pentry pentry;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public Items.Pentry getPentry() {
        return pentry;
    }

    public void setPentry(Items.Pentry pentry) {
        this.pentry = pentry;
    }
}
