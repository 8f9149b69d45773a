/*
 * One test for each job of ChannelSDK: init, register and account login, phone login with an SMS
 * code, quick registration with its saved account card, logout, role data, the forced real-name
 * check, and the play-time limit. Each test starts the game through the base class's startGame in
 * one of the modes PLAIN, FORCED or PLAY_LIMIT. The tests answer the SDK's dialogs through tap and
 * type, then assert on the events list, the toasts, and the stub server's log. Timed steps move
 * the main looper forward with idleFor. waitFor polls until a condition holds, while runUntil
 * returns whether the condition held within its limit.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.runUntil;
import static start.Phone.waitFor;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.asjd.tx.guopan.R;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.platform.RegListener;
import com.sdk.inner.ui.dialog.ImageDialog;
import com.sdk.inner.ui.dialog.ZWAcountLoginDialog;
import com.sdk.inner.ui.dialog.ZWLoginDialog;
import com.sdk.inner.ui.dialog.ZWPhoneLoginDialog;
import com.sdk.inner.ui.dialog.ZWRegDialog;
import com.sdk.inner.ui.dialog.ZwIDVerifyForceDialog;
import com.sdk.inner.ui.floatmenu.FloatWindowManager;
import com.sdk.inner.ui.floatmenu.MenuItem;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.Constants;
import com.sdk.inner.utils.SPUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.host.ServerProcess;

/** One test per job of the channel SDK, from ChannelSDK's calls with the dialogs answered as a user would. */
public class ChannelSdkJobsTest extends ChannelSdkTestBase {

