/*
 * Exercises the float ball, the screens reached from it, box-coin payment and the exit prompt
 * through simulated clicks and touches. Most tests start a plain game, bind the float ball's
 * service and quick-log-in a fresh account, then open screens by clicking the ball and tapping
 * view ids. Results are read from view state, toasts, the clipboard, started intents, listener
 * events and the server log. Small helpers dispatch touches, tell a red ball from a plain one by
 * the resource of its first animation frame, and reach the user centre through the home menu.
 * Delays in the code under test are driven by idling the main looper for set durations.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.waitFor;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.asjd.tx.guopan.R;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.callback.ZwExitCallback;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.sohot.SobotMainActivity;
import com.sdk.inner.ui.dialog.FloatBindPhoneDialog;
import com.sdk.inner.ui.dialog.FloatGZHDialog;
import com.sdk.inner.ui.dialog.FloatHomeDialog;
import com.sdk.inner.ui.dialog.FloatUserDialog;
import com.sdk.inner.ui.dialog.IDVerifyDialog;
import com.sdk.inner.ui.dialog.ZWChangePsdDialog;
import com.sdk.inner.ui.dialog.ZWExitDialog;
import com.sdk.inner.ui.dialog.ZwIDVerifyForceDialog;
import com.sdk.inner.ui.dialog.ZwYoubiPayConfirmDialog;
import com.sdk.inner.ui.dialog.ZwYoubiPayTipsDialog;
import com.sdk.inner.ui.floatmenu.FloatMenuService;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.host.ServerProcess;

/** The channel SDK's float ball and the screens it opens, from login on, tapped as a user would. */
public class ChannelSdkScreensTest extends ChannelSdkTestBase {

