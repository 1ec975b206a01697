package com.aldano.gamefy.server.entry;

import java.io.Serializable;
public class DataAll implements Serializable {

    private int id;
    private String team_name;

    public int getId() {
        return id;
    }

    public String getTeam_name() {
        return team_name;
    }

    /** 战队数据列表 */
    public static java.util.ArrayList<DataAll> formatTeam(String json) {
        return format(json);
    }

    /** 选手数据列表 */
    public static java.util.ArrayList<DataAll> formatPerson(String json) {
        return format(json);
    }

    /** 取应答中的 list（没有时取 data）数组，每项转为 DataAll */
    private static java.util.ArrayList<DataAll> format(String json) {
        java.util.ArrayList<DataAll> list = new java.util.ArrayList<>();
        try {
            org.json.JSONObject object = new org.json.JSONObject(json);
            org.json.JSONArray array = object.optJSONArray("list");
            if (array == null) array = object.optJSONArray("data");
            if (array == null) return list;
            com.google.gson.Gson gson = new com.google.gson.Gson();
            for (int i = 0; i < array.length(); i++) {
                org.json.JSONObject item = array.optJSONObject(i);
                if (item != null) list.add(gson.fromJson(item.toString(), DataAll.class));
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
