/*
 * Drives the launcher AgreeDialogActivity against the SdkServer through its config answer, the
 * privacy box and its links, agreeing and refusing, relaunches, and a failed config request. GDT
 * events are checked in Robolectric's captured log under the tag GDTAction. Within one test,
 * preferences and the MasterAPI singleton carry over from launch to launch. The agree test relies
 * on this to see a second launch skip the box.
 */
package com.sp.sdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sp.sdk.SdkTest;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.AlertDialog;
import com.welrebex.Src.MainActivity;
import com.welrebex.Src.View.SplashView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AgreeDialogActivityTest extends SdkTest {

    /**
     * MAIN action plus LAUNCHER category, the intent the home screen sends.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private Activity launch(Intent intent) {
        return Robolectric.buildActivity(AgreeDialogActivity.class, intent).setup().get();
    }

    private View box(Activity launcher) {
        return view(launcher, launcher.getWindow().getDecorView(), "sp_ll_privacy_box");
    }

    private static boolean gdtLogged(String action) {
        // True if any message under the tag begins with the action name.
        return ShadowLog.getLogsForTag("GDTAction").stream().anyMatch(item -> item.msg.startsWith(action));
    }

    @Test
    public void configAnswerInitsSdkRunsAutoTestAndShowsPrivacyBox() {
        // AUTO_TEST is put into the shared game config before launch; with it, the config answer
        // leads to REGISTER and PURCHASE being logged.
        MainSDK.getGameConfig().put("AUTO_TEST", "1");
        Activity launcher = launch(launcherIntent());
        await(() -> box(launcher).getVisibility() == View.VISIBLE);
        assertEquals("1001", api.getGameParams().getGameId());
        assertTrue(gdtLogged("REGISTER") && gdtLogged("PURCHASE"));
    }

    @Test
    public void startUpSchemeOffGoesStraightToGameWithoutAutoTest() {
        // Adding isOpenStartUpScheme 0 to the answer makes the launcher skip the box and finish
        // straight into MainActivity.
        server.config.addProperty("isOpenStartUpScheme", 0);
        Activity launcher = launch(launcherIntent());
        await(launcher::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertFalse(gdtLogged("REGISTER"));
    }

    @Test
    public void privacyTextLinksOpenTheirPages() {
        Activity launcher = launch(launcherIntent());
        TextView content = (TextView) view(launcher, box(launcher), "sp_tv_privacy_content");
        Spanned text = (Spanned) content.getText();
        // The span is looked up over the four characters of the link word, so spans[0] is the span
        // covering that word.
        int start = text.toString().indexOf("隐私协议");
        ClickableSpan[] spans = text.getSpans(start, start + 4, ClickableSpan.class);
        spans[0].onClick(content);
        Intent page = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constant.BASE_URL + Constant.PRIVACY_URL, page.getStringExtra("url"));
    }

    @Test
    public void agreeStartsGameWithStartTypeAndLaterLaunchSkipsBox() {
        // startType 2 must reach the game intent unchanged, while a later plain launch carries 0.
        Activity launcher = launch(launcherIntent().putExtra("startType", 2));
        await(() -> box(launcher).getVisibility() == View.VISIBLE);
        view(launcher, box(launcher), "btn_agree").performClick();
        Intent game = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(2, game.getIntExtra("startType", 0));
        // Building MainActivity from the forwarded intent and waiting for its login dialog shows
        // that the game starts from it.
        loginOn(Robolectric.buildActivity(MainActivity.class, game).setup().get());
        assertTrue(launcher.isFinishing());
        // The stored flag is what lets the second launch finish without showing the box.
        assertTrue(XPreferenceUtil.getPreference(launcher, Constant.IS_AGREE_LOGIN_SCHEME, false));

        Activity again = launch(launcherIntent());
        await(again::isFinishing);
        // -1 as the default tells an absent extra apart from an explicit 0.
        assertEquals(0, shadowOf(again).getNextStartedActivity().getIntExtra("startType", -1));
    }

    @Test
    public void gameStartShowsSplashLogsInAndHandsLifecycleOn() {
        Activity game = loggedIn("starter");
        FrameLayout content = game.findViewById(android.R.id.content);
        FrameLayout frame = (FrameLayout) content.getChildAt(0);
        // After login the splash is gone, leaving MainActivity's frame empty.
        assertEquals(0, frame.getChildCount());
        assertFalse(api.getLoginDialog().isShowing());
        assertTrue(gdtLogged("START_APP"));

        // A second game start in the same test begins again with a SplashView and shows the login
        // dialog on the new activity.
        Activity fresh = Robolectric.setupActivity(MainActivity.class);
        FrameLayout freshFrame = (FrameLayout) ((FrameLayout) fresh.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(freshFrame.getChildAt(0) instanceof SplashView);
        loginOn(fresh);
    }

    @Test
    public void refuseAsksAgainAndCancelKeepsTheBox() {
        Activity launcher = launch(launcherIntent());
        await(() -> box(launcher).getVisibility() == View.VISIBLE);
        view(launcher, box(launcher), "btn_refuse").performClick();
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertEquals("温馨提示", text(launcher, dialog, "sp_tv_title"));
        // The refuse prompt cannot be cancelled and has both buttons wired; its confirm button
        // closes it while the box stays visible.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(view(launcher, dialog, "sp_btn_other").hasOnClickListeners());
        assertEquals("确定", text(launcher, dialog, "sp_btn_other"));
        view(launcher, dialog, "sp_btn_confirm").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, box(launcher).getVisibility());
    }

    @Test
    public void launcherStartedAgainIntoATaskFinishesAtOnce() {
        ActivityController<AgreeDialogActivity> controller = Robolectric.buildActivity(AgreeDialogActivity.class, launcherIntent());
        // Marking the activity as not the task root before create() means it was started on top of
        // an existing task, and it finishes during create.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void failedConfigRequestLeavesLauncherOnScreen() {
        // Port 1 on loopback takes no connection, so the config request fails; settle then gives
        // the failure time to arrive.
        MainSDK.getSdkBaseConfig().put("SDK_URL", "http://127.0.0.1:1/");
        Activity launcher = launch(launcherIntent());
        settle();
        assertFalse(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Without a config answer the box stays GONE and no activity is started.
        assertEquals(View.GONE, box(launcher).getVisibility());
    }
}