    /**
     * Builds a one-pointer event at (x, y), dispatches it and recycles it, then idles the main
     * looper so the layout and animation work the touch posts has run before the caller asserts.
     */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id that the first frame of the ball's AnimationDrawable was created
     * from; tests compare it with the red and the plain logo drawables.
     */
    static int frame(FloatMenuService ball) {
        return shadowOf(((AnimationDrawable) ball.floatWindowImgBtn.getDrawable()).getFrame(0)).getCreatedFromResId();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static Dialog openUserCentre(FloatMenuService ball) {
        ball.floatWindowImgBtn.performClick();
        tap(dialog(), R.id.rl_menu_account);
        return dialog();
    }

    /**
     * Polls rather than reads once, because some toasts only appear after a server reply.
     */
    static void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    Intent started() {
        // Each call consumes one started intent, so a second call returns the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void floatBallShowsAfterLoginDragsSnapsHalfHidesOpensTheMenuAndGoesOnLogout() throws Exception {
        startGame(PLAIN);
        FloatMenuService ball = bindFloatBall();
        String name = quickLogin();

        ImageView icon = ball.floatWindowImgBtn;
        // After login the ball is attached, fully opaque, and its tip view is attached too.
        assertTrue(icon.isAttachedToWindow());
        assertEquals(255, icon.getImageAlpha());
        assertEquals(1f, icon.getAlpha(), 0);
        assertTrue(ball.mTipView.isAttachedToWindow());
        // red: the phone-binding reminder of a new account
        assertEquals(R.drawable.floatview_icon_logo_red_1, frame(ball));

        // Drags from x 5 to x 250 and 40 pixels down.
        int y = ball.mParams.y;
        touch(icon, MotionEvent.ACTION_DOWN, 5, y);
        touch(icon, MotionEvent.ACTION_MOVE, 250, y + 40);
        touch(icon, MotionEvent.ACTION_UP, 250, y + 40);
        // Releasing removes the tip, stores the first-show flag as false, and snaps the ball to
        // the right edge: x equals the display width minus the icon width, while y keeps the
        // 40-pixel drop.
        assertFalse(ball.tipIsAdded);
        assertFalse(CommonFunctionUtils.getStringKeyForBoolValue(activity, ball.IS_FIRST_SHOW, true));
        assertEquals(ball.mDisplaySize.x - icon.getMeasuredWidth(), ball.mParams.x);
        assertEquals(y + 40, ball.mParams.y);
        assertEquals(0f, icon.getTranslationX(), 0);
        // Within 3.5 seconds the snapped ball slides half its width off the edge (translationX =
        // width / 2) and fades to half alpha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(icon.getMeasuredWidth() / 2, icon.getTranslationX(), 0);
        assertEquals(0.5f, icon.getAlpha(), 0);

        icon.performClick();
        Dialog home = dialog();
        assertTrue(home instanceof FloatHomeDialog && home.isShowing());
        assertEquals("账号：" + name, text(home, R.id.floatview_title_account));
        // The home dialog shows the account name and the user id from base info.
        assertEquals("用户ID：" + ControlCenter.getInstance().getBaseInfo().gUid, text(home, R.id.floatview_title_uid));

        ChannelSDK.getInstance().wdLogout();
        // Logging out takes the ball off the window.
        assertFalse(icon.isAttachedToWindow());
    }

    @Test
    public void homeMenuCopiesTheOfficialAccountOpensServiceAndUserCentreAndLogsOut() throws Exception {
        startGame(PLAIN);
        FloatMenuService ball = bindFloatBall();
        quickLogin();
        ball.floatWindowImgBtn.performClick();
        Dialog home = dialog();

        // The official-account dialog copies the R.string.gzh text to the clipboard and confirms
        // with a toast; closing it leaves the home dialog open.
        tap(home, R.id.rl_menu_gzh);
        Dialog gzh = dialog();
        assertTrue(gzh instanceof FloatGZHDialog && gzh.isShowing());
        tap(gzh, R.id.gongzhonghao_click_copy);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(activity.getString(R.string.gzh), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        tap(gzh, R.id.float_close);
        assertFalse(gzh.isShowing());

        // The service row starts an activity; building it from that intent shows that its first
        // content child is a WebView whose last URL is on the chat service's https host.
        tap(home, R.id.rl_menu_service);
        Intent chat = started();
        SobotMainActivity page = Robolectric.buildActivity(SobotMainActivity.class, chat).setup().get();
        View web = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf((android.webkit.WebView) web).getLastLoadedUrl().startsWith("https://chat.sobot.com/"));

        tap(home, R.id.rl_menu_account);
        Dialog user = dialog();
        assertTrue(user instanceof FloatUserDialog && user.isShowing());
        tap(user, R.id.float_close);
        assertFalse(user.isShowing());
        assertTrue(home.isShowing());

        // The exit button logs out: the listener hears it, the home dialog closes, login state is
        // cleared and the ball is detached.
        tap(home, R.id.float_btn_exit);
        assertTrue(events.contains("logout"));
        assertFalse(home.isShowing() || ControlCenter.getInstance().isLogin());
        assertFalse(ball.floatWindowImgBtn.isAttachedToWindow());
    }

    @Test
    public void userCentreVerifiesTheNameBindsThePhoneAndSwitchesAccount() throws Exception {
        startGame(PLAIN);
        FloatMenuService ball = bindFloatBall();
        quickLogin();
        Dialog user = openUserCentre(ball);
        // An unverified account shows the verify tip; a successful check closes both the verify
        // dialog and the user centre.
        assertEquals(View.VISIBLE, user.findViewById(R.id.userinfo_id_verify_tips).getVisibility());
        tap(user, R.id.userinfo_id_verify);
        Dialog verify = dialog();
        assertTrue(verify instanceof IDVerifyDialog);
        type(verify, R.id.edit_trueName, "张三");
        type(verify, R.id.edit_idcard, "11010519491231002X");
        tap(verify, R.id.submit);
        toast("实名认证成功");
        assertFalse(verify.isShowing() || user.isShowing());

        user = openUserCentre(ball);
        // Once verified, the tip is gone and the verify row only toasts that the check is done.
        assertEquals(View.GONE, user.findViewById(R.id.userinfo_id_verify_tips).getVisibility());
        tap(user, R.id.userinfo_id_verify);
        assertEquals("已通过实名认证", ShadowToast.getTextOfLatestToast());
        tap(user, R.id.userinfo_bind_phone);
        Dialog bind = dialog();
        assertTrue(bind instanceof FloatBindPhoneDialog);
        // A random number gets a code, which smsCode reads from the server log, and a successful
        // bind closes both dialogs.
        String phone = randomPhone();
        type(bind, R.id.zw_et_phone_number, phone);
        tap(bind, R.id.zw_btn_get_code);
        type(bind, R.id.zw_et_phone_code, smsCode(phone));
        tap(bind, R.id.zw_btn_binding);
        toast("手机绑定成功");
        assertFalse(bind.isShowing() || user.isShowing());

        user = openUserCentre(ball);
        assertEquals(View.GONE, user.findViewById(R.id.userinfo_bind_phone_tips).getVisibility());
        tap(user, R.id.userinfo_bind_phone);
        // After binding, the tip is gone and the row toasts the bound number.
        assertEquals("已绑定手机" + phone, ShadowToast.getTextOfLatestToast());

        // Switching account logs out and leaves no dialog showing.
        tap(user, R.id.floatview_switchAcount);
        assertTrue(events.contains("logout"));
        assertFalse(ControlUI.getInstance().isShowingDialog());
    }

    @Test
    public void changedPasswordLogsOutAndTheNewOneLogsIn() throws Exception {
        startGame(PLAIN);
        FloatMenuService ball = bindFloatBall();
        String name = quickLogin();
        Dialog user = openUserCentre(ball);
        tap(user, R.id.userinfo_change_password);
        Dialog change = dialog();
        assertTrue(change instanceof ZWChangePsdDialog);
        // Quick login stores the account's password in base info, so it serves as the old password
        // here.
        type(change, R.id.edit_old_password, ControlCenter.getInstance().getBaseInfo().login.getP());
        type(change, R.id.edit_new_password, "newpass1");
        type(change, R.id.edit_new_password_confirm, "newpass1");
        tap(change, R.id.submit);
        toast("密码重置成功,请重新登陆");
        // Success closes both dialogs, but logout is delayed: it is absent at once and present
        // after two seconds of idling.
        assertFalse(change.isShowing() || user.isShowing());
        assertFalse(events.contains("logout"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(events.contains("logout"));

        events.clear();
        ChannelSDK.getInstance().wdLogin();
        tap(dialog(), R.id.layout_account);
        Dialog account = dialog();
        // The account form comes prefilled with the new password, so the saved account was
        // updated; submitting it logs the same name in.
        assertEquals("newpass1", ((EditText) account.findViewById(R.id.dialog_layout_login_acount_psd)).getText().toString());
        tap(account, R.id.submit);
        waitFor(() -> hasEvent("login " + name));
    }

    @Test
    public void boxCoinPayWaitsForTheRealNameThenTopsUpOrConfirms() throws Exception {
        // After quick login in the play-limit app a dialog opens, and the test closes it before
        // paying.
        startGame(PLAY_LIMIT);
        quickLogin();
        tap(dialog(), R.id.float_close);
        ChannelSDK.getInstance().wdPay("12", "S1", "10", "Hero", "r1", "8", "Gem", "g1", "o1", "o1");
        // Paying while unverified opens the forced check and stores no pay parameters; the
        // listener's "verified" event marks the check as passed.
        Dialog verify = dialog();
        assertTrue(verify instanceof ZwIDVerifyForceDialog && verify.isShowing());
        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        assertEquals(null, base.payParam);
        type(verify, R.id.edit_trueName, "张三");
        type(verify, R.id.edit_idcard, "11010519491231002X");
        tap(verify, R.id.submit);
        waitFor(() -> events.contains("verified"));

        ChannelSDK.getInstance().wdPay("12", "S1", "10", "Hero", "r1", "8", "Gem", "g1", "o1", "o1");
        // The new account holds no coins, so the pay shows the top-up tips, and its pay button
        // opens the top-up page with the user id.
        waitFor(() -> dialog() instanceof ZwYoubiPayTipsDialog);
        tap(dialog(), R.id.btn_pay);
        assertEquals("https://mp.gamesdk.example/box/topup?uid=" + base.gUid, started().getDataString());

        // The test-only service credits 20 coins to this user.
        serverCall("test.box.topUp", new JSONObject().put("uid", base.gUid).put("coin", 20));
        ChannelSDK.getInstance().wdPay("12", "S1", "10", "Hero", "r1", "8", "Gem", "g1", "o1", "o1");
        waitFor(() -> dialog() instanceof ZwYoubiPayConfirmDialog);
        // The confirm dialog shows the price, the first wdPay argument, and confirming brings a
        // pay event whose order id starts with "CO".
        assertEquals("12", text(dialog(), R.id.tv_youbi_price));
        tap(dialog(), R.id.btn_pay_comfirm);
        waitFor(() -> hasEvent("pay CO"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 8 coins left
        ChannelSDK.getInstance().wdPay("12", "S1", "10", "Hero", "r1", "8", "Gem", "g1", "o2", "o2");
        // Twenty minus the price of 12 leaves 8, less than 12, so the next order falls back to the
        // top-up tips.
        waitFor(() -> dialog() instanceof ZwYoubiPayTipsDialog && dialog().isShowing());
    }

    @Test
    public void changePasswordChecksTheOldAndTheNewPassword() throws Exception {
        startGame(PLAIN);
        FloatMenuService ball = bindFloatBall();
        quickLogin();
        String old = ControlCenter.getInstance().getBaseInfo().login.getP();
        tap(openUserCentre(ball), R.id.userinfo_change_password);
        Dialog change = dialog();
        // Rows are old password, new, confirm and expected toast, each asserted straight after the
        // tap. Even the wrong old password is refused with no update request in the server log, so
        // every check here runs before any request.
        String[][] cases = {
            {"wrong1", "newpass1", "newpass1", "原密码输入错误"},
            {old, "", "", "密码不能为空！"},
            {old, "abc12", "abc12", "密码不能低于6位字符"},
            {old, "newpass1", "newpass2", "两次输入密码不一致"},
            {old, "new pass1", "new pass1", "密码中不能包含空格"},
        };
        for (String[] c : cases) {
            type(change, R.id.edit_old_password, c[0]);
            type(change, R.id.edit_new_password, c[1]);
            type(change, R.id.edit_new_password_confirm, c[2]);
            tap(change, R.id.submit);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(change.isShowing());
        assertFalse(ServerProcess.log().contains("sdk.user.updatePwd"));
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so the count of pieces minus one equals
     * the count of markers: a log with two markers splits into three pieces and gives 2.
     */
    static int smsCount(String phone) throws Exception {
        return ServerProcess.log().split("SMS to " + phone + ":", -1).length - 1;
    }

    @Test
    public void bindPhoneChecksTheNumberTheCodeAndItsCooldown() throws Exception {
        startGame(PLAIN);
        FloatMenuService ball = bindFloatBall();
        quickLogin();
        tap(openUserCentre(ball), R.id.userinfo_bind_phone);
        Dialog bind = dialog();
        // Empty and 10-digit numbers share one message, and a well-sized number with other leading
        // digits gets another.
        String[][] numbers = {{"", "请输入正确的手机号码!"}, {"1381234567", "请输入正确的手机号码!"}, {"10012345678", "手机号码格式错误"}};
        for (String[] c : numbers) {
            type(bind, R.id.zw_et_phone_number, c[0]);
            tap(bind, R.id.zw_btn_get_code);
            toast(c[1]);
        }
        uiState.timeAuth = 0; // the 2 minutes have passed
        String phone = randomPhone();
        type(bind, R.id.zw_et_phone_number, phone);
        tap(bind, R.id.zw_btn_get_code);
        smsCode(phone);
        // A second tap once the code has arrived falls inside the cooldown and sends no second
        // SMS, so the count stays 1.
        tap(bind, R.id.zw_btn_get_code);
        assertEquals(1, smsCount(phone));
        tap(bind, R.id.zw_btn_binding);
        // Binding with an empty code is refused before any request.
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code certain to differ from the one sent, so the server answers with a
        // wrong-code toast, the dialog stays open and the bind flag stays false.
        type(bind, R.id.zw_et_phone_code, smsCode(phone).equals("111111") ? "222222" : "111111");
        tap(bind, R.id.zw_btn_binding);
        toast("验证码错误");
        assertTrue(bind.isShowing());
        assertFalse(ControlCenter.getInstance().getBaseInfo().loginResult.getBindPhone());
    }

    @Test
    public void bindPhoneAsksForTheCodeOffTheMainThread() throws Exception {
        startGame(PLAIN);
        FloatMenuService ball = bindFloatBall();
        quickLogin();
        tap(openUserCentre(ball), R.id.userinfo_bind_phone);
        Dialog bind = dialog();
        // Installs the recording client before the tap, so only this request is recorded.
        List<Boolean> onMain = onMainThread("sdk.user.code");
        String phone = randomPhone();
        type(bind, R.id.zw_et_phone_number, phone);
        tap(bind, R.id.zw_btn_get_code);
        smsCode(phone);
        // smsCode returns only after the SMS is logged, so by then the single request is recorded,
        // and it ran off the main looper.
        assertEquals(Arrays.asList(false), onMain);
    }

    @Test
    public void ballDraggedPastItsEdgeTwiceStillOpensOnTheNextTouch() throws Exception {
        startGame(PLAIN);
        FloatMenuService ball = bindFloatBall();
        quickLogin();
        ImageView icon = ball.floatWindowImgBtn;
        int y = ball.mParams.y;
        touch(icon, MotionEvent.ACTION_DOWN, 5, y);
        // Each move to x -50 past the left edge, after 300 ms, leaves the icon shifted by exactly
        // minus half its width, so repeated edge hits do not add up.
        for (int i = 0; i < 2; i++) {
            touch(icon, MotionEvent.ACTION_MOVE, -50, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(-(icon.getMeasuredWidth() / 2), icon.getTranslationX(), 0);
        }
        touch(icon, MotionEvent.ACTION_UP, -50, y);
        // Releasing past the edge leaves the ball half transparent.
        assertEquals(0.5f, icon.getAlpha(), 0);
        // the next touch starts to open the ball (idling would run it to its collapse 3 s later)
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0);
        icon.dispatchTouchEvent(down);
        down.recycle();
        assertEquals(1f, icon.getAlpha(), 0);
    }

    @Test
    public void ballIsRedForThePhoneReminderTheOfficialAccountAndUnreadNotices() throws Exception {
        startGame(PLAIN);
        FloatMenuService ball = bindFloatBall();
        // One notice is published before the account's first fetch.
        serverCall("test.news.publish", new JSONObject().put("title", "开服公告").put("content", "欢迎"));
        String name = quickLogin();
        // the first fetch of an account counts what is there as read
        assertEquals(1, FloatMessageManager.getInstance().getNewsList().size());
        assertEquals(0, FloatMessageManager.getInstance().getNewMessageSize());
        assertEquals(R.drawable.floatview_icon_logo_red_1, frame(ball));
        Dialog home = null;
        // The user centre is opened and closed three times: the home dialog's account dot shows
        // after the first two and is gone after the third, and the ball turns plain.
        for (int i = 0; i < 3; i++) {
            tap(openUserCentre(ball), R.id.float_close);
            home = dialog();
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, home.findViewById(R.id.float_icon_account_red).getVisibility());
            tap(home, R.id.float_close);
        }
        assertEquals(R.drawable.floatview_icon_logo_1, frame(ball));

        // Setting the per-account official-account preference to true brings back that dot and the
        // red ball; opening and closing the official-account dialog clears both.
        CommonFunctionUtils.setSharePreferences(activity, FloatHomeDialog.WX_GONGZHONGHAO + name, true);
        ball.floatWindowImgBtn.performClick();
        home = dialog();
        assertEquals(View.VISIBLE, home.findViewById(R.id.float_icon_gongzhonghao_red).getVisibility());
        tap(home, R.id.float_close);
        assertEquals(R.drawable.floatview_icon_logo_red_1, frame(ball));
        ball.floatWindowImgBtn.performClick();
        home = dialog();
        tap(home, R.id.rl_menu_gzh);
        tap(dialog(), R.id.float_close);
        assertEquals(View.GONE, home.findViewById(R.id.float_icon_gongzhonghao_red).getVisibility());
        tap(home, R.id.float_close);
        assertEquals(R.drawable.floatview_icon_logo_1, frame(ball));

        // A notice published after the first fetch counts as new: each click of the ball reports
        // one unread message, and closing home leaves the ball red both times, so viewing home
        // does not mark it read.
        serverCall("test.news.publish", new JSONObject().put("title", "活动公告").put("content", "双倍经验"));
        for (int i = 0; i < 2; i++) {
            ball.floatWindowImgBtn.performClick();
            assertEquals(1, FloatMessageManager.getInstance().getNewMessageSize());
            tap(dialog(), R.id.float_close);
            assertEquals(R.drawable.floatview_icon_logo_red_1, frame(ball));
        }
    }

    @Test
    public void exitPromptCopiesTheOfficialAccountExitsOrContinues() throws Exception {
        startGame(PLAIN);
        List<String> answers = new ArrayList<>();
        // Records each callback in order, so the list shows which button reported what.
        ChannelSDK.getInstance().exit(activity, new ZwExitCallback() {
            @Override
            public void onContinue() {
                answers.add("continue");
            }

            @Override
            public void onExitGame() {
                answers.add("exit");
            }
        });
        Dialog exit = dialog();
        assertTrue(exit instanceof ZWExitDialog && exit.isShowing());
        tap(exit, R.id.zw_exit_copy_gzh);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(activity.getString(R.string.gzh), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(exit, R.id.zw_exit_exit);
        // The exit button reports onExitGame and the continue button reports onContinue, and after
        // continue the prompt is closed.
        assertEquals(Arrays.asList("exit"), answers);
        tap(exit, R.id.zw_exit_continue);
        assertEquals(Arrays.asList("exit", "continue"), answers);
        assertFalse(exit.isShowing());
    }
}
