/*
 * Pairs a GameMatch with a list of per-game records, each with an id, time, duration and a list of
 * Details holding a win flag, kills, gold, a Team and lists of Bans and Picks. All lists start
 * null, and the nested types are inner classes, so building one by hand needs an enclosing
 * instance, as in corpsInfo.new Details().
 */
package com.aldano.game.server.entry;

import java.io.Serializable;
import java.util.List;

public class CorpsInfoList implements Serializable {

    public GameMatch info;

    public List<CorpsInfo> list;

    public class CorpsInfo implements Serializable{
        public String id;
        public long time;
        public long duration;
        public List<Details> details;

        public class Details implements Serializable{
            public boolean win;
            public int kills;
            public long golds;
            public Team team;
            public List<Bans> bans;
            public List<Picks> picks;

            public class Team implements Serializable{
                public String id;
                public String name;
                public String logo;
                public int mmr;
            }
            /**
             * Bans and Picks carry the same four fields but are separate types, so code handling
             * both cannot share one parameter type.
             */
            public class Bans implements Serializable{
                public String id;
                public String name;
                public String logo;
                public int order;
            }
            public class Picks implements Serializable{
                public String id;
                public String name;
                public String logo;
                public int order;
            }

        }
    }

}
