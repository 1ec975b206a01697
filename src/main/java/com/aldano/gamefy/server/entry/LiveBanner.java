/*
 * Serializable bean for one live room banner entry, set and read only through its accessors; with
 * no constructor, text fields start null and numbers start at 0.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

public class LiveBanner implements Serializable {
    private static final long serialVersionUID = -7547275959927163931L;
  private String coverImage;
  private String headpic;
  /**
   * Named rtmpLiveUrl here but rtmpPlayUrl in Live, so copying between the two classes has to
   * match them by hand.
   */
  private String rtmpLiveUrl;
  private String title;
  private String nickname;
  private int totalHot;
  /**
   * Held as an int, unlike Live, which keeps its room id as text; code moving ids between the two
   * must convert.
   */
  private int roomid;
  private int roomType;
  /**
   * Plain int with no constants defined in this class; its codes come from whoever sets it.
   */
  private int liveStatus;

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getTotalHot() {
        return totalHot;
    }

    public void setTotalHot(int totalHot) {
        this.totalHot = totalHot;
    }

    public String getRtmpLiveUrl() {
        return rtmpLiveUrl;
    }

    public void setRtmpLiveUrl(String rtmpLiveUrl) {
        this.rtmpLiveUrl = rtmpLiveUrl;
    }

    public String getNickname() {
        return nickname;
    }


    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
