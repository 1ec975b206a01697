package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;
public class ScheduBean implements Serializable {

    private WatchlistEntity watchlist;

    public WatchlistEntity getWatchlist() {
        return watchlist;
    }

    public static class WatchlistEntity implements Serializable {

        private List<ResultTeamListStartEntity> resultTeamListEnd;
        private List<ResultTeamListStartEntity> resultTeamListStart;

        public List<ResultTeamListStartEntity> getResultTeamListEnd() {
            return resultTeamListEnd;
        }

        public List<ResultTeamListStartEntity> getResultTeamListStart() {
            return resultTeamListStart;
        }
        public static class ResultTeamListStartEntity implements Serializable {
        }
    }
}
