/*
 * Mutable pair of a name string and a data string, both null until set.
 */
package com.sp.sdk.entity;

public class CPParams {
    private String cpName;
    private String cpData;

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getCPData() {
        return cpData;
    }

    public void setCPData(String cpData) {
        this.cpData = cpData;
    }
}
