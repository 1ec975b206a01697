/*
 * Describes a serializable structure three levels deep. The outer bean holds an ArrayList of
 * ListEntity, and each ListEntity carries a day string plus two separate ArrayLists, list and map,
 * both of MapEntity records. The two lists share an element type but are independent fields, so
 * filling one does not fill the other. Accessors read and write fields directly, with no copying
 * or validation, and every reference stays null until set, so readers must null-check at each
 * level before iterating.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchNormalListBean implements Serializable {

    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList or a
     * subclass. A list from List.of or Arrays.asList must be wrapped first, for example new
     * ArrayList<>(source).
     */
    private ArrayList<ListEntity> list;

    /**
     * Returns the live list, so changes made through the returned reference show up in this bean.
     */
    public ArrayList<ListEntity> getList() {
        return list;
    }

    public void setList(ArrayList<ListEntity> list) {
        this.list = list;
    }

    /**
     * ListEntity also has a field named list, but of MapEntity, while the outer getList returns
     * ListEntity. Because the element types differ, the compiler rejects mixing the two up.
     */
    public static class ListEntity implements Serializable {
        private ArrayList<MapEntity> list;

        /**
         * Stored as free text with no parsing, so sorting ListEntity by day compares strings, not
         * dates.
         */
        private String day;

        /**
         * Unlike its name suggests, this is an ArrayList, not a Map, and it holds the same element
         * type as list. It is looked up by position, not by key.
         */
        private ArrayList<MapEntity> map;

        public ArrayList<MapEntity> getList() {
            return list;
        }

        public void setList(ArrayList<MapEntity> list) {
            this.list = list;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public ArrayList<MapEntity> getMap() {
            return map;
        }

        public void setMap(ArrayList<MapEntity> map) {
            this.map = map;
        }

        /**
         * A flat record: team names and logos sit inline as a_ and b_ strings instead of nested
         * team objects, so no team statistics travel with it.
         */
        public static class MapEntity implements Serializable {
            private int id;
            private int start_time;
            /**
             * roomid is an int here but the String roomId in MatchSchedu.InfoEntity. Going from
             * that String to this int needs Integer.parseInt, which throws NumberFormatException
             * on non-digit text.
             */
            private int roomid;
            private int season_id;
            private String introPic;
            private String live_pic;
            private int game_id;
            private String season_logo;
            private String en_name;
            private String background;
            private int team_id;
            private int to_teamid;
            private int host_score;
            private int away_score;
            private int match_type;
            private int result_id;
            private String live_url;
            private int look_number;
            private boolean is_live;
            /**
             * vid is a String here but an int in MatchSchedu.InfoEntity, so copying between the
             * two needs the same parse or String.valueOf conversion.
             */
            private String vid;
            private String play_url;
            private String har_pic;
            private String duration;
            private String uid;
            private String b_team_name;
            private String b_team_logo;
            private String a_team_name;
            private String a_team_logo;

            public int getStart_time() {
                return start_time;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getRoomid() {
                return roomid;
            }

            public void setRoomid(int roomid) {
                this.roomid = roomid;
            }

            public int getSeason_id() {
                return season_id;
            }

            public void setSeason_id(int season_id) {
                this.season_id = season_id;
            }

            public String getIntroPic() {
                return introPic;
            }

            public void setIntroPic(String introPic) {
                this.introPic = introPic;
            }

            public String getLive_pic() {
                return live_pic;
            }

            public void setLive_pic(String live_pic) {
                this.live_pic = live_pic;
            }

            public int getGame_id() {
                return game_id;
            }

            public void setGame_id(int game_id) {
                this.game_id = game_id;
            }

            public String getSeason_logo() {
                return season_logo;
            }

            public void setSeason_logo(String season_logo) {
                this.season_logo = season_logo;
            }

            public String getEn_name() {
                return en_name;
            }

            public void setEn_name(String en_name) {
                this.en_name = en_name;
            }

            public String getBackground() {
                return background;
            }

            public void setBackground(String background) {
                this.background = background;
            }

            public int getTeam_id() {
                return team_id;
            }

            public void setTeam_id(int team_id) {
                this.team_id = team_id;
            }

            public int getTo_teamid() {
                return to_teamid;
            }

            public void setTo_teamid(int to_teamid) {
                this.to_teamid = to_teamid;
            }

            public int getHost_score() {
                return host_score;
            }

            public void setHost_score(int host_score) {
                this.host_score = host_score;
            }

            public int getAway_score() {
                return away_score;
            }

            public void setAway_score(int away_score) {
                this.away_score = away_score;
            }

            public int getMatch_type() {
                return match_type;
            }

            public void setMatch_type(int match_type) {
                this.match_type = match_type;
            }

            public int getResult_id() {
                return result_id;
            }

            public void setResult_id(int result_id) {
                this.result_id = result_id;
            }

            public String getLive_url() {
                return live_url;
            }

            public void setLive_url(String live_url) {
                this.live_url = live_url;
            }

            public int getLook_number() {
                return look_number;
            }

            public void setLook_number(int look_number) {
                this.look_number = look_number;
            }

            public boolean isIs_live() {
                return is_live;
            }

            public void setIs_live(boolean is_live) {
                this.is_live = is_live;
            }

            public String getVid() {
                return vid;
            }

            public void setVid(String vid) {
                this.vid = vid;
            }

            public String getPlay_url() {
                return play_url;
            }

            public void setPlay_url(String play_url) {
                this.play_url = play_url;
            }

            public String getHar_pic() {
                return har_pic;
            }

            public void setHar_pic(String har_pic) {
                this.har_pic = har_pic;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getB_team_name() {
                return b_team_name;
            }

            public void setB_team_name(String b_team_name) {
                this.b_team_name = b_team_name;
            }

            public String getB_team_logo() {
                return b_team_logo;
            }

            public void setB_team_logo(String b_team_logo) {
                this.b_team_logo = b_team_logo;
            }

            /**
             * For introspection, "A_team_name" has '_' as its second character, which is not upper
             * case, so the first letter is lowercased to give the property "a_team_name", equal to
             * the field. The b_ accessors behave the same way.
             */
            public String getA_team_name() {
                return a_team_name;
            }

            public void setA_team_name(String a_team_name) {
                this.a_team_name = a_team_name;
            }

            public String getA_team_logo() {
                return a_team_logo;
            }

            /**
             * Stores the reference as given; null is accepted and simply reads back as null.
             */
            public void setA_team_logo(String a_team_logo) {
                this.a_team_logo = a_team_logo;
            }
        }
    }

}
