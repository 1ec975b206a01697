/*
 * Envelope with an int code and a Data carrying two lists, banners of Banner and gameMatches of
 * GameMatch, and no msg field. Both lists are null until set, and each setter keeps the caller's
 * list reference without copying it.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class HomePageResult implements Serializable {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private List<Banner> banners;
        /**
         * Uses the shared GameMatch class, so fields added to GameMatch also appear in this list.
         */
        private List<GameMatch> gameMatches;

        public List<Banner> getBanners() {
            return banners;
        }

        public void setBanners(List<Banner> banners) {
            this.banners = banners;
        }

        public List<GameMatch> getGameMatches() {
            return gameMatches;
        }

        public void setGameMatches(List<GameMatch> gameMatches) {
            this.gameMatches = gameMatches;
        }
    }
}
