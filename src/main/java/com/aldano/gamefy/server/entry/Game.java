/*
 * Carries the full record of one game: store details, counters, the user's status flags, score
 * data, tags and a cover list of VideoInfor. Counters and status flags such as collect, comment,
 * download, good, subscribe and online have setters, so a caller can change one in place while the
 * descriptive fields stay read-only. Score data is split: score and minScore are read-only,
 * scoreSum is settable, and scoreList holds Comment.ScoreComment pairs. Tag and VideoInfor are
 * static nested types with their own setters.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class Game implements Serializable {

    private int articleId;
    private int codeStatus;
    /**
     * Each count has a matching status field (collectNum with collectionStatus, goodNum with
     * goodStatus, subscribeNum with subscribeStatus), and nothing here keeps a pair in step, so a
     * caller that changes one must change the other itself.
     */
    private int collectNum;
    private int collectionStatus;
    private int commentNum;
    private List<VideoInfor> coverList;
    private int downloadNum;
    /**
     * downloadUrl, packageName and size are read-only Strings; size is text rather than a number,
     * so comparing sizes needs parsing.
     */
    private String downloadUrl;
    private String fromCompany;
    private String fromPublisher;
    private String gameDesc;
    private int gameModel;
    private int gid;
    private String giftCode;
    private int goodNum;
    /**
     * goodStatus is kept as a raw int here, unlike Comment, which turns its goodStatus into a
     * boolean through isPraise.
     */
    private int goodStatus;
    private String headpic;
    private String icon;
    private int minScore;
    private String name;
    private String officialReview;
    private int onlineStatus;
    private String packageName;
    private String pic;
    private String playUrl;
    /**
     * publishTime is a String, unlike the int ctime in Comment and Dynamic, so it is not handled
     * as a number.
     */
    private String publishTime;
    private String remark;
    private String remarkQq;
    private int roomStatus;
    private int score;
    /**
     * This field reuses Comment.ScoreComment, so Game depends on the Comment class for its score
     * breakdown.
     */
    private List<Comment.ScoreComment> scoreList;
    private int scoreSum;
    private int showType;
    private String size;
    private String slogn;
    private int subscribeNum;
    private int subscribeStatus;
    private List<Tag> tagsList;
    private String title;
    /**
     * typeId and showType are int codes, and no constants for them are defined here.
     */
    private int typeId;
    private String version;
    /**
     * position has a setter but no getter, so it is written without being read back through the
     * class.
     */
    private int position;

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

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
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

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public List<VideoInfor> getCoverList() {
        return coverList;
    }

    public void setCoverList(List<VideoInfor> coverList) {
        this.coverList = coverList;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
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

    public int getGameModel() {
        return gameModel;
    }

    public int getGid() {
        return gid;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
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

    public int getMinScore() {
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

    public List<Comment.ScoreComment> getScoreList() {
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

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public List<Tag> getTagsList() {
        return tagsList;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getVersion() {
        return version;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Tag has setters for every field except tagId, so tagId keeps the value it was created with,
     * while icon, name, tid, type and checked can change.
     */
    public static class Tag implements Serializable {

        private String icon;
        private String name;
        private int tagId;
        private int tid;
        private int type;
        /**
         * checked is false for a new Tag until setChecked is called.
         */
        private boolean checked;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTagId() {
            return tagId;
        }

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Cover entry with a type code, a head picture and a url; only url has a setter, so a caller
     * can replace the address while keeping the rest.
     */
    public static class VideoInfor implements Serializable {

        private String headpic;
        private int type;
        private String url;

        public String getHeadpic() {
            return headpic;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
