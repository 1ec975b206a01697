/*
 * Holds a read-only room summary with a cover image, a nickname and a title, all null until
 * filled.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class RoomInfo implements Serializable {

    private String coverImage;
    private String nickname;
    private String title;

    public String getCoverImage() {
        return coverImage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }
}
