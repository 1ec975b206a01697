/*
 * Holds one player's match line: player and hero references, kill, death, assist, last hit and
 * deny counts, per-minute gold and xp, kda, two double fields and an item list.
 */
package com.aldano.game.server.entry;

import java.util.List;

public class MatchPlayer {

    public PlayerBean player;
    public HeroBean hero;
    public int kills;
    public int deaths;
    public int assists;
    public int last_hits;
    public int denies;
    /**
     * Stored rather than computed from kills, deaths and assists, so it can disagree with them.
     */
    public float kda;
    public int gold_per_min;
    public int xp_per_min;
    public double fight_per;
    public double damage_per;
    public List<ItemsBean> items;

    public class PlayerBean {
        public String name;
        public String logo;
        public String id;
        public String team_id;
    }

    public class HeroBean {
        public int id;
        public String name;
        public String logo;
        public int order;
    }

    public class ItemsBean {
        public int id;
        public String name;
        public String logo;
    }

}
