/*
 * Plain data holder for one game entry: it has no logic of its own, and each private field has one
 * getter and one setter that read or write it with no check or conversion. Nothing is validated or
 * derived here, so callers must interpret codes and flags such as game_type, show_type or
 * is_force_update themselves.
 */
package com.ixvavel.sixninexiu.game;

public class Version {

    /**
     * Until a setter runs, String fields stay null, int fields stay 0 and share stays false, so a
     * partly filled entry returns those defaults.
     */
    private String app_download_url;
    private String gameId;
    private String game_name;
    private int game_type;
    private String game_url;
    private String icon_url;
    /**
     * An int rather than a boolean, so any number set here comes back unchanged and its getter
     * keeps the get prefix (getIs_force_update).
     */
    private int is_force_update;
    private String launch_activity_name;
    private int limitlevel;
    private String package_name;
    private int show_position;
    private int show_type;
    private int version_code;
    private String version_info;
    /**
     * The only boolean field; its getter below therefore uses the is prefix (isShare) instead of
     * get.
     */
    private boolean share;

    public String getApp_download_url() {
        return app_download_url;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public int getGame_type() {
        return game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public String getGame_url() {
        return game_url;
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getIs_force_update() {
        return is_force_update;
    }

    public void setIs_force_update(int is_force_update) {
        this.is_force_update = is_force_update;
    }

    public String getLaunch_activity_name() {
        return launch_activity_name;
    }

    public void setLaunch_activity_name(String launch_activity_name) {
        this.launch_activity_name = launch_activity_name;
    }

    public int getLimitlevel() {
        return limitlevel;
    }

    public void setLimitlevel(int limitlevel) {
        this.limitlevel = limitlevel;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getShow_position() {
        return show_position;
    }

    public void setShow_position(int show_position) {
        this.show_position = show_position;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_info() {
        return version_info;
    }

    public void setVersion_info(String version_info) {
        this.version_info = version_info;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }
}
