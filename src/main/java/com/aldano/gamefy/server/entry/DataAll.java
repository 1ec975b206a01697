package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class DataAll implements Serializable {

    private String id;
    private String team_name;

    public String getId() {
        return id;
    }

    public String getTeam_name() {
        return team_name;
    }
}
