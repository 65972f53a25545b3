/*
 * Read-only answer with status, reward status and nested RepackData; getData is null when absent.
 */
package com.sp.sdk.entity;

public class RepackBean {
    private int status;
    private int reward_status;
    private RepackData data;

    public int getStatus() {
        return status;
    }

    public int getReward_status() {
        return reward_status;
    }

    public RepackData getData() {
        return data;
    }
}
