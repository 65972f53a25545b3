/*
 * Typed reads over a shared map: a missing key yields the text "null", so getInt then throws
 * NumberFormatException.
 */
package com.sp.sdk.entity;

import java.util.Map;

public class ConfigParams {
    private final Map<?, ?> params;

    public ConfigParams(Map<?, ?> params) {
        this.params = params;
    }

    public int getInt(String key) {
        return Integer.parseInt(getString(key));
    }

    public String getString(String key) {
        return String.valueOf(params.get(key));
    }
}
