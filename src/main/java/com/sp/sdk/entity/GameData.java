/*
 * Mutable bean of an integer data type, a server id and a level, the last two kept as strings.
 */
package com.sp.sdk.entity;

public class GameData {
    private int dataType;
    private String serverid;
    private String level;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
