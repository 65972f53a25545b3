/*
 * Sends form POSTs through one shared OkHttpClient and turns each answer into a callback: the body
 * is parsed with Gson into the type the callback declares and its top-level "msg" is pulled out.
 * Cookies live in a static per-host map used by every request of that client, which the WebSocket
 * manager also shares; getInstance creates the singleton lazily and cleanCookie empties the map.
 */
package com.sp.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts form fields and hands the JSON answer to an OKHttpCallback.
 */
public class OkHttp {
    private static OkHttp instance;
    /**
     * Static and guarded by synchronizing on itself, since OkHttp calls the jar from its worker
     * threads.
     */
    private static final Map<String, List<Cookie>> cookies = new HashMap<String, List<Cookie>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    public WsBaseManager wsBaseManager;

    private OkHttp() {
        client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                synchronized (cookies) {
                    cookies.put(url.host(), list);
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                synchronized (cookies) {
                    List<Cookie> list = cookies.get(url.host());
                    return list != null ? list : new ArrayList<Cookie>();
                }
            }
        }).build();
        wsBaseManager = new WsBaseManager(client);
    }

    public static synchronized OkHttp getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttp();
        }
        return instance;
    }

    public static void cleanCookie() {
        synchronized (cookies) {
            cookies.clear();
        }
    }

    /**
     * Posts asynchronously. The callback runs on OkHttp's thread, or on the UI thread when
     * onUiThread is true.
     */
    public <T> void post(String url, OkHttpParams params, final boolean onUiThread, final OKHttpCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        // Fields go out in insertion order and as String.valueOf text: {uid=7, name=null} is sent
        // as uid=7&name=null.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(onUiThread, failure(callback, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Runnable result;
                try {
                    // Read before the status check; a 404 then becomes IOException "HTTP 404 "
                    // plus the URL and reaches onFailure.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    Type type = dataType(callback);
                    final T data = (T) (type == null ? body : new Gson().fromJson(body, type));
                    // An absent msg gives an empty string; a body that is not a JSON object, say
                    // an array, throws here and fails the call.
                    final String msg = new JSONObject(body).optString("msg");
                    result = new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(msg, data);
                        }
                    };
                } catch (Exception e) {
                    // Only parsing errors land here; an exception thrown by the callback itself
                    // escapes, because deliver runs after this block.
                    result = failure(callback, e);
                } finally {
                    response.close();
                }
                deliver(onUiThread, result);
            }
        });
    }

    private static Runnable failure(final OKHttpCallback<?> callback, final Exception e) {
        return new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        };
    }

    /**
     * Posting to the main looper means the callback runs later, after onResponse returns; the
     * inline branch runs it on OkHttp's dispatcher thread, where views must not be touched.
     */
    private void deliver(boolean onUiThread, Runnable runnable) {
        if (onUiThread) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The T that the callback's class gives, or null where it gives none (or String).
     */
    private static Type dataType(OKHttpCallback<?> callback) {
        // Only interfaces the callback's own class declares are checked and the first
        // parameterized one decides: new OKHttpCallback<LoginResult>() yields LoginResult, Object
        // yields null, and a class inheriting the interface from a superclass also yields null.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                return arg == String.class || arg == Object.class ? null : arg;
            }
        }
        return null;
    }

    public void wbsClose() {
        wsBaseManager.wbsClose();
    }
}
