/*
 * Read-only wrapper whose data field holds the notice details: status, long start and end times,
 * type, text and link. getData returns null when no data object was filled, so callers check it
 * first.
 */
package com.sp.sdk.entity;

public class Notice {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private long startTime;
        private long endTime;
        private int type;
        private String notice;
        private String link;

        public int getStatus() {
            return status;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getType() {
            return type;
        }

        public String getNotice() {
            return notice;
        }

        public String getLink() {
            return link;
        }
    }
}
