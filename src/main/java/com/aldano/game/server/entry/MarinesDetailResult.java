/*
 * Envelope with an int code and a Data holding matchRounds, a list of GameMatch, and players, a
 * list of Player. There is no msg field. Rounds reuse GameMatch, so the same record shape appears
 * here and on the home page.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class MarinesDetailResult implements Serializable {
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
        private List<GameMatch> matchRounds;
        /**
         * Java serialization of this envelope succeeds only if each Player in the list is
         * serializable too.
         */
        private List<Player> players;

        public List<GameMatch> getMatchRounds() {
            return matchRounds;
        }

        public void setMatchRounds(List<GameMatch> matchRounds) {
            this.matchRounds = matchRounds;
        }

        public List<Player> getPlayers() {
            return players;
        }

        public void setPlayers(List<Player> players) {
            this.players = players;
        }
    }
}
