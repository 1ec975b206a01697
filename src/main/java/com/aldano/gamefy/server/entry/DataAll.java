/*
 * Turns a stats response into rows and each row into display columns. formatTeam and formatPerson
 * both delegate to format, which maps every Watchlist item with Gson. In team mode the fields come
 * from the item's nested team object, while win and lose come from the item itself. getFigures
 * then picks a row's columns by type and gid, deriving the games count and, for gid 3 teams, a win
 * rate.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class DataAll implements Serializable {

    private int id;
    private String team_name;
    private String player_name;
    /** 战队的胜、负场，在赛季队伍列表里与 team 并列（同 TakeTeam） */
    private int win;
    private int lose;
    /** 各项数据，名称同 TakeTeam / TeamPlayer / TeamInfo 的字段，按应答原样显示 */
    private String kda, avg_kill, avg_death, fb_rate, avg_game_time, avg_money, mpm, dpm, avg_last_hit, team_rank,
            devour, average_death, field_pricking, avg_moneye, mvp, appear_times, attend_rate, most_kill, most_death, avg_ass;

    public int getId() {
        return id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getPlayer_name() {
        return player_name;
    }

    /**
     * 右侧各列的数据，顺序同 MatchDataFragment.updateTitles / MatchDataPersonActivity.initTeamOrPlayer
     * 的表头；type 0 战队，1 个人，gid 为游戏
     */
    public String[] getFigures(int type, int gid) {
        String games = String.valueOf(win + lose);
        if (type == 0) {
            if (gid == 2) return new String[]{kda, games, avg_kill, avg_death, fb_rate, avg_game_time, avg_money, mpm, team_rank};
            // The win rate is an integer percent, rounded down and guarded against zero games: win
            // 2, lose 1 gives 200 / 3 = 66, shown as "66%", and win and lose both 0 give "0%".
            if (gid == 3) return new String[]{kda, games, (win + lose == 0 ? 0 : win * 100 / (win + lose)) + "%", avg_kill, avg_death, dpm, avg_game_time, mpm, avg_last_hit, team_rank};
            if (gid == 4) return new String[]{mvp, games, devour, average_death, field_pricking, avg_moneye, team_rank};
        } else {
            if (gid == 2 || gid == 3) return new String[]{kda, appear_times, attend_rate, avg_kill, most_kill, avg_death, most_death, avg_ass};
            if (gid == 4) return new String[]{kda, appear_times, devour, avg_death, field_pricking};
        }
        // Any pair not matched above, such as type 0 with gid 1, falls back to a single kda
        // column.
        return new String[]{kda};
    }

    /** 战队数据列表：data.Watchlist 每项的 team，带上它的胜负场 */
    public static java.util.ArrayList<DataAll> formatTeam(String json) {
        return format(json, true);
    }

    /** 选手数据列表：data.Watchlist 每项（同 TeamPlayer） */
    public static java.util.ArrayList<DataAll> formatPerson(String json) {
        return format(json, false);
    }

    /** 取应答 data 中的 Watchlist 数组，每项转为 DataAll */
    private static java.util.ArrayList<DataAll> format(String json, boolean team) {
        java.util.ArrayList<DataAll> list = new java.util.ArrayList<>();
        try {
            org.json.JSONObject data = new org.json.JSONObject(json).optJSONObject("data");
            org.json.JSONArray array = data == null ? null : data.optJSONArray("Watchlist");
            // A missing data object or Watchlist array gives an empty list, never null.
            if (array == null) return list;
            com.google.gson.Gson gson = new com.google.gson.Gson();
            for (int i = 0; i < array.length(); i++) {
                org.json.JSONObject item = array.optJSONObject(i);
                // A null item, or a team item without a team object, gives a null row, which the
                // check below skips.
                org.json.JSONObject row = item != null && team ? item.optJSONObject("team") : item;
                if (row == null) continue;
                DataAll entry = gson.fromJson(row.toString(), DataAll.class);
                if (team) {
                    // These are set after Gson, so the outer values replace anything read from the
                    // team object, and a missing key gives 0; in person mode win and lose keep
                    // their Gson values.
                    entry.win = item.optInt("win");
                    entry.lose = item.optInt("lose");
                }
                list.add(entry);
            }
        } catch (org.json.JSONException e) {
            // Malformed JSON is printed, and the list built so far is returned.
            e.printStackTrace();
        }
        return list;
    }
}
