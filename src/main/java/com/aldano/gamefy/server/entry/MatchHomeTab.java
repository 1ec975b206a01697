/*
 * Holds the list of entries for the match tab bar as a serializable object tree with no logic
 * beyond getters and setters; each GListEntity stores its values as given, with unset ints at 0
 * and unset Strings null.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

/**
 赛事 标题栏
 */

public class MatchHomeTab implements Serializable{

    /**
     * Null until setG_list runs; the getter returns and the setter keeps the same list reference,
     * so edits made through either side are shared.
     */
    private List<GListEntity> g_list;

    public List<GListEntity> getG_list() {
        return g_list;
    }

    public void setG_list(List<GListEntity> g_list) {
        this.g_list = g_list;
    }

    public static class GListEntity implements Serializable{

        private int gid;
        private String name;
        private String game_logo;
        private String pic;
        /**
         * sort is only stored; the list keeps whatever order it was set in, and any ordering by
         * sort is up to the reader.
         */
        private int sort;
        private int online_status;
        private String game_desc;
        private String reward_address;
        /**
         * c_gid is independent of gid; setting one never changes the other.
         */
        private int c_gid;

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGame_logo() {
            return game_logo;
        }

        public void setGame_logo(String game_logo) {
            this.game_logo = game_logo;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }


        public int getOnline_status() {
            return online_status;
        }

        public void setOnline_status(int online_status) {
            this.online_status = online_status;
        }

        public String getGame_desc() {
            return game_desc;
        }

        public void setGame_desc(String game_desc) {
            this.game_desc = game_desc;
        }

        public String getReward_address() {
            return reward_address;
        }

        public void setReward_address(String reward_address) {
            this.reward_address = reward_address;
        }

        public int getC_gid() {
            return c_gid;
        }

        public void setC_gid(int c_gid) {
            this.c_gid = c_gid;
        }
    }
}
