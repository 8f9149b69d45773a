/*
 * Tests the merge SDK (chinaSDK and BelnoTecSDK) running this channel as its plugin. The tests
 * cover init for game 6010, quick login, the mapping of a merge order onto the channel's PayParam,
 * the Alipay and WeChat paths of the pay sheet, init with an empty channel extension, and stats
 * calls with no channel name. Shared state comes from ChannelSdkTestBase: the events list filled
 * by the listener, the activity field, and dialog() for the top dialog. The merge SDK's statics
 * are reset before and after every test, and before each test it is reattached to the application.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.asjd.tx.guopan.R;
import com.belnotec.yegameSdk.BelnoTecListener;
import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.impl.Channel_gamePay;
import com.belnotec.yegameSdk.yegame.impl.Channel_gameSDK;
import com.belnotec.yegameSdk.yegame.impl.UploadInfoManager;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.google.gson.Gson;
import com.rennotix.zennorio.ly.LyApplication;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.PayParam;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.pay.PayDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import start.Phone;

/** The merge SDK loads this channel for its channel id (2) and runs it as a plugin. */
@Config(application = LyApplication.class)
public class ChannelGamePluginTest extends ChannelSdkTestBase {

    /** The app's start has set its own channel's listener on the merge SDK: a fresh one, attached as the app's. */
    @Before
    public void freshMergeSdk() throws Exception {
        // The reset runs first so that no SDK state left by an earlier test reaches the attach
        // call.
        resetMergeSdk();
        chinaSDK.getInstance().onAppAttachBaseContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void resetMergeSdk() throws Exception {
        // This also runs from freshMergeSdk, so the statics of both SDK classes are reset around
        // every test.
        Phone.freshStatics(chinaSDK.class, Channel_gameSDK.class);
    }

    /** The merge SDK's init and login of game 6010, whose channel is this one (app 118955). */
    BaseInfo mergeLogin() throws Exception {
        // The base class's activity field is set here, and the tests that call mergeLogin later
        // use it for pay and package checks.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each callback is stored as plain text in events, so waits and asserts can match on
        // strings; a login stores the SDK user id followed by the user id.
        BelnoTecSDK.getInstance().setSdkListener(new BelnoTecListener() {
            public void onResult(int code, String msg) {
                events.add(code + " " + msg);
            }

            public void onLoginResult(SDKToken token) {
                events.add("login " + token.getSdkUserID() + " " + token.getUserID());
            }

            public void onLogout() {
                events.add("logout");
            }

            public void onInit() {
                events.add("init");
            }

            public void onPayResult(String orderID) {
                events.add("pay " + orderID);
            }

            public void onExit() {
            }
        });
        // waitFor polls until the listener has recorded "init". Only after that are the channel id
        // and the keys read from BaseInfo.
        BelnoTecSDK.getInstance().sdkInit(activity, true, "6010", "0b7e4c91d2a6f3580c1e9a7d4b2f6e18");
        waitFor(() -> events.contains("init"));
        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        // Game 6010 must resolve to channel 2, and the channel's app id and key must come through
        // into BaseInfo.
        assertEquals(2, chinaSDK.getInstance().getSdkChannelID());
        assertEquals("118955", base.gAppId);
        assertEquals("7e3b9d05a1c8", base.gAppKey);

        BelnoTecSDK.getInstance().sdkLogin();
        // The login dialog is shown asynchronously, so the wait requires the quick-login tile to
        // exist before it is tapped.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.layout_quicklogin) != null);
        tap(dialog(), R.id.layout_quicklogin);
        // the channel's login, checked by the merge server
        waitFor(() -> hasEvent("login " + base.gUid + " "));
        return base;
    }

    @Test
    public void theMergeSdkInitsLogsInPaysAndLogsOutThroughThisChannel() throws Exception {
        BaseInfo base = mergeLogin();
        // The price is 6 and buyNum is 2, so the channel should be charged a total of 12.
        PayParams order = new Gson().fromJson("{\"productID\":\"g1\",\"productName\":\"Gem\",\"price\":6,\"buyNum\":2,"
                + "\"serverID\":\"10\",\"serverName\":\"S1\",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"8\","
                + "\"orderID\":\"o1\"}", PayParams.class);
        new Channel_gamePay(activity).pay(order);
        PayParam pay = base.payParam;
        String[] got = {pay.getUid(), pay.getUserName(), pay.getPrice(), pay.getServerName(), pay.getServerId(),
            pay.getRoleName(), pay.getRoleID(), pay.getRoleLevel(), pay.getGoodsName(), pay.getGoodsID(),
            pay.getCpOrder(), pay.getExtendstr()};
        // Traced: 6 × 2 gives "12". orderID "o1" fills both cpOrder and extendstr. uid and
        // userName are taken from the channel login.
        assertEquals(base.gUid + " " + base.loginResult.getUsername() + " 12 S1 10 Hero r1 8 Gem g1 o1 o1",
                String.join(" ", got));
        // Either outcome is accepted here: a -50 result from the channel, or a dialog opened by
        // its pay.
        waitFor(() -> hasEvent("-50 ") || ControlUI.getInstance().isShowingDialog());

        // After logout the listener records "logout", and ControlCenter no longer reports a login.
        BelnoTecSDK.getInstance().sdkLogout();
        waitFor(() -> events.contains("logout"));
        assertTrue(!ControlCenter.getInstance().isLogin());
    }

    /** The merge SDK's pay (its order, then this channel's pay state): the pay sheet it opens. */
    PayDialog paySheet(PayParams order) throws Exception {
        // The current dialog is captured so the wait only succeeds on a new PayDialog, not on a
        // sheet that is still referenced.
        Dialog before = dialog();
        chinaSDK.getInstance().pay(order, true);
        waitFor(() -> dialog() != before && dialog() instanceof PayDialog && dialog().isShowing());
        return (PayDialog) dialog();
    }

    @Test
    public void theMergeSdksPayOpensThePaySheetAndReportsTheOrderUnpaidOrPaid() throws Exception {
        BaseInfo base = mergeLogin();
        PayParams order = new Gson().fromJson("{\"productID\":\"g1\",\"productName\":\"Gem\",\"price\":6,\"buyNum\":1,"
                + "\"serverID\":\"10\",\"serverName\":\"S1\",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"8\","
                + "\"orderID\":\"o2\"}", PayParams.class);
        PayDialog sheet = paySheet(order);
        // With buyNum 1 the sheet shows the unit price of 6 followed by 元.
        assertEquals("6元", ((TextView) sheet.findViewById(R.id.pay_charge_price)).getText().toString());
        assertEquals("Gem", ((TextView) sheet.findViewById(R.id.pay_charge_productname)).getText().toString());
        // Alipay is chosen before submit. The started intent must carry the h5 URL keyed by the
        // server's order id, not by "o2".
        tap(sheet, R.id.pay_charge_layout_alipay);
        tap(sheet, R.id.pay_submit);
        waitFor(() -> base.WxPayFlag);
        Intent alipay = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://mp.sdkserver.example/alipay/h5?order_id=" + base.payParam.getOrderId(), alipay.getDataString());
        // back from the Alipay page, unpaid
        sheet.onWindowFocusChanged(true);
        // Regaining focus makes the sheet ask about the order. An unpaid answer reports -50 with
        // its message and closes the sheet.
        assertTrue(events.contains("-50 订单未支付"));
        assertFalse(sheet.isShowing());

        // The second sheet is submitted without picking Alipay, and the first submit stops with a
        // toast because no WeChat package is installed.
        sheet = paySheet(order);
        tap(sheet, R.id.pay_submit);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        tap(sheet, R.id.pay_submit);
        waitFor(() -> base.WxPayFlag);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("weixin://wxpay/"));
        // The stub server marks the order as paid, so the next focus check reports a "pay" event
        // instead of -50.
        ChannelSdkTestBase.serverCall("test.pay.setPaid", new JSONObject().put("order_id", base.payParam.getOrderId()));
        sheet.onWindowFocusChanged(true);
        assertTrue(hasEvent("pay "));
    }

    @Test
    public void anEmptyChannelExtensionInitsTheChannelWithoutItsKeys() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // channelInfo is set directly to a successful response whose extension is an empty JSON
        // object. Init then proceeds with gAppId set to "" and still reaches the inited state.
        ReflectionHelpers.setField(chinaSDK.getInstance(), "channelInfo",
                "{\"state\":{\"code\":1},\"data\":{\"extension\":\"{}\"}}");
        Channel_gameSDK.getInstance().init(activity);
        assertEquals("", ControlCenter.getInstance().getBaseInfo().gAppId);
        waitFor(() -> ControlCenter.getInstance().isInited());
    }

    @Test
    public void channelStatsReportWithNoChannelNameSet() throws Exception {
        // platformChannel is null on this path, and the test passes as long as none of the stats
        // calls throws.
        UploadInfoManager stats = UploadInfoManager.getInstance();
        assertEquals(null, ControlCenter.getInstance().getBaseInfo().platformChannel);
        stats.register();
        stats.login();
        stats.levelUp("4", "10", "S1", "r1", "Hero", "9", "0", "0");
        stats.createRole("2", "10", "S1", "r1", "Hero", "1", "0", "0");
        stats.pay(new PayParams());
    }
}
