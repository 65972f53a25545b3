/*
 * Read-only settings holder: private fields with getters and no setters or constructor, so values
 * arrive only through field-filling parsers such as Gson; otherwise each getter returns false, 0
 * or null.
 */
package com.sp.sdk.entity;

public class ConfigInfo {
    private boolean antiAddictionReportMock;
    private int adultVerifySkip;
    private String quitCopywriting;
    private int loginSwift;
    private int antiAddiction;
    private String loginVerifyStart;
    private String loginVerifyEnd;

    public boolean getAntiAddictionReportMock() {
        return antiAddictionReportMock;
    }

    public int getAdultVerifySkip() {
        return adultVerifySkip;
    }

    public String getQuitCopywriting() {
        return quitCopywriting;
    }

    public int getLoginSwift() {
        return loginSwift;
    }

    public int getAntiAddiction() {
        return antiAddiction;
    }

    public String getLoginVerifyStart() {
        return loginVerifyStart;
    }

    public String getLoginVerifyEnd() {
        return loginVerifyEnd;
    }
}
