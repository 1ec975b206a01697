/*
 * Holds a player's recent-match list as a response bean: the imported ResponseResult base carries
 * the status, data wraps a list, and each list entry holds one match's stats plus a nested hero
 * Player. The classes only store what a deserializer or caller passes to the setters; no field is
 * computed or checked, so any key absent from the payload stays at its Java default (null, 0,
 * false).
 */
package com.aldano.game.server.entry;

import com.aldano.gamefy.server.entry.ResponseResult;

import java.util.List;

/**
 * 玩家最近比赛
 */
public class PlayerRecentMatchResult extends ResponseResult {
    /**
     * Null until setData is called, so readers must check it before reaching the list.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * May be null as well as empty; nothing here creates a default list.
         */
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }

        public void setList(List<Item> list) {
            this.list = list;
        }

        /**
         * One match row; the field names keep the payload's snake_case form, matching the sample
         * keys listed below, so renaming a field breaks any mapping that fills it by name.
         */
        public static class Item {
            /**
             * hero : {"id":220,"lang_name":{"zh-CN":"月之骑士"},"hero_id":"heros_180582","name":"wind_monk","img":"..."}
             * match_time : 1516344886
             * gold_per_min : 416
             * assists : 1
             * win : false
             * match_id : 1130182340105245
             * last_hits : 91
             * kda : 1.25
             * hero_damage : 3064
             * xp_per_min : 336
             * deaths : 3
             * game_mode : 1
             * kills : 2
             * denies : 1
             */

            private Player hero;//英雄信息
            private long match_time;//比赛时间
            private int gold_per_min;//金钱
            private int assists;//助攻数
            private boolean win;//1=赢，0=输
            /**
             * Held as text, so the 16-digit sample id 1130182340105245, which is beyond int range,
             * is kept without any numeric conversion.
             */
            private String match_id;//比赛id
            private int last_hits;//补刀
            /**
             * Read as given; no method here derives it from kills, deaths or assists.
             */
            private float kda;//kda
            private int hero_damage;//英雄伤害
            private int xp_per_min;//获取经验值
            private int deaths;//死亡数
            /**
             * Only 0 and 1 are described; any other value passes through unchecked.
             */
            private int game_mode;//1=比赛模式，0=匹配模式
            private int kills;//击杀数
            private int denies;//反补

            public Player getHero() {
                return hero;
            }

            public void setHero(Player hero) {
                this.hero = hero;
            }

            public long getMatch_time() {
                return match_time;
            }

            public void setMatch_time(long match_time) {
                this.match_time = match_time;
            }

            public int getGold_per_min() {
                return gold_per_min;
            }

            public void setGold_per_min(int gold_per_min) {
                this.gold_per_min = gold_per_min;
            }

            public int getAssists() {
                return assists;
            }

            public void setAssists(int assists) {
                this.assists = assists;
            }

            public boolean isWin() {
                return win;
            }

            public void setWin(boolean win) {
                this.win = win;
            }

            public String getMatch_id() {
                return match_id;
            }

            public void setMatch_id(String match_id) {
                this.match_id = match_id;
            }

            public int getLast_hits() {
                return last_hits;
            }

            public void setLast_hits(int last_hits) {
                this.last_hits = last_hits;
            }

            public float getKda() {
                return kda;
            }

            public void setKda(float kda) {
                this.kda = kda;
            }

            public int getHero_damage() {
                return hero_damage;
            }

            public void setHero_damage(int hero_damage) {
                this.hero_damage = hero_damage;
            }

            public int getXp_per_min() {
                return xp_per_min;
            }

            public void setXp_per_min(int xp_per_min) {
                this.xp_per_min = xp_per_min;
            }

            public int getDeaths() {
                return deaths;
            }

            public void setDeaths(int deaths) {
                this.deaths = deaths;
            }

            public int getGame_mode() {
                return game_mode;
            }

            public void setGame_mode(int game_mode) {
                this.game_mode = game_mode;
            }

            public int getKills() {
                return kills;
            }

            public void setKills(int kills) {
                this.kills = kills;
            }

            public int getDenies() {
                return denies;
            }

            public void setDenies(int denies) {
                this.denies = denies;
            }
        }
    }
}
