/*
 * Tests MasterAPI's game data reports, its real-name check and the anti-addiction timer, each
 * starting from a fresh login. The timer is driven one tick at a time by calling the private
 * timerRun through reflection. Before each tick, timerRunWith rewrites the config, resets the date
 * and skip flags, and saves an AntiAddiction record for the user. Ages come from ID numbers with a
 * birth date a given number of years back, and verify windows from times relative to now, so the
 * tests hold whenever they run.
 */
package com.sp.sdk.core;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sp.sdk.SdkTest;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.TimeUtils;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.AccSecurityDialog;
import com.sp.sdk.view.FloatManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GameDataTest extends SdkTest {
    private Activity game;

    @After
    public void stopTimer() {
        // Stops any timer left by the test; some tests also call onDestroy midway to clear mTimer
        // before the next setup.
        api.onDestroy(game);
    }

    private static GameData data(int type, String level) {
        GameData data = new GameData();
        data.setDataType(type);
        data.setServerid("s9");
        data.setLevel(level);
        return data;
    }

    /**
     * 18 characters: a fixed 6-digit prefix, the birth date exactly age years before today as
     * yyyyMMdd, then a fixed 4-digit suffix.
     */
    private static String idCard(int age) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -age);
        return "110101" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "0011";
    }

    private static String hhmm(int minutesFromNow) {
        // 60000L keeps the product in long; hhmm(-1) is the minute before now.
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutesFromNow * 60000L));
    }

    private void timerRunWith(String config, long onlineTime, String date) throws Exception {
        api.setConfigInfo(new Gson().fromJson(config, ConfigInfo.class));
        api.currentDate = null;
        api.isVerifySkip = false;
        // Clearing currentDate, isVerifySkip and dialogForceLogout keeps one tick from seeing the
        // previous tick's date, skip flag or logout dialog.
        field(MasterAPI.class, "dialogForceLogout").set(api, null);
        // Reuses the saved record if there is one, so fields such as is_tip carry over, and
        // overwrites only the username, time and date.
        AntiAddiction entity = CommonUtil.getAntiAddiction(api.getUserName());
        entity = entity != null ? entity : new AntiAddiction();
        entity.setUsername(api.getUserName());
        entity.setOnline_time(onlineTime);
        entity.setOnline_date(date);
        CommonUtil.saveAntiAddiction(entity);
        java.lang.reflect.Method timerRun = MasterAPI.class.getDeclaredMethod("timerRun");
        timerRun.setAccessible(true);
        timerRun.invoke(api);
    }

    @Test
    public void gameDataIsReportedByType() throws Exception {
        game = loggedIn("gina");
        // With reward_status 1 and a level_config entry for level 5, reporting level 6 later sets
        // the new red-packet flag.
        server.config.addProperty("reward_status", 1);
        server.config.add("level_config", JsonParser.parseString("[{level:'5'}]"));
        api.setGameData(data(1, "1"));
        // Data type 1 sends both a role and a data report, and also leads to fetching the repack
        // data and checking certification.
        await(() -> called("game/report", "kind=role", "server_id=s9") && called("game/report", "kind=data", "username=gina")
                && api.getRepackData() != null && called("user/certification", "username=gina"));
        // floatView is private, so it is read by reflection to confirm the floating button is
        // visible.
        View floating = (View) field(FloatManager.class, "floatView").get(FloatManager.getInstance(game));
        assertEquals(View.VISIBLE, floating.getVisibility());
        api.setGameData(data(3, "6"));
        await(() -> called("game/report", "kind=level", "level=6"));
        assertTrue(XPreferenceUtil.getPreference(game, "is_new_red_packe", false));
    }

    @Test
    public void certificationStatusDecidesTheTimer() {
        game = loggedIn("hugo");
        XPreferenceUtil.savePreference(game, "is_new_red_packe", true);
        api.setGameData(data(2, "1"));
        // An uncertified account starts the timer and clears the red-packet flag set just before.
        await(() -> api.mTimer != null && !XPreferenceUtil.getPreference(game, "is_new_red_packe", true));
        assertFalse(api.isRealAuth);
        api.onDestroy(game);
        // With a twelve-year-old ID on the server account, the next check reports real-name auth
        // with age 12, and the timer still starts.
        server.accounts.get("hugo").addProperty("id_card", idCard(12));
        api.setGameData(data(2, "1"));
        await(() -> api.mTimer != null && api.isRealAuth);
        assertEquals(12, api.getAge());
        api.onDestroy(game);
        api.isRealAuth = false;
        // With an adult ID there is no timer, an online=1 report is sent, and type 2 sends no role
        // report.
        server.accounts.get("hugo").addProperty("id_card", idCard(30));
        api.setGameData(data(2, "1"));
        await(() -> api.isRealAuth && called("user/online", "online=1", "username=hugo"));
        assertNull(api.mTimer);
        assertFalse(called("game/report", "kind=role", "username=hugo"));
    }

    @Test
    public void timerCountsTodayAndStartsOverOnANewDay() throws Exception {
        game = loggedIn("ivy");
        String empty = "{antiAddiction:1,loginVerifyStart:'00:00',loginVerifyEnd:'00:00'}";
        // Both verify times at 00:00 give no verify window. Each tick adds 3 seconds: with an old
        // date the saved 1000 are dropped and the count restarts at 3, while today's date gives
        // 1000 + 3 = 1003.
        timerRunWith(empty, 1000, "2000-01-01");
        assertEquals(3, CommonUtil.getAntiAddiction("ivy").getOnline_time());
        timerRunWith(empty, 1000, api.currentDate);
        assertEquals(1003, CommonUtil.getAntiAddiction("ivy").getOnline_time());
    }

    @Test
    public void timerAtTheLimitReportsOfflineAndOffersCertification() throws Exception {
        game = loggedIn("jack");
        api.isRealAuth = false;
        // 3598 seconds saved today plus one 3-second tick makes 3601, past the hour allowed to an
        // uncertified account.
        timerRunWith("{antiAddiction:1,loginVerifyStart:'00:00',loginVerifyEnd:'00:00'}", 3598,
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Dialog dialog = shownDialog();
        assertTrue(text(game, dialog, "sp_tv_tip").contains("未实名用户每日游戏时间不得超过1小时"));
        assertTrue(CommonUtil.getAntiAddiction("jack").isIs_tip());
        await(() -> called("user/online", "online=0", "username=jack"));
        // The limit dialog's other button opens the certification dialog.
        view(game, dialog, "sp_btn_other").performClick();
        assertTrue(shownDialog() instanceof AccSecurityDialog);
    }

    @Test
    public void timerInsideTheVerifyScopeStopsPlayAndLogsOut() throws Exception {
        game = loggedIn("kate");
        // First confirms that isCurrentInTimeScope handles a window that does not cross midnight,
        // so the next step tests only the wrapping case.
        assertTrue(TimeUtils.isCurrentInTimeScope(hhmm(-1), hhmm(1)) && !TimeUtils.isCurrentInTimeScope(hhmm(1), hhmm(2)));
        // A window starting two minutes from now and ending one minute from now wraps past
        // midnight and so contains now, so the tick shows the time-limit dialog.
        timerRunWith("{antiAddiction:1,adultVerifySkip:1,loginVerifyStart:'" + hhmm(2) + "',loginVerifyEnd:'" + hhmm(1) + "'}", 0, null);
        Dialog dialog = shownDialog();
        assertTrue(text(game, dialog, "sp_tv_tip").startsWith("未成年人账号仅可在周五"));
        await(() -> called("user/online", "online=0", "username=kate"));
        view(game, dialog, "sp_btn_confirm").performClick();
        // Confirming logs the user out: loginState becomes -1 and the login dialog shows again on
        // the same game.
        assertEquals(-1, api.loginState);
        loginOn(game);
    }

    @Test
    public void certificationDialogSendsNameAndIdCard() {
        game = loggedIn("liam");
        api.isRealAuth = true;
        // When already certified, only a toast appears and the null callback is never used.
        api.showCertification(null);
        assertEquals("您已实名认证!", ShadowToast.getTextOfLatestToast());
        api.isRealAuth = false;
        List<String> results = new ArrayList<>();
        api.showCertification((status, msg) -> results.add(status + msg));
        Dialog dialog = shownDialog();
        view(game, dialog, "sp_btn_submit").performClick();
        assertEquals("请输入真实姓名和身份证号", ShadowToast.getTextOfLatestToast());
        type(game, dialog.getWindow().getDecorView(), "sp_et_real_name", "李雷");
        // A five-digit ID passes the local empty check, but the server rejects its format; the
        // dialog stays open and nothing is reported.
        type(game, dialog.getWindow().getDecorView(), "sp_et_id_card", "12345");
        view(game, dialog, "sp_btn_submit").performClick();
        await(() -> "身份证号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty() && dialog.isShowing());
        type(game, dialog.getWindow().getDecorView(), "sp_et_id_card", idCard(20));
        view(game, dialog, "sp_btn_submit").performClick();
        await(() -> results.size() == 1);
        assertEquals("1认证成功", results.get(0));
        assertEquals("李雷", server.accounts.get("liam").get("real_name").getAsString());
        assertFalse(dialog.isShowing());
        api.showCertification((status, msg) -> results.add(status + msg));
        view(game, shownDialog(), "sp_btn_close").performClick();
        // The close button reports 404; only the first three characters are parsed because the
        // message follows the code in the recorded string.
        assertEquals(404, Integer.parseInt(results.get(1).substring(0, 3)));
    }
}
