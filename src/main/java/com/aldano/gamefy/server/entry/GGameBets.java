package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class GGameBets implements Serializable {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {

        private int match_number;
        private String subjects;
        private boolean is_end;

        public int getMatch_number() {
            return match_number;
        }

        public String getSubjects() {
            return subjects;
        }

        public boolean isIs_end() {
            return is_end;
        }
        public static class SubjectsEntity implements Serializable {
        }
    }
}
