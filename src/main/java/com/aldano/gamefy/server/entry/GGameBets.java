/*
 * Three-level read-only structure: a list of DataEntity, each with a match_number, an is_end flag
 * and a list of SubjectsEntity. Each SubjectsEntity holds a list of OptionsEntity choices with a
 * coin value and a team. OptionsEntity sits at the top level while SubjectsEntity is nested inside
 * DataEntity, and both are static so they can be built on their own.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class GGameBets implements Serializable {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class OptionsEntity implements Serializable {

        private String coin;
        private String team_id;
        private String team_name;

        public String getCoin() {
            return coin;
        }

        public String getTeam_id() {
            return team_id;
        }

        public String getTeam_name() {
            return team_name;
        }
    }

    public static class DataEntity implements Serializable {
        private int match_number;
        private List<SubjectsEntity> subjects;
        private boolean is_end;

        public int getMatch_number() {
            return match_number;
        }

        public List<SubjectsEntity> getSubjects() {
            return subjects;
        }

        /**
         * The getter keeps the field's is_ prefix, so it is named isIs_end rather than isEnd.
         */
        public boolean isIs_end() {
            return is_end;
        }

        public static class SubjectsEntity implements Serializable {
            private String bet_id;
            private List<OptionsEntity> options;
            private String qid;
            /**
             * states is an int code, and the class defines no constants for it.
             */
            private int states;
            private String team_id;
            private String zname;

            public String getBet_id() {
                return bet_id;
            }

            public List<OptionsEntity> getOptions() {
                return options;
            }

            public String getQid() {
                return qid;
            }

            public int getStates() {
                return states;
            }

            public String getTeam_id() {
                return team_id;
            }

            public String getZname() {
                return zname;
            }
        }
    }
}
