/*
 * Serializable bean comparing two teams side by side: each a_ field has a b_ twin holding the same
 * statistic for the other team, read and written only through accessors. Names, logos and ranks
 * are text; KDA, average kills and average last hits are doubles.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

public class MatchDataBean implements Serializable {
    private String a_team_name;//队名称
    private String a_team_logo;//队Logo
    /**
     * Stored as double so averages and ratios keep their fractions, e.g. 3.5 kills per game.
     */
    private double a_kda;//KDA
    private double a_avg_kill;//平均击杀数
    private double a_avg_last_hit;//平均正向补刀数
    /**
     * Rank is text, not a number, so sorting by it compares strings and "10" sorts before "9".
     */
    private String a_team_rank;//排名
    private String b_team_name;//队名称
    private String b_team_logo;//队Logo
    private double b_kda;//KDA
    private double b_avg_kill;//平均击杀数
    private double b_avg_last_hit;//平均正向补刀数

    /**
     * Accessors for the b_ team come before the a_ ones, and b_team_rank's field is declared
     * further down; field order has no effect on behavior.
     */
    public String getB_team_logo() {
        return b_team_logo;
    }

    public void setB_team_logo(String b_team_logo) {
        this.b_team_logo = b_team_logo;
    }

    public String getB_team_name() {
        return b_team_name;
    }

    public void setB_team_name(String b_team_name) {
        this.b_team_name = b_team_name;
    }

    public String getB_team_rank() {
        return b_team_rank;
    }

    public void setB_team_rank(String b_team_rank) {
        this.b_team_rank = b_team_rank;
    }

    /**
     * Declared after its accessors, which Java allows; it starts null like the other text fields.
     */
    private String b_team_rank;//排名

    public String getA_team_name() {
        return a_team_name;
    }

    public void setA_team_name(String a_team_name) {
        this.a_team_name = a_team_name;
    }

    public double getA_avg_kill() {
        return a_avg_kill;
    }

    public void setA_avg_kill(double a_avg_kill) {
        this.a_avg_kill = a_avg_kill;
    }

    public String getA_team_logo() {
        return a_team_logo;
    }

    public void setA_team_logo(String a_team_logo) {
        this.a_team_logo = a_team_logo;
    }

    public double getA_kda() {
        return a_kda;
    }

    public void setA_kda(double a_kda) {
        this.a_kda = a_kda;
    }

    public double getA_avg_last_hit() {
        return a_avg_last_hit;
    }

    public void setA_avg_last_hit(double a_avg_last_hit) {
        this.a_avg_last_hit = a_avg_last_hit;
    }

    public double getB_kda() {
        return b_kda;
    }

    public void setB_kda(double b_kda) {
        this.b_kda = b_kda;
    }

    public double getB_avg_kill() {
        return b_avg_kill;
    }

    public void setB_avg_kill(double b_avg_kill) {
        this.b_avg_kill = b_avg_kill;
    }

    public String getA_team_rank() {
        return a_team_rank;
    }

    public void setA_team_rank(String a_team_rank) {
        this.a_team_rank = a_team_rank;
    }

    public double getB_avg_last_hit() {
        return b_avg_last_hit;
    }

    public void setB_avg_last_hit(double b_avg_last_hit) {
        this.b_avg_last_hit = b_avg_last_hit;
    }
}
