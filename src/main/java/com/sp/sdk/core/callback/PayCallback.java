/*
 * Single-method callback handed an integer code plus a message string.
 */
package com.sp.sdk.core.callback;

public interface PayCallback {
    void onResult(int code, String msg);
}