    @Test
    public void initReportsTheStartLoadsTheImagesAndBindsTheFloatBall() throws Exception {
        // Init must report itself to the server with the device UUID, load the image resources
        // such as game_flag, and bind the float ball's service connection to the application.
        startGame(PLAIN);

        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        assertTrue(ControlCenter.getInstance().isInited());
        assertEquals("app118955", base.platformChannel);
        assertTrue(ServerProcess.log().contains("channel sdk.game.initsdk"));
        assertTrue(ServerProcess.log().contains(base.UUID));
        assertNotNull(uiState.getResMap().get("game_flag"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()
                .contains(FloatWindowManager.getInstance().conn));
    }

    @Test
    public void registerThenAccountLoginWithTheServersAnswerToAWrongPassword() throws Exception {
        startGame(PLAIN);
        // wdLogin opens the login chooser. Its account tile leads to the account dialog, and that
        // dialog's link opens registration.
        ChannelSDK.getInstance().wdLogin();
        assertTrue(dialog() instanceof ZWLoginDialog);
        tap(dialog(), R.id.layout_account);
        tap(dialog(), R.id.login_textview_reg);
        Dialog reg = dialog();
        assertTrue(reg instanceof ZWRegDialog);
        // A random name keeps the registration from colliding with accounts the stub server
        // already holds.
        String name = randomName();
        type(reg, R.id.dialog_layout_login_acount_editacount, name);
        type(reg, R.id.dialog_layout_login_acount_psd, "secret1");
        ((CheckBox) reg.findViewById(R.id.dialog_checkbox)).setChecked(true);
        tap(reg, R.id.submit);
        waitFor(() -> hasEvent("login " + name));

        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        assertFalse(reg.isShowing());
        assertTrue(ControlCenter.getInstance().isLogin());
        // the extension the merge SDK has its server check: the channel uid and its token
        assertTrue(events.get(events.size() - 1).contains("{\"uid\":\"" + base.gUid + "\",\"token\":"));
        // The newest saved login comes last in the list, and it must be the account just
        // registered.
        List<LoginInfo> saved = CommonFunctionUtils.getLoginListFromSharePreferences(activity);
        assertEquals(name, saved.get(saved.size() - 1).getU());

        // After logout and a new login, the account dialog is prefilled with the saved name.
        ChannelSDK.getInstance().wdLogout();
        ChannelSDK.getInstance().wdLogin();
        tap(dialog(), R.id.layout_account);
        Dialog account = dialog();
        assertEquals(name, ((EditText) account.findViewById(R.id.dialog_layout_login_acount_editacount)).getText().toString());
        // A wrong password gets the server's error as a toast and leaves the dialog open.
        type(account, R.id.dialog_layout_login_acount_psd, "wrong12");
        tap(account, R.id.submit);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(account.isShowing());
        // events is cleared so that the next wait cannot be satisfied by the first login's event.
        events.clear();
        type(account, R.id.dialog_layout_login_acount_psd, "secret1");
        tap(account, R.id.submit);
        waitFor(() -> hasEvent("login " + name));
        // After a successful login no SDK dialog is left showing.
        assertFalse(ControlUI.getInstance().isShowingDialog());
    }

    @Test
    public void phoneLoginWithTheSmsCodeThenTheSavedPhoneLogsStraightIn() throws Exception {
        startGame(PLAIN);
        ChannelSDK.getInstance().wdLogin();
        tap(dialog(), R.id.layout_phone);
        Dialog phone = dialog();
        assertTrue(phone instanceof ZWPhoneLoginDialog);
        String number = randomPhone();
        type(phone, R.id.dialog_layout_login_acount_editacount, number);
        tap(phone, R.id.submit_code);
        // smsCode reads the code that the stub server issued for this number.
        String code = smsCode(number);
        assertNotNull(code);
        View sendCode = phone.findViewById(R.id.submit_code);
        // The send-code button is disabled after it is used.
        waitFor(() -> !sendCode.isEnabled());

        // A code that surely differs from the real one: 222222 when the real code is 111111,
        // otherwise 111111.
        type(phone, R.id.dialog_layout_login_acount_psd, code.equals("111111") ? "222222" : "111111");
        tap(phone, R.id.submit);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(phone.isShowing());
        type(phone, R.id.dialog_layout_login_acount_psd, code);
        tap(phone, R.id.submit);
        waitFor(() -> hasEvent("login " + number));
        assertEquals("手机登陆成功", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isShowing());

        // After a restart, the saved phone account logs straight in without any dialog.
        startGame(PLAIN);
        ChannelSDK.getInstance().wdLogin();
        waitFor(() -> hasEvent("login " + number));
        assertFalse(ControlUI.getInstance().isShowingDialog());
    }

    @Test
    public void phoneLoginAsksForTheCodeOffTheMainThread() throws Exception {
        startGame(PLAIN);
        ChannelSDK.getInstance().wdLogin();
        tap(dialog(), R.id.layout_phone);
        Dialog phone = dialog();
        // onMainThread records, for each "sdk.user.code" request, whether it ran on the main
        // thread; exactly one request off the main thread is expected.
        List<Boolean> onMain = onMainThread("sdk.user.code");
        String number = randomPhone();
        type(phone, R.id.dialog_layout_login_acount_editacount, number);
        tap(phone, R.id.submit_code);
        smsCode(number);
        assertEquals(Arrays.asList(false), onMain);
    }

    @Test
    public void quickRegistrationLogsInAndShowsTheAccountCardSavedAsAPicture() throws Exception {
        startGame(PLAIN);
        // The path is cleared so that the later wait can only pass once this test has written a
        // new picture.
        Constants.SCREEN_SHOT_FILE = null;
        // The listener records "registered" when the registration result arrives.
        ControlCenter.getInstance().setRegListener(new RegListener() {
            public void onRegResult() {
                events.add("registered");
            }

            public void onFloatMenuClick(MenuItem.TYPE type) {
            }
        });
        String name = quickLogin();

        assertTrue(events.contains("registered"));
        Dialog card = dialog();
        assertTrue(card instanceof ImageDialog && card.isShowing());
        assertEquals("账号：" + name, ((TextView) card.findViewById(R.id.layout_acount_txt)).getText().toString());
        // The card must show the generated password stored in BaseInfo, and the server log must
        // hold the same name and password.
        String password = ControlCenter.getInstance().getBaseInfo().login.getP();
        assertEquals("密码：" + password, ((TextView) card.findViewById(R.id.layout_psd_text)).getText().toString());
        assertTrue(ServerProcess.log().contains("\"username\":\"" + name + "\",\"password\":\"" + password + "\""));
        // saved as a picture for the gallery, then closed after 5 s
        waitFor(() -> Constants.SCREEN_SHOT_FILE != null && new File(Constants.SCREEN_SHOT_FILE).length() > 0);
        // The file's first four bytes, read as ISO-8859-1, must match the start of the PNG
        // signature.
        byte[] head = Arrays.copyOf(Files.readAllBytes(new File(Constants.SCREEN_SHOT_FILE).toPath()), 4);
        assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
        assertTrue(Constants.SCREEN_SHOT_FILE.contains("/Pictures/belnoTec/"));
        // Moving the main looper forward 5 s runs the card's delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(card.isShowing());
    }

    @Test
    public void logoutEndsTheSessionAndAutoLogin() throws Exception {
        startGame(PLAIN);
        quickLogin();
        ChannelSDK.getInstance().wdLogout();

        assertTrue(events.contains("logout"));
        assertFalse(ControlCenter.getInstance().isLogin());
        // Logout also clears the stored auto-login flag.
        assertFalse(CommonFunctionUtils.getStringKeyForBoolValue(activity, "game_is_auto_login"));
        // A second logout while logged out reports -4 with its message instead of logging out
        // again.
        ChannelSDK.getInstance().wdLogout();
        assertTrue(events.contains("-4 尚未登陆"));
        // With auto-login off, wdLogin shows the full login chooser.
        ChannelSDK.getInstance().wdLogin();
        assertTrue(dialog() instanceof ZWLoginDialog && dialog().isShowing());
    }

    @Test
    public void roleDataReachesTheServerInTheGamesOrder() throws Exception {
        startGame(PLAIN);
        String name = quickLogin();
        // as Channel_gameSDK passes them: action, server id, server name, role id, role name, level, pay level, extension
        ChannelSDK.getInstance().wdSubExtraData("3", "10", "S1", "r1", "Hero", "12", "0", "ext");
        // The listener records "role" once the role data has been submitted.
        waitFor(() -> events.contains("role"));
        assertTrue(ServerProcess.log().contains("role data of " + name));
        assertTrue(ServerProcess.log().contains("\"type\":\"3\",\"userName\":\"" + name
                + "\",\"serverID\":\"10\",\"serverName\":\"S1\",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLV\":\"12\""));

        // A session id the server does not know makes the next submit fail with a -5 result.
        ControlCenter.getInstance().getBaseInfo().gSessionId = "expired";
        ChannelSDK.getInstance().wdSubExtraData("4", "10", "S1", "r1", "Hero", "13", "0", "ext");
        waitFor(() -> hasEvent("-5 "));
    }

    @Test
    public void realNameCheckAfterLoginVerifiesTheAccount() throws Exception {
        // In FORCED mode, the verify dialog opens after login with its close button hidden.
        startGame(FORCED);
        String name = quickLogin();
        Dialog check = dialog();
        assertTrue(check instanceof ZwIDVerifyForceDialog && check.isShowing());
        assertEquals(View.GONE, check.findViewById(R.id.float_close).getVisibility());

        type(check, R.id.edit_trueName, "张三");
        // The server rejects the first ID number, so the dialog stays open; the second is
        // accepted.
        type(check, R.id.edit_idcard, "110105194912310021");
        tap(check, R.id.submit);
        waitFor(() -> "姓名或身份证号码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(check.isShowing());
        type(check, R.id.edit_idcard, "11010519491231002X");
        tap(check, R.id.submit);
        waitFor(() -> events.contains("verified"));

        assertFalse(check.isShowing());
        // After verification the login result counts the user as an adult, and "1" is stored under
        // the name in trueNameList. A later wdIDVerification then opens no dialog.
        assertTrue(ControlCenter.getInstance().getBaseInfo().loginResult.isAdult());
        assertEquals("1", new SPUtil(activity, "trueNameList").getString(name, ""));
        ChannelSDK.getInstance().wdIDVerification();
        assertFalse(ControlUI.getInstance().isShowingDialog());
    }

    @Test
    public void playTimeCheckWarnsThenLogsTheUnverifiedAccountOut() throws Exception {
        // In PLAY_LIMIT mode the verify dialog can be closed, and the login stays active.
        startGame(PLAY_LIMIT);
        quickLogin();
        Dialog check = dialog();
        assertTrue(check instanceof ZwIDVerifyForceDialog);
        tap(check, R.id.float_close);
        assertTrue(ControlCenter.getInstance().isLogin());

        // Moving the looper forward 1 s triggers the first play-time check, which warns that one
        // minute is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "未实名认证的用户还可游戏1分钟".equals(ShadowToast.getTextOfLatestToast()));
        // Another 60 s brings the second check, which reports the 2-minute limit but does not log
        // out yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> "您的游戏时间已满2分钟，请完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(events.contains("logout"));
        // The logout is posted 1.5 s ahead by the check's worker, which may still be running.
        waitFor(() -> events.contains("logout"));
        assertFalse(ControlCenter.getInstance().isLogin());
        Dialog forced = dialog();
        // After the forced logout a new verify dialog opens, and this one shows its close button.
        assertTrue(forced instanceof ZwIDVerifyForceDialog && forced.isShowing() && forced != check);
        assertEquals(View.VISIBLE, forced.findViewById(R.id.float_close).getVisibility());
    }

    @Test
    public void closingTheGameEndsThePlayTimeChecks() throws Exception {
        startGame(PLAY_LIMIT);
        quickLogin();
        tap(dialog(), R.id.float_close);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "未实名认证的用户还可游戏1分钟".equals(ShadowToast.getTextOfLatestToast()));

        // the second check would use up the 2 minutes and log the account out
        ChannelSDK.getInstance().onActivityDestroy();
        // The 60 s that would bring the second check pass, and runUntil with a limit of 3000 must
        // return false, so no logout occurs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(runUntil(() -> events.contains("logout"), 3000));
    }
}
