package com.sp.sdk.http;

import java.util.LinkedHashMap;

/**
 * The form fields of one request.
 */
public class OkHttpParams extends LinkedHashMap<String, Object> {
}
