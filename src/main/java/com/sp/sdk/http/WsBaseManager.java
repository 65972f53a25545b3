/*
 * Keeps at most one WebSocket, opened on the shared OkHttp client with this object as listener.
 * connect, sendCallBack and wbsClose are synchronized on the manager, so opening, sending and
 * closing never interleave.
 */
package com.sp.sdk.http;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.LogUtil;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's WebSocket: each pushed {"type":…,"data":{…}} goes to MasterAPI.ADPush.
 */
public class WsBaseManager extends WebSocketListener {
    private final OkHttpClient client;
    private WebSocket webSocket;

    WsBaseManager(OkHttpClient client) {
        this.client = client;
    }

    public synchronized void connect(String username) {
        // Closing first means a second connect never leaves two sockets open.
        wbsClose();
        HttpUrl url = HttpUrl.get(Constant.BASE_URL + Constant.WEBSOCKET_URL).newBuilder()
                .addQueryParameter("username", username).build();
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), this);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            JSONObject message = new JSONObject(text);
            // A frame lacking type or an object data makes getString or getJSONObject throw; it is
            // logged and dropped.
            MasterAPI.getInstance().ADPush(message.getString("type"), message.getJSONObject("data"));
        } catch (Exception e) {
            LogUtil.e(Constant.TAG, "ws message: " + e);
        }
    }

    /**
     * Acknowledges a pushed order.
     */
    public synchronized void sendCallBack(String orderId) {
        if (webSocket != null) {
            try {
                webSocket.send(new JSONObject().put("type", "callback").put("order_id", orderId).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void wbsClose() {
        if (webSocket != null) {
            // Code 1000 is a normal closure; clearing the field makes later sendCallBack calls do
            // nothing.
            webSocket.close(1000, "close");
            webSocket = null;
        }
    }
}
