package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class Game implements Serializable {

    private int articleId;
    private int codeStatus;
    private int collectNum;
    private int collectionStatus;
    private int commentNum;
    private List<String> coverList;
    private int downloadNum;
    private String downloadUrl;
    private String fromCompany;
    private String fromPublisher;
    private String gameDesc;
    private String gameModel;
    private String gid;
    private String giftCode;
    private int goodNum;
    private int goodStatus;
    private String headpic;
    private String icon;
    private String minScore;
    private String name;
    private String officialReview;
    private int onlineStatus;
    private String packageName;
    private String pic;
    private String playUrl;
    private String publishTime;
    private String remark;
    private String remarkQq;
    private int roomStatus;
    private int score;
    private List<String> scoreList;
    private int scoreSum;
    private int showType;
    private String size;
    private String slogn;
    private int subscribeNum;
    private int subscribeStatus;
    private List<String> tagsList;
    private String title;
    private String typeId;
    private String version;

    public int getArticleId() {
        return articleId;
    }

    public int getCodeStatus() {
        return codeStatus;
    }

    public void setCodeStatus(int codeStatus) {
        this.codeStatus = codeStatus;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(int collectionStatus) {
        this.collectionStatus = collectionStatus;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public List<String> getCoverList() {
        return coverList;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public String getFromPublisher() {
        return fromPublisher;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public String getGameModel() {
        return gameModel;
    }

    public String getGid() {
        return gid;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public int getGoodStatus() {
        return goodStatus;
    }

    public void setGoodStatus(int goodStatus) {
        this.goodStatus = goodStatus;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getIcon() {
        return icon;
    }

    public String getMinScore() {
        return minScore;
    }

    public String getName() {
        return name;
    }

    public String getOfficialReview() {
        return officialReview;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPic() {
        return pic;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemarkQq() {
        return remarkQq;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public int getScore() {
        return score;
    }

    public List<String> getScoreList() {
        return scoreList;
    }

    public int getScoreSum() {
        return scoreSum;
    }

    public void setScoreSum(int scoreSum) {
        this.scoreSum = scoreSum;
    }

    public int getShowType() {
        return showType;
    }

    public String getSize() {
        return size;
    }

    public String getSlogn() {
        return slogn;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public List<String> getTagsList() {
        return tagsList;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getVersion() {
        return version;
    }
}
