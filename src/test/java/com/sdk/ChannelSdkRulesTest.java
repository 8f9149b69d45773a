/*
 * Drives the channel SDK through Robolectric as a player would and checks the rules its
 * registration, phone login, request signing, saved-account list, real-name check and background
 * tasks keep. Each test starts a game with one of the base class's channel apps, taps dialog views
 * by id and reads the outcome from toasts, the listener's event strings, the control centre's
 * state and the server log. The register helper leaves a fresh account logged in, so callers log
 * out before logging in again. Each tap idles the main looper, and dialog() is always the most
 * recently shown dialog, so the order of taps decides which dialog is read next.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static start.Phone.waitFor;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asjd.tx.guopan.R;
import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.dialog.ZWAcountLoginDialog;
import com.sdk.inner.ui.dialog.ZwIDVerifyForceDialog;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.task.TaskCallback;
import com.sdk.inner.utils.task.TaskUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.host.ServerProcess;

/** The rules the channel SDK's jobs rest on. */
public class ChannelSdkRulesTest extends ChannelSdkTestBase {

    /**
     * Goes from the login chooser to account login and then to the registration form, fills both
     * fields and ticks the agreement box, then blocks until the listener reports a login for this
     * name.
     */
    void register(String name, String password) throws Exception {
        ChannelSDK.getInstance().wdLogin();
        tap(dialog(), R.id.layout_account);
        tap(dialog(), R.id.login_textview_reg);
        Dialog reg = dialog();
        type(reg, R.id.dialog_layout_login_acount_editacount, name);
        type(reg, R.id.dialog_layout_login_acount_psd, password);
        ((CheckBox) reg.findViewById(R.id.dialog_checkbox)).setChecked(true);
        tap(reg, R.id.submit);
        waitFor(() -> hasEvent("login " + name));
    }

