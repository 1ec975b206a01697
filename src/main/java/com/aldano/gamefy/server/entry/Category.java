/*
 * Serializable category record, built either empty and filled through setters, or from a
 * JSONObject that sets four of its fields.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

import org.json.JSONObject;

public class Category implements Serializable {
	private static final long serialVersionUID = 8231428111791039098L;
	private int gid;
	private int type_id;
	private String liveClassTitle;
	private String icon;
	private boolean isChecked;
	private String backimg;
	private String des;
	private String icon2;

	public Category(){

	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * The name accessors read and write liveClassTitle.
	 */
	public String getName() {
		return liveClassTitle;
	}

	public void setName(String liveClassTitle) {
		this.liveClassTitle = liveClassTitle;
	}

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

	public String getBackimg() {
		return backimg;
	}

	public void setBackimg(String backimg) {
		this.backimg = backimg;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getIcon2() {
		return icon2;
	}

	public void setIcon2(String icon2) {
		this.icon2 = icon2;
	}

	/**
	 * A null js leaves every field at its default. Otherwise id goes to gid and name to
	 * liveClassTitle; optInt gives 0 and optString gives "" when a key is missing. type_id has no
	 * accessor and can be set only here.
	 */
	public Category(JSONObject js){
		if (js!=null){
			gid = js.optInt("id",0);
			type_id = js.optInt("type_id",0);
			liveClassTitle = js.optString("name");
			icon = js.optString("logo");
		}
	}
}
