package com.sp.sdk.http;

/**
 * data is the whole answer parsed into T, or the raw body where T is not given.
 */
public interface OKHttpCallback<T> {
    void onSuccess(String msg, T data);

    void onFailure(Exception e);
}
