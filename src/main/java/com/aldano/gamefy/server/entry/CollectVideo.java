/*
 * Serializable record for one collected video, built empty for setters or from a JSONObject. The
 * keys present in that JSONObject decide both videoType and which keys fill each field.
 */
package com.aldano.gamefy.server.entry;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 收藏视频实体
 */
public class CollectVideo implements Serializable{

	/**
	 * Stays 0 for an object built with no arguments or from a null JSONObject; the JSON
	 * constructor sets 1, 2 or 3.
	 */
	private int videoType;
	private int vid;
	private String title;
	private String coverImage;
	private int duration;
	private String nickName;
	private String plateName;

	public CollectVideo(){

	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPlateName() {
		return plateName;
	}

	public void setPlateName(String plateName) {
		this.plateName = plateName;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	// 根据返回字段区分视频类型
	public CollectVideo(JSONObject json){
		if (json!=null){
			// Order matters: a JSON holding both program_id and coverImage is taken as type 2, and
			// coverImage is checked only when program_id is absent.
			if (json.has("program_id")){
				videoType = 2;
				vid = json.optInt("vid",0);
				title = json.optString("name");
				coverImage = json.optString("pic");
				duration = json.optInt("duration");
				nickName = json.optString("nickname");
				plateName = json.optString("program_name");
			}else if (json.has("coverImage")){
				// For example, {"id":7,"coverImage":"a.jpg","title":"x"} gives videoType 3, vid 7,
				// coverImage a.jpg and plateName "". This shape reads vid from id, not from vid.
				videoType = 3;
				vid = json.optInt("id",0);
				title = json.optString("title");
				coverImage = json.optString("coverImage");
				duration = json.optInt("duration");
				nickName=json.optString("nickname");
				plateName = "";
			}else{
				// Fallback for any other shape: the cover comes from harPic and plateName from
				// tags, and optInt without a default gives 0 when duration is missing.
				videoType = 1;
				vid = json.optInt("vid",0);
				title = json.optString("title");
				coverImage = json.optString("harPic");
				duration = json.optInt("duration");
				nickName = json.optString("nickname");
				plateName = json.optString("tags");
			}
		}
	}
}
