/*
 * Wraps a single MSCountEntity, not a list. It holds an id, en_name, a game_gid, int establish
 * start and end times, a money string, an introPic, a peopImage and three numbered pics.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class MatchRecommend implements Serializable {

    private MSCountEntity MSCount;

    public MSCountEntity getMSCount() {
        return MSCount;
    }

    public static class MSCountEntity implements Serializable {

        private String en_name;
        /**
         * Both establish times are ints while other classes hold times as longs, so a value above
         * 2,147,483,647 cannot be stored here.
         */
        private int establish_end_time;
        private int establish_start_time;
        private int game_gid;
        private int id;
        private String introPic;
        /**
         * money is a string, so arithmetic on it needs parsing first.
         */
        private String money;
        private String peopImage;
        private String pic1;
        private String pic2;
        private String pic3;

        public String getEn_name() {
            return en_name;
        }

        public int getEstablish_end_time() {
            return establish_end_time;
        }

        public int getEstablish_start_time() {
            return establish_start_time;
        }

        public int getGame_gid() {
            return game_gid;
        }

        public int getId() {
            return id;
        }

        public String getIntroPic() {
            return introPic;
        }

        public String getMoney() {
            return money;
        }

        public String getPeopImage() {
            return peopImage;
        }

        public String getPic1() {
            return pic1;
        }

        public String getPic2() {
            return pic2;
        }

        public String getPic3() {
            return pic3;
        }
    }
}
