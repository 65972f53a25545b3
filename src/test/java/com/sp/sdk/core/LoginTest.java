/*
 * Drives the SDK's login flows under Robolectric: the account dialog, third-party results that
 * arrive through onActivityResult, session verification and logout. Each test first calls loggedIn
 * with a user name. It then works through api and checks two things: what the callback received,
 * and what the server recorded in its accounts, sessions, calls and sockets. Network answers
 * arrive asynchronously, so the checks that depend on them poll with await.
 */
package com.sp.sdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.sp.sdk.SdkTest;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.WsBaseManager;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.SPLogin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTest {
    private final List<LoginResult> results = new ArrayList<>();
    /**
     * Keeps every LoginResult the SDK delivers, in arrival order. The code argument is dropped, so
     * tests count entries to tell how many logins succeeded.
     */
    private final SPCallback<LoginResult> callback = (code, result) -> results.add(result);

    /**
     * Opens the same preferences file the SDK names through XPreferenceUtil.NAME, in private mode
     * 0, so tests can read the user names it remembers.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(XPreferenceUtil.NAME, 0);
    }

    /**
     * Fills the account and password fields in the login dialog's window and clicks login, as a
     * player would. It needs getLoginDialog() to return a dialog, so api.login must have run
     * first.
     */
    private void submit(Activity game, String user, String password) {
        View login = api.getLoginDialog().getWindow().getDecorView();
        type(game, login, "sp_et_account", user);
        type(game, login, "sp_et_password", password);
        view(game, login, "sp_btn_login").performClick();
    }

    @Test
    public void firstLoginRegistersAndReportsTheSession() {
        Activity game = loggedIn("alice");
        api.login(game, callback);
        // The second login passes a null callback. The test still expects the first callback to
        // receive exactly one result below.
        api.login(game, null);
        submit(game, "alice", "pw");
        await(() -> results.size() == 1);
        LoginResult result = results.get(0);
        assertEquals("alice", result.getUsername());
        // The session id given to the game must be one the server mapped to alice. The token must
        // be the one stored with her account.
        assertEquals("alice", server.sessions.get(result.getSessionId()));
        assertEquals(server.accounts.get("alice").get("token").getAsString(), result.getToken());
        assertEquals("登录成功", result.getMsg());
        // A successful account login is remembered under LAST_LOGIN_USERNAME and closes the
        // dialog.
        assertEquals("alice", prefs().getString("LAST_LOGIN_USERNAME", null));
        assertFalse(api.getLoginDialog().isShowing());
    }

    @Test
    public void wrongOrEmptyPasswordIsRefused() {
        Activity game = loggedIn("bob");
        api.login(game, callback);
        // Records the request count, so the test can prove the empty password is refused locally
        // with a toast and no request is sent.
        int calls = server.calls.size();
        submit(game, "bob", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls.size());
        submit(game, "bob", "wrong");
        // A wrong password does reach the server. Its refusal shows as a toast, no result is
        // delivered and the dialog stays open for another try.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
        assertTrue(api.getLoginDialog().isShowing());
    }

    @Test
    public void thirdPartyLoginResultsFollowTheirCode() {
        Activity game = loggedIn("carol");
        api.login(game, callback);
        // Lenient JSON with unquoted keys and values, which the test expects the SDK to accept. %s
        // fills the username, so each result can be told apart in preferences.
        String json = "{status:0,msg:ok,sessionId:s1,timestamp:5,user:{username:%s,phone:'139',idCard:'110',token:t}}";
        // Under request code 0x26a, result code 2 is expected to store the name under
        // WX_LAST_LOGIN_USERNAME and result code 3 under QQ_LAST_LOGIN_USERNAME. Both deliver
        // results, so results.get(1) is the second one.
        api.onActivityResult(game, 0x26a, 2, new Intent().putExtra("LoginResult", String.format(json, "wx")));
        api.onActivityResult(game, 0x26a, 3, new Intent().putExtra("LoginResult", String.format(json, "qq")));
        assertEquals("s1", results.get(1).getSessionId());
        assertEquals("wx", prefs().getString("WX_LAST_LOGIN_USERNAME", null));
        assertEquals("qq", prefs().getString("QQ_LAST_LOGIN_USERNAME", null));
        assertFalse(api.getLoginDialog().isShowing());
        // A status other than 0 delivers nothing, so the count stays at 2, and shows its message
        // as a toast instead.
        api.onActivityResult(game, 0x26a, 2, new Intent().putExtra("LoginResult", "{status:1,msg:'登录失败'}"));
        assertEquals(2, results.size());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // Request code 51426 is expected to be passed on as an ACTION_JS_CALLBACK_RESULT broadcast
        // carrying result code 7, even with a null Intent.
        api.onActivityResult(game, 51426, 7, null);
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("ACTION_JS_CALLBACK_RESULT", broadcast.getAction());
        assertEquals(7, broadcast.getIntExtra("resultCode", 0));
    }

    @Test
    public void verificationChecksTheIssuedSessionAndConnectsTheSocket() {
        loggedIn("dave");
        // Finds the session that the server mapped to dave during loggedIn. get() fails the test
        // if no session belongs to dave.
        String session = server.sessions.entrySet().stream().filter(e -> e.getValue().equals("dave")).findFirst().get().getKey();
        List<String> answers = new ArrayList<>();
        CPParams cpParams = new CPParams();
        cpParams.setCpName("dave");
        // An unknown cp data value must be refused. Each answer joins code and message, so a
        // leading 0 marks the refusal.
        cpParams.setCPData("unknown");
        api.platformLogin(cpParams, (code, msg) -> answers.add(code + msg));
        await(() -> answers.size() == 1);
        assertEquals("0会话无效,请重新登录", answers.get(0));
        cpParams.setCPData(session);
        // Clears the user name, so the check below proves verificationLogin sets it again from the
        // server's answer.
        api.setUserName("");
        api.verificationLogin(cpParams, (code, msg) -> answers.add(code + msg));
        // Waits for both the callback and the WebSocket the SDK opens for dave after a verified
        // login.
        await(() -> answers.size() == 2 && server.sockets.containsKey("dave"));
        assertEquals("1验证成功", answers.get(1));
        assertEquals("dave", api.getUserName());
        // The test expects loginState 1 after verification and -1 after logout.
        assertEquals(1, api.loginState);
    }

    @Test
    public void logoutClearsStateAndReportsOffline() throws Exception {
        Activity game = loggedIn("erin");
        SPLogin before = api.getLoginDialog();
        // Builds up the state logout must tear down: game data, an anti-addiction record, hasAdult
        // set to false by reflection, a visible float view and an open WebSocket.
        GameData level = new GameData();
        level.setDataType(3);
        level.setLevel("1");
        api.setGameData(level);
        AntiAddiction entity = new AntiAddiction();
        entity.setUsername("erin");
        CommonUtil.saveAntiAddiction(entity);
        field(MasterAPI.class, "hasAdult").set(api, false);
        FloatManager.getInstance(game).showItem(true);
        View floating = (View) field(FloatManager.class, "floatView").get(FloatManager.getInstance(game));
        // Confirms the float view is attached before logout, so its null parent afterwards proves
        // logout detached it.
        assertTrue(floating.getParent() != null);
        OkHttp.getInstance(game).wsBaseManager.connect("erin");
        MainController.getInstance().logout();
        assertEquals(-1, api.loginState);
        assertEquals("", api.getUserName());
        assertNull(api.mTimer);
        assertNull(field(WsBaseManager.class, "webSocket").get(OkHttp.getInstance(game).wsBaseManager));
        assertNull(floating.getParent());
        // The offline report is asynchronous, so the test waits until called sees a user/online
        // request carrying online=0 and username=erin.
        await(() -> called("user/online", "online=0", "username=erin"));
        // Logging in again must build a new dialog rather than reuse the one from before logout.
        assertNotSame(before, loginOn(game));
    }
}
