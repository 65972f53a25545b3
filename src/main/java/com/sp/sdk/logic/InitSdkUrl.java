package com.sp.sdk.logic;

/**
 * Not a decoder. ENVIRONMENT 0 (the test setup) would un-hide the SDK's own hidden test address
 * here; that address and its key are not shipped, so this only refuses. ENVIRONMENT 1 takes the
 * address from SDK_URL in sdk_config.properties.
 */
public class InitSdkUrl {

    public static String Decrypt(String data, String key) {
        throw new UnsupportedOperationException("the test environment's address is not shipped; use ENVIRONMENT=1 and SDK_URL");
    }
}
