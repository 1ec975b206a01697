/*
 * Holds a tree of plain Serializable data objects: a top-level list of WatchlistEntity items, each
 * holding an ArrayList of InfoEntity, each of those an ArrayList of BobListEntity, and each of
 * those a single BobTeamEntity. No type computes or checks anything. Each setter stores the
 * reference it is given, so a list passed in is shared with the caller, not copied. Nothing is
 * initialised, so object fields start as null and ints as 0 until a setter runs. Writing the tree
 * with Java serialization needs every object reachable from it to be Serializable.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so the JVM derives one from each
 * class's shape. Adding or removing a field then makes streams written before the change fail to
 * read back with InvalidClassException.
 */
public class MatchScheduQq implements Serializable {

    /**
     * The field is declared as the List interface, so serialization succeeds only if the concrete
     * list passed to setWatchlist is itself Serializable. The capitalised field name does not
     * matter to bean introspection, which names the property watchlist from
     * getWatchlist/setWatchlist.
     */
    private List<WatchlistEntity> Watchlist;

    public List<WatchlistEntity> getWatchlist() {
        return Watchlist;
    }

    public void setWatchlist(List<WatchlistEntity> watchlist) {
        this.Watchlist = watchlist;
    }

    /**
     * As a static nested class, an instance keeps no hidden link to a MatchScheduQq, so it can be
     * created and serialized on its own.
     */
    public static class WatchlistEntity implements Serializable {

        private int gameId;
        /**
         * start_time and end_time are plain ints, and nothing checks that one comes before the
         * other; an unset value reads as 0.
         */
        private int start_time;
        private String peopImage;
        private int seasonId;
        private String background;
        private int opening_state;
        private int end_time;
        private String en_name;
        private String logo;
        private String introPic;

        /**
         * Typed as ArrayList, not List, so only an ArrayList or a subclass can be stored. Null
         * here means setInfo was never called, which is distinct from an empty list.
         */
        private ArrayList<InfoEntity> info;

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        /**
         * Accessor names keep the fields' underscore spellings. Bean introspection turns
         * getStart_time into a property named start_time, so renaming the field or the accessor
         * changes that property name.
         */
        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public String getPeopImage() {
            return peopImage;
        }

        public void setPeopImage(String peopImage) {
            this.peopImage = peopImage;
        }

        public int getSeasonId() {
            return seasonId;
        }

        public void setSeasonId(int seasonId) {
            this.seasonId = seasonId;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public int getOpening_state() {
            return opening_state;
        }

        public void setOpening_state(int opening_state) {
            this.opening_state = opening_state;
        }

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public String getEn_name() {
            return en_name;
        }

        public void setEn_name(String en_name) {
            this.en_name = en_name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getIntroPic() {
            return introPic;
        }

        public void setIntroPic(String introPic) {
            this.introPic = introPic;
        }

        public ArrayList<InfoEntity> getInfo() {
            return info;
        }

        public void setInfo(ArrayList<InfoEntity> info) {
            this.info = info;
        }

        public static class InfoEntity implements Serializable {
            private int room_id;
            /**
             * vid and play_url are typed Object, so any value is accepted. Serializing the tree
             * throws NotSerializableException if the value held here does not implement
             * Serializable.
             */
            private Object vid;
            private int resultId;
            private Object play_url;

            private ArrayList<BobListEntity> bobList;

            public int getRoom_id() {
                return room_id;
            }

            public void setRoom_id(int room_id) {
                this.room_id = room_id;
            }

            public Object getVid() {
                return vid;
            }

            public void setVid(Object vid) {
                this.vid = vid;
            }

            public int getResultId() {
                return resultId;
            }

            public void setResultId(int resultId) {
                this.resultId = resultId;
            }

            public Object getPlay_url() {
                return play_url;
            }

            public void setPlay_url(Object play_url) {
                this.play_url = play_url;
            }

            public ArrayList<BobListEntity> getBobList() {
                return bobList;
            }

            public void setBobList(ArrayList<BobListEntity> bobList) {
                this.bobList = bobList;
            }

            /**
             * Pairs the a_team_name and a_team_logo strings with one nested BobTeamEntity, which
             * stays null until setBob_team is called.
             */
            public static class BobListEntity implements Serializable {
                private String a_team_name;
                private String a_team_logo;

                private BobTeamEntity bob_team;

                public String getA_team_name() {
                    return a_team_name;
                }

                public void setA_team_name(String a_team_name) {
                    this.a_team_name = a_team_name;
                }

                public String getA_team_logo() {
                    return a_team_logo;
                }

                public void setA_team_logo(String a_team_logo) {
                    this.a_team_logo = a_team_logo;
                }

                public BobTeamEntity getBob_team() {
                    return bob_team;
                }

                public void setBob_team(BobTeamEntity bob_team) {
                    this.bob_team = bob_team;
                }

                /**
                 * All seven fields are unchecked ints, so zero or negative values are accepted as
                 * given; 0 is also what an unset field reads as.
                 */
                public static class BobTeamEntity implements Serializable {
                    private int id;
                    private int result_id;
                    private int team_id;
                    private int rank;
                    private int size;
                    private int expand_num;
                    private int swallow_num;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public int getResult_id() {
                        return result_id;
                    }

                    public void setResult_id(int result_id) {
                        this.result_id = result_id;
                    }

                    public int getTeam_id() {
                        return team_id;
                    }

                    public void setTeam_id(int team_id) {
                        this.team_id = team_id;
                    }

                    public int getRank() {
                        return rank;
                    }

                    public void setRank(int rank) {
                        this.rank = rank;
                    }

                    public int getSize() {
                        return size;
                    }

                    public void setSize(int size) {
                        this.size = size;
                    }

                    public int getExpand_num() {
                        return expand_num;
                    }

                    public void setExpand_num(int expand_num) {
                        this.expand_num = expand_num;
                    }

                    public int getSwallow_num() {
                        return swallow_num;
                    }

                    public void setSwallow_num(int swallow_num) {
                        this.swallow_num = swallow_num;
                    }
                }
            }
        }
    }

}
