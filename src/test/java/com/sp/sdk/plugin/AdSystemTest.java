/*
 * Checks the ad plugin against a GDTAction that only logs. The tests cover initialisation, which
 * registrations are reported, the events AdSystem posts on the default EventBus, and the counters
 * handleLogAction keeps in preferences. Log lines are read back through ShadowLog under the
 * GDTAction tag.
 */
package com.sp.sdk.plugin;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Pair;

import com.plugin.adstm.GdtAD;
import com.sp.sdk.utils.XPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdSystemTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Subscribed only while the first test runs. It records the first element of each posted pair,
     * which the test expects to be the method name.
     */
    @Subscribe
    public void onEvent(Pair<String, String> event) {
        events.add(event.first);
    }

    private static List<String> gdt() {
        List<String> lines = new ArrayList<>();
        ShadowLog.getLogsForTag("GDTAction").forEach(item -> lines.add(item.msg));
        return lines;
    }

    @Test
    public void pluginIsInitialisedWithKeysAndReportsOnlyNewAccounts() throws Exception {
        // Init must already have run before the test body, so its line is first.
        assertEquals("init 1110000000 gdt_app_secret_key", gdt().get(0));
        EventBus.getDefault().register(this);
        // With false, no REGISTER line is logged and the log still has one line. With true, one
        // REGISTER line is logged.
        AdSystem.getInstance().upRegister("phone", "zoe", false);
        assertEquals(1, gdt().size());
        AdSystem.getInstance().upRegister("phone", "zoe", true);
        AdSystem.getInstance().upGameData(new JSONObject());
        new GdtAD().upActive(null);
        EventBus.getDefault().unregister(this);
        assertEquals("REGISTER {\"username\":\"zoe\"}", gdt().get(1));
        assertEquals(List.of("upRegister", "upGameData", "upActive"), events);
    }

    @Test
    public void logActionCountsOnlySuccesses() {
        Context app = RuntimeEnvironment.getApplication();
        GdtAD plugin = new GdtAD();
        // Only success lines count, one per action name listed: ACTIVATE_APP once and REGISTER
        // twice. The failed PURCHASE does not count. The register flag is set, and the purchase
        // flag is not.
        plugin.handleLogAction(app, "LogAction success: ACTIVATE_APP, REGISTER");
        plugin.handleLogAction(app, "LogAction success: REGISTER");
        plugin.handleLogAction(app, "LogAction failed: PURCHASE");
        android.content.SharedPreferences prefs = app.getSharedPreferences(XPreferenceUtil.NAME, 0);
        assertEquals(1, prefs.getInt("active_times", 0));
        assertEquals(2, prefs.getInt("register_times", 0));
        assertEquals(0, prefs.getInt("purchase_times", 0));
        assertTrue(prefs.getBoolean("register", false) && !prefs.getBoolean("purchase", false));
    }
}
