/*
 * Envelope with an int code and a Data holding a list of Item entries, each with an id,
 * matchSeasonId, zhName, name, pic and startTime. There is no msg field. Its Item is a separate
 * class from GameMatch even though both carry zhName and a long startTime, so values move between
 * them only by copying field by field.
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class HomeDataMatchResult implements Serializable {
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
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }

        public void setList(List<Item> list) {
            this.list = list;
        }

        public static class Item implements Serializable {
            private int id;
            /**
             * An int kept apart from id. Nothing here checks that it refers to anything.
             */
            private int matchSeasonId;
            private String zhName;
            private String name;
            private String pic;
            /**
             * A long like GameMatch.startTime. It defaults to 0 when unset.
             */
            private long startTime;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getMatchSeasonId() {
                return matchSeasonId;
            }

            public void setMatchSeasonId(int matchSeasonId) {
                this.matchSeasonId = matchSeasonId;
            }

            public String getZhName() {
                return zhName;
            }

            public void setZhName(String zhName) {
                this.zhName = zhName;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }
        }
    }
}
