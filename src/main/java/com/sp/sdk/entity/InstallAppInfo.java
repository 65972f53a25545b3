/*
 * Immutable result pairing an installed flag with a long version code, both set once by the
 * constructor.
 */
package com.sp.sdk.entity;

public class InstallAppInfo {
    private final boolean install;
    private final long versionCode;

    public InstallAppInfo(boolean install, long versionCode) {
        this.install = install;
        this.versionCode = versionCode;
    }

    public boolean isInstall() {
        return install;
    }

    public long getVersionCode() {
        return versionCode;
    }
}
