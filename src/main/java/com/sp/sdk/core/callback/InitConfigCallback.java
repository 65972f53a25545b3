/*
 * Callback with separate success and failure methods, each given code and message.
 */
package com.sp.sdk.core.callback;

public interface InitConfigCallback {
    void onResult(int code, String msg);

    void onFailure(int code, String msg);
}
