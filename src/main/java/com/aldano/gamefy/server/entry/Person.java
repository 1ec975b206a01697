/*
 * A read-only profile record holding a background, a description, a head picture, a nickname, an
 * int sex, a uid and an int user grade. Fields start as null or 0 and change only through
 * reflective filling, since the class has no setters.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class Person implements Serializable {

    private String background;
    private String des;
    private String headpic;
    private String nickname;
    private int sex;
    private String uid;
    private int userGrade;

    public String getBackground() {
        return background;
    }

    public String getDes() {
        return des;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public int getUserGrade() {
        return userGrade;
    }
}
