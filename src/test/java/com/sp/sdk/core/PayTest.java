/*
 * Covers ordering and payment reporting: creating an order, the third-party pay page, purchases
 * the server pushes over the WebSocket or by broadcast, and fetching paid orders that were never
 * acknowledged. ready logs a user in and sets the CP params and server id that ordering needs.
 * order places one order and returns the newest order id. reports and gdt count the pay/report
 * requests and the GDTAction log lines on which the checks rely.
 */
package com.sp.sdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sp.sdk.SdkTest;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.logic.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTest {
    /**
     * Answers from channelPayOrder, each as the code followed by the message.
     */
    private final List<String> paid = new ArrayList<>();

    private Activity ready(String user) {
        Activity game = loggedIn(user);
        CPParams cpParams = new CPParams();
        cpParams.setCpName(user);
        api.setCpParams(cpParams);
        api.getGameParams().set_server("s1");
        return game;
    }

    private String order() {
        // The amount 6.5 is what the push tests later expect back in pay/report, and as the GDT
        // purchase value 650, that is 6.5 times 100.
        api.channelPayOrder("6.5", "x", "p1", "gem", "hero", "sess", (code, msg) -> paid.add(code + msg));
        await(() -> paid.size() == 1);
        // Ids are expected as SP plus a number. The highest number is the order just placed: keys
        // SP1 and SP2 give SP2.
        return "SP" + server.orders.keySet().stream().mapToInt(id -> Integer.parseInt(id.substring(2))).max().getAsInt();
    }

    private static long reports(String orderId) {
        // Counts pay/report requests for one order. The trailing & stops B1 from also matching B10
        // and the like.
        return server.calls.stream().filter(call -> call.startsWith("pay/report?") && call.contains("order_id=" + orderId + "&")).count();
    }

    private static long gdt(String line) {
        // Counts GDTAction log lines equal to line, so a repeated report would show as 2.
        return ShadowLog.getLogsForTag("GDTAction").stream().filter(item -> item.msg.equals(line)).count();
    }

    private static void toast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payOrderIsRefusedUntilReadyThenCreatedUnpaid() {
        ready("mona");
        api.setGameParams(null);
        // With no game params, reqPayOrder is expected to throw rather than toast.
        assertThrows(RuntimeException.class, () -> api.reqPayOrder("6", "x", "p1", "gem", null));
        // Logging in again without ready is expected to give the 1001 server-info toast. Clearing
        // the CP params then gives the 1004 channel toast.
        loggedIn("mona");
        api.reqPayOrder("6", "x", "p1", "gem", null);
        toast("[错误码: 1001]无法获取服务器信息,请重新登陆游戏");
        api.setCpParams(null);
        api.reqPayOrder("6", "x", "p1", "gem", null);
        toast("[错误码: 1004]无法获取渠道信息,请确认是否登陆");
        ready("mona");
        // Once ready, the order succeeds, keeps the role name it was sent with and stays unpaid.
        String orderId = order();
        assertEquals("1下单成功", paid.get(0));
        assertEquals("hero", server.orders.get(orderId).get("role_name").getAsString());
        assertFalse(server.orders.get(orderId).get("paid").getAsBoolean());
    }

    @Test
    public void thirdPayChecksRealNameThenOpensThePayPage() {
        Activity game = ready("nick");
        server.config.addProperty("pay_sys", 1);
        // Without game data, the order is refused with a toast before any pay page opens.
        api.setGameData(null);
        api.reqPayOrder("6", "x", "p1", "gem", null);
        toast("无法获取游戏信息请确认已经进入游戏[错误码: 1001]");
        GameData data = new GameData();
        data.setServerid("s1");
        data.setDataType(4);
        api.setGameData(data);
        api.setConfigInfo(new ConfigInfo());
        // With the real-name check off, thirdPay shows a dialog whose other button starts the pay
        // page, with the item as title and the order's page URL.
        api.isRealAuth = false;
        api.thirdPay("6", "gem", "x");
        view(game, shownDialog(), "sp_btn_other").performClick();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals("gem", page.getStringExtra("title"));
        // Orders are only added, so the map size is the newest number: the first order here gives
        // SP1.
        assertTrue(page.getStringExtra("url").endsWith("pay/page?order_id=SP" + server.orders.size()));
        // With the real-name check on, an account without an ID card sees the unverified tip. An
        // unknown user name gets the session-expired toast.
        api.isRealAuth = true;
        api.thirdPay("6", "gem", "x");
        assertEquals("您尚未实名认证", text(game, shownDialog(), "sp_tv_tip"));
        api.setUserName("ghost");
        api.thirdPay("6", "gem", "x");
        toast("会话过期,请重新登陆");
    }

    @Test
    public void pushedPurchaseIsReportedAndAcknowledged() throws Exception {
        Activity game = ready("olga");
        // Opens olga's socket first and waits until the server holds it, so the paid order's push
        // has somewhere to go.
        OkHttp.getInstance(game).wsBaseManager.connect("olga");
        await(() -> server.sockets.containsKey("olga"));
        String orderId = order();
        server.pay(orderId);
        // The SDK must acknowledge the pushed order over the socket and report it exactly once.
        await(() -> server.acks.contains(orderId) && reports(orderId) == 1);
        // The report carries the ordered amount and first_pay=true, because this is olga's only
        // paid order.
        assertTrue(server.calls.stream().anyMatch(call -> call.contains("order_id=" + orderId + "&amount=6.5&send=true&first_pay=true")));
        assertEquals(1, gdt("PURCHASE {\"value\":650}"));
        api.ADPush("ad_register", new JSONObject("{type:phone,username:olga,isOk:true}"));
        assertEquals(1, gdt("REGISTER {\"username\":\"olga\"}"));
        // A purchase push with an empty amount must not log another PURCHASE line, so the count
        // stays at 1.
        api.ADPush("ad_purchase", new JSONObject("{order_id:E1,amount:'',send:true}"));
        assertEquals(1, gdt("PURCHASE {\"value\":650}"));
    }

    @Test
    public void receiverIsRegisteredOnceAndSkipsARepeatWithin30s() throws Exception {
        // Resets the flag by reflection on the shared MainController instance, so this test starts
        // unregistered whatever ran before it.
        field(MainController.class, "isReceiverRegistered").set(MainController.getInstance(), false);
        ready("pete");
        // Calling ready twice must still leave only one receiver for ACTION_AD_PUSH.
        ready("pete");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction(Constant.ACTION_AD_PUSH)).count());
        Intent push = new Intent(Constant.ACTION_AD_PUSH).putExtra("ad_type", "ad_purchase")
                .putExtra("ad_params", "{order_id:B1,amount:'6.5',send:true}");
        app.sendBroadcast(push);
        await(() -> reports("B1") == 1);
        // Sending the same push again at once must not report a second time. settle runs before
        // the counts are checked, since there is nothing to await.
        app.sendBroadcast(push);
        settle();
        assertEquals(1, reports("B1"));
        assertEquals(1, gdt("PURCHASE {\"value\":650}"));
    }

    @Test
    public void pendingPushedOrdersAreFetched() {
        ready("quin");
        String orderId = order();
        server.pay(orderId);
        // With no socket open, getPushOrder is expected to fetch the paid, unacknowledged order
        // and report it.
        api.getPushOrder();
        await(() -> reports(orderId) == 1);
    }
}
