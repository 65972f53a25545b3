/*
 * Generic callback delivering an integer code with data of type T.
 */
package com.sp.sdk.core.callback;

public interface SPCallback<T> {
    void onSuccess(int code, T data);
}
