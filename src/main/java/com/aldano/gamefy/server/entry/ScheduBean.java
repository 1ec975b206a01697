/*
 * Wraps one watchlist holding two lists of match entries. Each entry gives a start time string, a
 * live flag and an ArrayList of teams, and each team has a score, an int id, a logo and a name.
 * Both lists use the same element type, so code that handles one list can handle the other. islive
 * is the only value that can change after filling.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;
public class ScheduBean implements Serializable {

    private WatchlistEntity watchlist;

    public WatchlistEntity getWatchlist() {
        return watchlist;
    }

    public static class WatchlistEntity implements Serializable {
        /**
         * Fully qualified, but it is the same type as the start list's elements, so ended and
         * starting entries share one shape.
         */
        private List<ScheduBean.WatchlistEntity.ResultTeamListStartEntity> resultTeamListEnd;
        private List<ResultTeamListStartEntity> resultTeamListStart;

        public List<ScheduBean.WatchlistEntity.ResultTeamListStartEntity> getResultTeamListEnd() {
            return resultTeamListEnd;
        }

        public List<ResultTeamListStartEntity> getResultTeamListStart() {
            return resultTeamListStart;
        }

        public static class ResultTeamListStartEntity implements Serializable {
            private String startTime;
            private ArrayList<TeamListEntity> teamList;
            /**
             * The only mutable field. setIslive changes this entry in place, so any list holding
             * it sees the update.
             */
            private boolean islive;

            public String getStartTime() {
                return startTime;
            }

            /**
             * Returns this entry's own ArrayList, so changes to it affect this entry.
             */
            public ArrayList<TeamListEntity> getTeamList() {
                return teamList;
            }

            public boolean isIslive() {
                return islive;
            }

            public void setIslive(boolean islive) {
                this.islive = islive;
            }

            public static class TeamListEntity implements Serializable {
                /**
                 * Held as a String, so it must be parsed before any numeric comparison, and
                 * parsing fails on non-numeric text.
                 */
                private String score;
                private int teamId;
                private String teamLogo;
                private String teamName;

                public String getScore() {
                    return score;
                }

                public int getTeamId() {
                    return teamId;
                }

                public String getTeamLogo() {
                    return teamLogo;
                }

                public String getTeamName() {
                    return teamName;
                }
            }
        }
    }
}
