/*
 * Holds a topic header with two color strings, a head picture and a remark, plus a game list of
 * Topic items. Each Topic carries display data, int scores and ordering fields. content, position
 * and type are the only values callers can change after filling, and they change the item in
 * place.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class TopicEntry implements Serializable {

    private String color;
    /**
     * Null until filled. It holds the Topic items whose content, position and type callers may
     * rewrite.
     */
    private List<Topic> gameList;
    private String headpic;
    private String hrcolor;
    private String remark;

    public String getColor() {
        return color;
    }

    public List<Topic> getGameList() {
        return gameList;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getHrcolor() {
        return hrcolor;
    }

    public String getRemark() {
        return remark;
    }

    public static class Topic implements Serializable {

        private String content;
        private int gid;
        private String icon;
        /**
         * A plain int; nothing here relates it to score.
         */
        private int min_score;
        private String name;
        private String pic;
        private String play_url;
        /**
         * Not kept in step with the item's index in gameList. setPosition only stores the number.
         */
        private int position;
        private int score;
        private int show_type;
        private String solganDesc;
        private String title;
        private int type;

        public String getContent() {
            return content;
        }

        /**
         * Overwrites the filled text in place, for every holder of this Topic.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public int getGid() {
            return gid;
        }

        public String getIcon() {
            return icon;
        }

        public int getMin_score() {
            return min_score;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getPlay_url() {
            return play_url;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getScore() {
            return score;
        }

        public int getShow_type() {
            return show_type;
        }

        public String getSolganDesc() {
            return solganDesc;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        /**
         * type and show_type are separate fields, and setType leaves show_type unchanged.
         */
        public void setType(int type) {
            this.type = type;
        }
    }
}
