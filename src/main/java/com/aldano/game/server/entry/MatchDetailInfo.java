/*
 * Holds one match with an id, time and duration and two side records, radiant and dire, each
 * carrying xp, gold, kills, a win flag, a team, bans, picks and MatchPlayer entries; all lists
 * start null.
 */
package com.aldano.game.server.entry;

import java.util.List;

public class MatchDetailInfo {

    public String id;
    public int time;
    public int duration;
    public RadiantBean radiant;
    public DireBean dire;

    /**
     * RadiantBean and DireBean have identical fields but are separate inner types, so one method
     * cannot take either side without duplication.
     */
    public class RadiantBean {
        public int xp;
        public int golds;
        public int kills;
        public boolean win;
        public TeamBean team;
        public List<BansBean> bans;
        public List<PicksBean> picks;
        public List<MatchPlayer> players;
    }

    public class DireBean {
        public int xp;
        public int golds;
        public int kills;
        public boolean win;
        public TeamBean team;
        public List<BansBean> bans;
        public List<PicksBean> picks;
        public List<MatchPlayer> players;
    }

    public class TeamBean {
        public String id;
        public String name;
        public String logo;
        public int mmr;
    }

    public class BansBean {
        public int id;
        public String name;
        public String logo;
        public int order;
    }

    public class PicksBean {
        public int id;
        public String name;
        public String logo;
        public int order;
    }

}
