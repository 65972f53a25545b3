/*
 * Base class for Robolectric tests that drive the real SDK against an SdkServer listening on the
 * port of SDK_URL from MainSDK's base config. The server is created on the first test and kept in
 * a static field, so later tests reuse it and only its config is reset. Requests run on real
 * threads while UI work sits in Robolectric's main looper. To bridge the two, await keeps idling
 * the looper until a condition holds or ten seconds pass. The other helpers find views by resource
 * name, type text, search recorded requests and reach the login dialog, giving subclasses a
 * logged-in game in one call.
 */
package com.sp.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.utils.XResourceUtil;
import com.welrebex.Src.MainActivity;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.SdkServer;

/**
 * Starts the server stand-in once, on the port that sdk_config.properties names, and waits for
 * answers by running the UI thread's queue.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected static SdkServer server;
    protected final MasterAPI api = MasterAPI.getInstance();

    @Before
    public void startServer() throws Exception {
        // The URL is read on every test, but its port is used only when the server is first
        // created, so a test that changes SDK_URL does not move the server.
        String url = (String) MainSDK.getSdkBaseConfig().get("SDK_URL");
        if (server == null) {
            server = new SdkServer();
            server.server.start(new URL(url).getPort());
        }
        // Resetting config keeps one test's added properties out of the next; calls and accounts
        // are not reset here.
        server.config = SdkServer.defaults();
    }

    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs whatever the network threads have posted to the main
            // looper since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, so the loop ends here once ten seconds have
                // passed.
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the UI thread's queue for a while, for answers that should change nothing. */
    protected static void settle() {
        long until = System.currentTimeMillis() + 500;
        // A condition that depends only on time makes await just keep draining the main looper for
        // half a second.
        await(() -> System.currentTimeMillis() > until);
    }

    /** Whether the stand-in had a request to path with all these form fields. */
    protected static boolean called(String path, String... fields) {
        for (String call : server.calls) {
            // Requests are matched as path?query, so the '?' excludes another path that merely
            // starts with the same text.
            boolean all = call.startsWith(path + "?");
            for (String field : fields) {
                // Wrapping the query in & on both sides makes a field match only a whole key=value
                // pair: kind=role matches a=1&kind=role but not kind=roles.
                all &= ("&" + call.substring(path.length() + 1) + "&").contains("&" + field + "&");
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reflection helper that opens a private field so tests can read or overwrite it.
     */
    protected static java.lang.reflect.Field field(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static View view(Activity activity, View root, String id) {
        return root.findViewById(XResourceUtil.getId(activity, id));
    }

    protected static View view(Activity activity, Dialog dialog, String id) {
        return view(activity, dialog.getWindow().getDecorView(), id);
    }

    protected static String text(Activity activity, Dialog dialog, String id) {
        return ((TextView) view(activity, dialog, id)).getText().toString();
    }

    protected static Dialog shownDialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static void type(Activity activity, View root, String id, String text) {
        ((TextView) view(activity, root, id)).setText(text);
    }

    /** Waits for the SDK's login dialog to show on this activity. */
    protected Dialog loginOn(Activity activity) {
        // Also checks that the dialog belongs to this activity, because the login dialog is held
        // on the MasterAPI singleton and could still be an earlier activity's.
        await(() -> api.getLoginDialog() != null && api.getLoginDialog().isShowing()
                && ((ContextWrapper) api.getLoginDialog().getContext()).getBaseContext() == activity);
        return api.getLoginDialog();
    }

    /** The game started, its start initialising the SDK, and a new account logged in through SPLogin. */
    protected Activity loggedIn(String user) {
        // setupActivity runs create, start and resume, so MainActivity's onCreate starts init and
        // then login.
        Activity game = Robolectric.setupActivity(MainActivity.class);
        View login = loginOn(game).getWindow().getDecorView();
        type(game, login, "sp_et_account", user);
        type(game, login, "sp_et_password", "pw");
        view(game, login, "sp_btn_login").performClick();
        // Login counts as done once MasterAPI's user name equals the typed account as returned by
        // the server.
        await(() -> user.equals(api.getUserName()));
        return game;
    }
}
