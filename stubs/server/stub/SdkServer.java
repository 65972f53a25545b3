/*
 * Answers each HTTP request by its path, taken without the leading slash, in dispatch: the ws path
 * becomes a WebSocket that is filed under its username query value and adds each order_id it
 * receives to acks, while every other request has its body logged in calls and parsed as form
 * fields by reusing HttpUrl's query parsing. The username field picks the account, and most
 * answers are built from status, msg and data through answer, ok and fail. The first user/login
 * for a username creates its account; each login stores a new session id in sessions, which
 * user/verify and user/platform_verify then resolve through cp_data. Orders from pay/order get ids
 * SP1, SP2 and so on from orderCount. pay marks an order paid and fills first_pay, which push
 * copies; pay/push_orders returns the user's paid orders whose ids are not yet in acks.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the SDK's game server (a game's server is not rebuilt here). It keeps accounts,
 * real-name records, orders and its config answer in memory and computes each answer from the
 * request. Orders stay unpaid: only pay(orderId), a test's own call, marks one paid and pushes
 * ad_purchase for it over the user's WebSocket.
 * Run: main [port]; without a port it takes the one SDK_URL names in sdk_config.properties.
 */
public class SdkServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    /** The config answer; its other keys steer the pay switch, notice, version and rewards. */
    public JsonObject config = defaults();
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** Each request as "path?form", in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** Order ids the SDK acknowledged over the WebSocket. */
    public final List<String> acks = new CopyOnWriteArrayList<>();
    public final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();

    public SdkServer() {
        server.setDispatcher(this);
    }

    public static JsonObject defaults() {
        return JsonParser.parseString("{isOpenStartUpScheme:1,antiAddictionReportMock:false,adultVerifySkip:0,"
                + "antiAddiction:0,loginSwift:0,pay_sys:0,latest_version:3,reward_status:0,level_config:[]}").getAsJsonObject();
    }

    public static void main(String[] args) throws Exception {
        int port;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream("src/main/assets/sdk_config.properties")) {
                properties.load(in);
            }
            port = new URL(properties.getProperty("SDK_URL")).getPort();
        }
        new SdkServer().server.start(port);
        System.out.println("SdkServer on port " + port);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().substring(1);
        if (path.equals("ws")) {
            final String user = url.queryParameter("username");
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    sockets.put(user, webSocket);
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    acks.add(JsonParser.parseString(text).getAsJsonObject().get("order_id").getAsString());
                }
            });
        }
        String body = request.getBody().readUtf8();
        calls.add(path + "?" + body);
        HttpUrl form = HttpUrl.get("http://form/?" + body);
        String user = form.queryParameter("username");
        JsonObject account = user == null ? null : accounts.get(user);
        JsonObject data = new JsonObject();
        switch (path) {
            case "sdk/config":
                return ok("ok", config);
            case "sdk/version":
                data.addProperty("update", config.get("latest_version").getAsInt() > Integer.parseInt(form.queryParameter("sdk_version")) ? 1 : 0);
                data.add("content", config.get("update_text"));
                data.add("link", config.get("update_link"));
                return ok("ok", data);
            case "sdk/ad_config":
            case "game/report":
            case "user/online":
            case "pay/report":
                return ok("ok", data);
            case "user/login":
                String password = form.queryParameter("password");
                if (account == null) {
                    account = new JsonObject();
                    account.addProperty("password", password);
                    account.addProperty("token", UUID.randomUUID().toString());
                    accounts.put(user, account);
                } else if (!account.get("password").getAsString().equals(password)) {
                    return fail(1, "密码错误");
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                JsonObject profile = new JsonObject();
                profile.addProperty("username", user);
                profile.add("idCard", account.get("id_card"));
                profile.add("token", account.get("token"));
                data.addProperty("sessionId", session);
                data.addProperty("timestamp", System.currentTimeMillis());
                data.add("user", profile);
                return ok("登录成功", data);
            case "user/verify":
            case "user/platform_verify":
                String owner = sessions.get(String.valueOf(form.queryParameter("cp_data")));
                if (owner == null) {
                    return fail(1, "会话无效,请重新登录");
                }
                data.addProperty("username", owner);
                return ok("验证成功", data);
            case "user/valid":
                return account == null ? fail(1, "账号不存在") : ok("ok", data);
            case "user/real_name":
                if (account == null) {
                    return fail(12, "会话过期,请重新登陆");
                }
                String idCard = form.queryParameter("id_card");
                if (birth(idCard) == null) {
                    return fail(1, "身份证号格式错误");
                }
                account.addProperty("real_name", form.queryParameter("real_name"));
                account.addProperty("id_card", idCard);
                return ok("认证成功", data);
            case "user/certification":
                if (account == null) {
                    return fail(12, "会话过期,请重新登陆");
                }
                int age = 0;
                if (account.has("id_card")) {
                    age = Period.between(birth(account.get("id_card").getAsString()), LocalDate.now()).getYears();
                }
                int status = !account.has("id_card") ? 9 : age < 18 ? 10 : 11;
                data.addProperty("status", status);
                data.addProperty("age", age);
                return ok(status == 9 ? "您尚未实名认证" : status == 10 ? "您已实名认证,为未成年用户" : "您已实名认证,为成年用户", data);
            case "user/voucher":
                data.addProperty("voucher", account != null && account.has("voucher") ? 1 : 0);
                return ok("ok", data);
            case "game/reward":
                JsonObject reward = answer(0, "ok");
                reward.add("reward_status", config.get("reward_status"));
                data.add("level_config", config.get("level_config"));
                reward.add("data", data);
                return respond(reward);
            case "game/notice":
                return ok("ok", config.get("notice"));
            case "pay/sys":
                data.add("pay_sys", config.get("pay_sys"));
                return ok("ok", data);
            case "pay/order":
                String orderId = "SP" + orderCount.incrementAndGet();
                JsonObject order = new JsonObject();
                for (String name : form.queryParameterNames()) {
                    order.addProperty(name, form.queryParameter(name));
                }
                order.addProperty("paid", false);
                orders.put(orderId, order);
                data.addProperty("order_id", orderId);
                data.addProperty("pay_url", server.url("pay/page").newBuilder().addQueryParameter("order_id", orderId).toString());
                return ok("下单成功", data);
            case "pay/push_orders":
                JsonArray pending = new JsonArray();
                for (Map.Entry<String, JsonObject> entry : orders.entrySet()) {
                    if (entry.getValue().get("paid").getAsBoolean() && String.valueOf(user).equals(entry.getValue().get("username").getAsString())
                            && !acks.contains(entry.getKey())) {
                        pending.add(push(entry.getKey()));
                    }
                }
                return ok("ok", pending);
            case "pay/page":
            case "agreement/user":
            case "agreement/privacy":
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body>" + path + "</body></html>");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /**
     * Marks an order paid (the user's first paid order is their first pay) and pushes ad_purchase
     * for it to its user's WebSocket.
     */
    public void pay(String orderId) {
        JsonObject order = orders.get(orderId);
        boolean firstPay = true;
        for (JsonObject other : orders.values()) {
            if (other.get("paid").getAsBoolean() && other.get("username").equals(order.get("username"))) {
                firstPay = false;
            }
        }
        order.addProperty("first_pay", firstPay);
        order.addProperty("paid", true);
        WebSocket socket = sockets.get(order.get("username").getAsString());
        if (socket != null) {
            JsonObject message = new JsonObject();
            message.addProperty("type", "ad_purchase");
            message.add("data", push(orderId));
            socket.send(message.toString());
        }
    }

    /** The birth date in an ID card of 17 digits and a final digit or X; null where there is none. */
    private static LocalDate birth(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dX]")) {
            return null;
        }
        try {
            return LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private JsonObject push(String orderId) {
        JsonObject order = orders.get(orderId);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.add("amount", order.get("price"));
        data.addProperty("send", true);
        data.add("first_pay", order.get("first_pay"));
        return data;
    }

    private static JsonObject answer(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static MockResponse respond(JsonObject answer) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }

    private static MockResponse ok(String msg, JsonElement data) {
        JsonObject answer = answer(0, msg);
        answer.add("data", data);
        return respond(answer);
    }

    private static MockResponse fail(int status, String msg) {
        return respond(answer(status, msg));
    }
}
