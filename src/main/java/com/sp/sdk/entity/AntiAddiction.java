/*
 * Plain bean for one ANTI_ADDICTION row, filled and read by AntiAddictionDao: a nullable row id,
 * user name and date text, a long time value and two flags, all mutable.
 */
package com.sp.sdk.entity;

/**
 * Today's online time of one user, kept by greenDAO in the ANTI_ADDICTION table.
 */
public class AntiAddiction {
    /**
     * Null until AntiAddictionDao inserts the entity and writes the generated row id back.
     */
    private Long id;
    private String username;
    private String online_date;
    private long online_time;
    private boolean is_tip;
    private boolean is_upoffline;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOnline_date() {
        return online_date;
    }

    public void setOnline_date(String online_date) {
        this.online_date = online_date;
    }

    public long getOnline_time() {
        return online_time;
    }

    public void setOnline_time(long online_time) {
        this.online_time = online_time;
    }

    /**
     * isIs_tip and getIs_upoffline are the accessor names the DAO calls; renaming them breaks it.
     */
    public boolean isIs_tip() {
        return is_tip;
    }

    public void setIs_tip(boolean is_tip) {
        this.is_tip = is_tip;
    }

    public boolean getIs_upoffline() {
        return is_upoffline;
    }

    public void setIs_upoffline(boolean is_upoffline) {
        this.is_upoffline = is_upoffline;
    }
}
