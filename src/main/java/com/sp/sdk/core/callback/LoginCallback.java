/*
 * Callback receiving an integer result code and a message text.
 */
package com.sp.sdk.core.callback;

public interface LoginCallback {
    void onResult(int code, String msg);
}
