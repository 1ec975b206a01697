/*
 * Accessors for one video entry; only collect state, focus state, collect count and comment text
 * have setters, so implementations must let those four change after creation.
 */
package com.aldano.gamefy.server.entry;

//视频条目的数据接口
public interface IVideo  {
    int getVideoId();
    String getCoverPic();
    String getHead();
    String getNick();
    String getVideoTitle();
    String getPlay();
    int getPlayN();
    int getDur();
    int getCollectS();
    void setCollectS(int collect);
    int getFocusS();
    void setFocusS(int focus);
    int getCollectN();
    void setCollectN(int collectn);
    int getCommentN();
    int getVideoType();
    void setCommentStr(String commentstr);
    String getCommentStr();
    String getRoomOfId();
    long getPostTime();
    String getUserId();
}
