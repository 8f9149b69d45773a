/*
 * Shows the URL passed in the launching intent's extras in a full-screen WebView and builds the
 * request from the SDK's shared BaseInfo. onCreate reads the "url" and "type" extras and finishes
 * early if they cannot be read. It then sets up the WebView, cookies, a client that keeps
 * navigation inside the view, and a JavaScript bridge, and finally calls webPost. webPost either
 * POSTs a signed body when the type is "userAgreement" or loads the URL with query parameters
 * appended. Page script can use the bridge to update the shared red-dot state or to close the
 * activity.
 */
package com.sdk.inner.ui.Activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.ExtraData;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.floatmenu.FloatWindowManager;
import com.sdk.inner.utils.CommonFunctionUtils;

@SuppressWarnings("deprecation")
public class WebViewActivity extends Activity {
    public WebView mWebView;
    public BaseInfo baseInfo;
    public String mParams = "";
    public String mType = "";

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and only closes the activity once there is
        // nothing left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras;
        try {
            extras = getIntent().getExtras();
        } catch (Exception e) {
            finish();
            return;
        }
        // Without extras there is no URL to show, so the activity closes and returns before any
        // view is built.
        if (extras == null) {
            finish();
            return;
        }
        String url;
        try {
            // getString returns null for a missing key, so mType can be null here; webPost checks
            // it with TextUtils.isEmpty before comparing.
            url = extras.getString("url");
            mType = extras.getString("type");
        } catch (Exception e) {
            finish();
            return;
        }

        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the layout code.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout container = new LinearLayout(this);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container, containerParams);
        mWebView = new WebView(this);
        // The same params object is reused for the WebView, and weight 1 lets the view fill the
        // vertical container.
        containerParams.weight = 1;
        mWebView.setVisibility(View.VISIBLE);
        container.addView(mWebView, containerParams);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportMultipleWindows(true);//支持多窗口，弹出窗口需要设置为true
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                LogUtil.i("onJsAlert===============================================");
                // The alert is only logged and then left to the default handling.
                return super.onJsAlert(view, url, message, result);
            }

        });

        CookieManager.getInstance().setAcceptCookie(true);
        // The third-party cookie setting exists only from Lollipop (API 21) on, so older versions
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        // 获取baseInfo
        baseInfo = ControlCenter.getInstance().getBaseInfo();

        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        // JavascriptInterface methods run on a WebView background thread rather than the UI
        // thread, which is why apkCheckRedState switches threads.
        mWebView.addJavascriptInterface(new JSInterface(), "fenrotix");
        webPost(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.removeAllViews();
            // Don't leak the view - off to the garbage collector
            try {
                // Any Throwable from destroy is swallowed so teardown still finishes and the field
                // is cleared.
                mWebView.destroy();
            } catch (Throwable e) {
            }
            mWebView = null;
        }

    }

    public class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every requested URL loads in this same WebView, and returning true stops the system
            // from handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }


    /**
     * roleId defaults to "0". For example, with user "a", app id "7", UUID "u" and no role, the
     * GET branch loads url + "?uname=a&game_id=7&uuid=u&role_id=0".
     */
    public void webPost(final String url) {

        String userName = baseInfo.loginResult.getUsername();
        String gAppId = baseInfo.gAppId;
        String gUUID = baseInfo.UUID;
        String gSessionId = baseInfo.gSessionId;
        String roleId = "0";
        if (baseInfo.extraData != null && !TextUtils.isEmpty(baseInfo.extraData.getRoleID())) {
            roleId = baseInfo.extraData.getRoleID();
        }
        if (!TextUtils.isEmpty(mType) && mType.equals("userAgreement")) {
            mParams = "&username=" + userName + "&sid=" + gSessionId + "&appid=" + gAppId + "&sign=" + CommonFunctionUtils.getSignFloat(mType, userName, gSessionId);
            // In the agreement branch the "&"-prefixed string is sent as the POST body using the
            // platform default charset.
            mWebView.postUrl(url, mParams.getBytes());
        } else {
            mParams = "?uname=" + userName + "&game_id=" + gAppId + "&uuid=" + gUUID + "&role_id=" + roleId;
            // The load is posted to the main looper, so it runs on the UI thread after the current
            // main-thread work ends.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url + mParams);
                }
            });
        }

        LogUtil.d(url + mParams);
    }

    public class JSInterface {
        @JavascriptInterface
        public void apkCheckRedState(final boolean show) {
            Log.i("gameSDK", "apkCheckRedState:" + show);
            // showRedPoint and both indicators are updated on the UI thread.
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ControlCenter.getInstance().getBaseInfo().showRedPoint = show;
                    ControlUI.getInstance().updateRedState();
                    FloatWindowManager.getInstance().updateRedState();
                }
            });
        }

        @JavascriptInterface
        public void apkCloseView() {
            LogUtil.i("apkCloseView");
            WebViewActivity.this.finish();
        }
    }
}
