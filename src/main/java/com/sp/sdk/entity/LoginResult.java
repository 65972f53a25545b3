/*
 * Mutable login outcome: integer status, user name, session id, token, message and a long
 * timestamp, each with a getter and setter. Unlike LoginUserInfo, the user fields sit directly on
 * this object rather than in a nested User.
 */
package com.sp.sdk.entity;

public class LoginResult {
    private int status;
    private String username;
    private String sessionId;
    private String token;
    private String msg;
    private long timestamp;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
