/*
 * Mutable holder of nine game launch settings. Only gameId, referer and _server can be read back;
 * the other fields have setters only and surface just in toString. _server and server are separate
 * fields.
 */
package com.sp.sdk.entity;

public class GameParams {
    private String gameId;
    private String referer;
    private String union;
    private String developerServer;
    private String ad_param;
    private int platform;
    private String _server;
    private String server;
    private int screenOrientation;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public void setDeveloperServer(String developerServer) {
        this.developerServer = developerServer;
    }

    public void setAd_param(String ad_param) {
        this.ad_param = ad_param;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    @Override
    public String toString() {
        // Prints every field, nulls as "null" and unset ints as 0; with only gameId set to g1 it
        // starts GameParams{gameId=g1, referer=null, union=null and ends screenOrientation=0}.
        return "GameParams{gameId=" + gameId + ", referer=" + referer + ", union=" + union + ", developerServer=" + developerServer
                + ", ad_param=" + ad_param + ", platform=" + platform + ", _server=" + _server + ", server=" + server
                + ", screenOrientation=" + screenOrientation + "}";
    }
}
