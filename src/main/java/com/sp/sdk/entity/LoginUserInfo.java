/*
 * Read-only login answer with status, message, session id and timestamp, plus a nested User
 * carrying username, phone, idCard and token. With getters only, values come from field-filling
 * parsing; getUser returns null when no user object was filled.
 */
package com.sp.sdk.entity;

public class LoginUserInfo {
    private int status;
    private String msg;
    private String sessionId;
    private long timestamp;
    private User user;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public User getUser() {
        return user;
    }

    /**
     * Static so it can be created without an outer instance.
     */
    public static class User {
        private String username;
        private String phone;
        private String idCard;
        private String token;

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getToken() {
            return token;
        }
    }
}