    @Test
    public void registerChecksTheInputAndTheServerRefusesATakenName() throws Exception {
        startGame(PLAIN);
        // A fresh random name is registered first so that the later submit meets a name the server
        // already holds.
        String taken = randomName();
        register(taken, "secret1");
        ChannelSDK.getInstance().wdLogout();
        ChannelSDK.getInstance().wdLogin();
        tap(dialog(), R.id.layout_account);
        tap(dialog(), R.id.login_textview_reg);
        Dialog reg = dialog();
        // Each row is name, password and the expected toast. The toast is asserted straight after
        // the tap with no wait, and the agreement box is still unticked, yet each row gets its own
        // message, so these input checks run before the agreement check.
        String[][] cases = {
            {"", "secret1", "账号或密码都不能为空！"},
            {"abc", "secret1", "账号不能低于4位字符"},
            {"abcdefghijklmnop", "secret1", "账号不能多于15位字符"},
            {"abcd", "12345", "密码不能低于6位字符"},
            {"abcdef", "abcdef", "账号和密码不能一样！"},
            {"abc中文", "secret1", "账号密码中不能包含中文"},
            {"ab cd", "secret1", "账号或密码中不能包含空格"},
            {"abcd", "sec ret1", "账号或密码中不能包含空格"},
        };
        for (String[] c : cases) {
            type(reg, R.id.dialog_layout_login_acount_editacount, c[0]);
            type(reg, R.id.dialog_layout_login_acount_psd, c[1]);
            tap(reg, R.id.submit);
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // Valid input with the box still unticked brings the agreement prompt rather than a server
        // reply.
        type(reg, R.id.dialog_layout_login_acount_editacount, taken);
        type(reg, R.id.dialog_layout_login_acount_psd, "secret2");
        tap(reg, R.id.submit);
        assertEquals("请勾选同意用户协议，即可进入游戏", ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.dialog_checkbox)).setChecked(true);
        tap(reg, R.id.submit);
        // Only the ticked submit reaches the server, and its refusal arrives later, so the test
        // polls for the toast; the form stays open and nobody is logged in.
        waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reg.isShowing());
        assertFalse(ControlCenter.getInstance().isLogin());
    }

    @Test
    public void phoneNumberRule() throws Exception {
        startGame(PLAIN);
        ChannelSDK.getInstance().wdLogin();
        tap(dialog(), R.id.layout_phone);
        Dialog phone = dialog();
        // The four numbers are, in order: 11 digits with other leading digits, 10 digits, 12
        // digits, and one containing a letter.
        for (String bad : new String[] {"11812345678", "1381234567", "138123456789", "1381234567a"}) {
            type(phone, R.id.dialog_layout_login_acount_editacount, bad);
            tap(phone, R.id.submit_code);
            assertEquals(bad, "手机号码格式错误!", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(ServerProcess.log().contains("\"mobile\":\"11812345678\""));
    }

    @Test
    public void requestsAreSignedWithTheAppKeyAndAWrongKeyIsRefused() throws Exception {
        // Same app id as PLAIN but a different key, so the quick-login request carries a signature
        // the server rejects and login never completes.
        startGame(new String[] {PLAIN[0], "not-the-key"});
        ChannelSDK.getInstance().wdLogin();
        tap(dialog(), R.id.layout_quicklogin);
        waitFor(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ControlCenter.getInstance().isLogin());
    }

    @Test
    public void savedAccountsKeepTheLastUsedLastAndListItFirst() throws Exception {
        startGame(PLAIN);
        String first = randomName();
        String second = randomName();
        register(first, "secret1");
        ChannelSDK.getInstance().wdLogout();
        register(second, "secret2");
        ChannelSDK.getInstance().wdLogout();

        ChannelSDK.getInstance().wdLogin();
        tap(dialog(), R.id.layout_account);
        ZWAcountLoginDialog account = (ZWAcountLoginDialog) dialog();
        // Opening the saved-account list shows the newest registration, second, in row 0 and first
        // below it.
        tap(account, R.id.zw_iv_login_more_account);
        assertEquals(second, rowName(account, 0));
        assertEquals(first, rowName(account, 1));
        account.mAcount.setText(first);
        account.mPsd.setText("secret1");
        // The login event from first's registration is still in events, so clearing it makes the
        // wait below match only the new login.
        events.clear();
        tap(account, R.id.submit);
        waitFor(() -> hasEvent("login " + first));

        // The stored list keeps the last-used account at the end: logging in with first moves it
        // behind second, and the in-memory list has as many entries as the stored one.
        List<LoginInfo> saved = CommonFunctionUtils.getLoginListFromSharePreferences(activity);
        assertEquals(first, saved.get(saved.size() - 1).getU());
        assertEquals(second, saved.get(saved.size() - 2).getU());
        assertEquals(saved.size(), ControlCenter.getInstance().getBaseInfo().loginList.size());
    }

    /**
     * Builds the row view from the adapter with no view to reuse and reads its name text. It
     * depends on the row layout: child 1 is a LinearLayout whose child 0 is the name TextView.
     */
    private static String rowName(ZWAcountLoginDialog dialog, int position) {
        LinearLayout row = (LinearLayout) dialog.mListView.getAdapter().getView(position, null, dialog.mListView);
        return ((TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(0)).getText().toString();
    }

    @Test
    public void payWaitsForTheRealNameCheckWhereTheSwitchIsOn() throws Exception {
        startGame(FORCED);
        ChannelSDK.getInstance().wdLogin();
        tap(dialog(), R.id.layout_quicklogin);
        waitFor(() -> hasEvent("login "));
        // With the forced app, quick login is followed at once by a forced real-name dialog.
        Dialog afterLogin = dialog();
        assertTrue(afterLogin instanceof ZwIDVerifyForceDialog);

        ChannelSDK.getInstance().wdPay("6", "S1", "10", "Hero", "r1", "12", "Gem", "g1", "cp1", "o1");
        // Paying while unverified stores no pay parameters and opens a second forced dialog
        // instance, not the one shown after login.
        assertNull(ControlCenter.getInstance().getBaseInfo().payParam);
        assertTrue(dialog() instanceof ZwIDVerifyForceDialog && dialog() != afterLogin);

        // switch off: the saved account logs in and no check opens
        startGame(PLAIN);
        ChannelSDK.getInstance().wdLogin();
        waitFor(() -> hasEvent("login "));
        ChannelSDK.getInstance().wdIDVerification();
        assertFalse(ControlUI.getInstance().isShowingDialog());
    }

    @Test
    public void eachBackgroundTaskAnswersItsOwnCaller() throws Exception {
        // Two TaskUtils are built, but only the first runs; the second's callback must stay
        // silent, so a callback answers only the instance it was given to.
        TaskUtils first = new TaskUtils(task("first"));
        new TaskUtils(task("second"));
        first.execute();
        waitFor(() -> events.contains("first done"));
        assertFalse(events.contains("second done"));
    }

    /**
     * A callback whose background step returns an empty result and whose post step records "<name>
     * done" in events.
     */
    private TaskCallback task(String name) {
        return new TaskCallback() {
            public void onPreTask() {
            }

            public HttpResultData onBackgroundTask() {
                return new HttpResultData();
            }

            public void onPostTask(HttpResultData result) {
                events.add(name + " done");
            }

            public void onUpdateProgress(Integer progress) {
            }
        };
    }
}
