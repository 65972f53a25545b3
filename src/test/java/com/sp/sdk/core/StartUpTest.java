/*
 * Checks start-up behaviour. It covers server notices shown as a scrolling overlay or as a dialog
 * inside their time window, the exit confirmation, and the checks initSDKConfig runs: login switch
 * file, update prompt, H5 support, emulator detection and ad config. It also covers the voucher
 * and account lookups. Each test steers the server's answers by adding properties to server.config
 * before the SDK asks, and waits with await where the SDK fetches asynchronously.
 */
package com.sp.sdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sp.sdk.SdkTest;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.entity.AdvertiseConfig;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.view.MarqueeTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class StartUpTest extends SdkTest {
    /**
     * Exit answers, each as the code followed by the message.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Adds a notice of the given type whose window runs from start seconds after now to 100
     * seconds after now, in Unix seconds. For example, start -10 opened it ten seconds ago, and
     * start 50 opens it in the future.
     */
    private void notice(int type, long start) {
        long now = System.currentTimeMillis() / 1000;
        server.config.add("notice", JsonParser.parseString("{status:1,type:" + type + ",notice:hello,link:'http://n/1',startTime:"
                + (now + start) + ",endTime:" + (now + 100) + "}"));
    }

    @Test
    public void announcementsShowInsideTheirTimeWindow() {
        Activity game = loggedIn("rita");
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        // Counts the views already in the game's window manager, so the overlay is the first view
        // past before.
        int before = windows.getViews().size();
        notice(1, -10);
        api.startScrollText();
        await(() -> windows.getViews().size() == before + 1);
        View overlay = windows.getViews().get(before);
        assertEquals("hello", ((MarqueeTextView) view(game, overlay, "auto_scroll_text")).getText().toString());
        view(game, overlay, "goto_webview").performClick();
        assertEquals("http://n/1", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        // Closing the overlay must take it out of the window manager again.
        view(game, overlay, "close_marquee").performClick();
        assertEquals(before, windows.getViews().size());
        // Type 2 is expected as a dialog instead of an overlay. Its confirm button starts a page
        // whose title is the notice title.
        notice(2, -10);
        api.startScrollText();
        assertEquals("公告", text(game, shownDialog(), "sp_tv_title"));
        view(game, shownDialog(), "sp_btn_confirm").performClick();
        assertEquals("公告", shadowOf(game).getNextStartedActivity().getStringExtra("title"));
        // A window that starts in 50 seconds is not open yet, so no overlay may appear. settle
        // stands in for a wait, since there is nothing to await.
        notice(1, 50);
        api.startScrollText();
        settle();
        assertEquals(before, windows.getViews().size());
    }

    @Test
    public void exitAsksAndReportsTheChoice() {
        Activity game = loggedIn("sam");
        api.setConfigInfo(new ConfigInfo());
        // Blank config gives the default tip. The other button is expected to answer 404.
        api.exit((code, msg) -> results.add(code + msg));
        Dialog dialog = shownDialog();
        assertEquals("您累了么,是否要退出游戏休息一下?", text(game, dialog, "sp_tv_tip"));
        view(game, dialog, "sp_btn_other").performClick();
        api.setConfigInfo(new Gson().fromJson("{quitCopywriting:'明天见'}", ConfigInfo.class));
        // A second exit, this time with quitCopywriting set. Confirming answers 1, so results
        // holds both answers in order.
        api.exit((code, msg) -> results.add(code + msg));
        dialog = shownDialog();
        assertEquals("确定退出", text(game, dialog, "sp_btn_confirm"));
        view(game, dialog, "sp_btn_confirm").performClick();
        assertEquals(List.of("404继续游戏", "1游戏正在退出"), results);
    }

    @Test
    public void initSdkConfigRunsTheStartUpChecks() throws Exception {
        AdvertiseConfig adConfig = api.getAdvertiseConfig();
        // Deletes any saved login switch, so the file written during start-up can be checked
        // afresh.
        File loginSys = new File(FileManagerUtils.BASE_FILE_PATH + "/sp_1001_login_sys.json");
        loginSys.delete();
        server.config.addProperty("loginSwift", 2);
        // A latest_version of 4 is expected to trigger an update prompt whose confirm button opens
        // update_link.
        server.config.addProperty("latest_version", 4);
        server.config.addProperty("update_link", "http://u/4");
        // An emulator-style fingerprint and an installed WebView package feed isVirtualDevices and
        // isSupportH5.
        ShadowBuild.setFingerprint("generic/sdk_gphone");
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(webView);
        Activity game = loggedIn("tina");
        // The start-up checks finish asynchronously after loggedIn. The wait ends when H5 support
        // is set, the ad config object has been replaced and a MainDialog is the latest dialog.
        await(() -> api.isSupportH5() && adConfig != api.getAdvertiseConfig() && ShadowDialog.getLatestDialog() instanceof MainDialog);
        assertTrue(api.isVirtualDevices());
        // The login switch is saved with the loginSwift status and the game id.
        assertEquals("{\"status\":2,\"game_id\":\"1001\"}", FileManagerUtils.readFile(loginSys.getPath()));
        FileManagerUtils.writeFile(loginSys.getPath(), "{\"status\":5}");
        // Rewriting the file and then calling updateLoginSys shows that getLoginSys follows the
        // file, not the server.
        api.updateLoginSys();
        assertEquals(5, api.getLoginSys());
        view(game, shownDialog(), "sp_btn_confirm").performClick();
        assertEquals("http://u/4", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        server.config.addProperty("antiAddiction", "x");
        // A non-numeric antiAddiction value is expected to make initSDKConfig answer -1. code
        // starts at 1, so the wait can tell the answer apart.
        int[] code = {1};
        api.initSDKConfig(game, 0, false, (c, msg) -> code[0] = c);
        await(() -> code[0] == -1);
    }

    @Test
    public void voucherAndUnknownAccountAreAskedOfTheServer() {
        loggedIn("uma");
        server.accounts.get("uma").addProperty("voucher", 1);
        api.getIsHadVoucher();
        api.validUser("nobody", 1);
        // Both lookups run asynchronously, so one wait covers both: isHasVoucher turning true and
        // the unknown account's toast.
        await(() -> api.isHasVoucher && "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
