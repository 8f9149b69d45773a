/*
 * A dialog with no title, whose WebView fills it and loads the agreement page chosen by the web
 * type.
 */
package com.sdk.inner.ui.web;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.inner.platform.ControlUI;

/** The user agreement (USER_AGREEMENT) or privacy policy (USER_AGREEMENT2) page from the channel server. */
public class WebDialog extends Dialog {
    /**
     * Either "user" or "privacy" is appended as the type query value.
     */
    public static final String AGREEMENT_URL = "https://api.gamesdk.example/h5/agreement.html?type=";

    public WebDialog(Context context, ControlUI.WEB_TYPE type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(context);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Any type other than USER_AGREEMENT loads the privacy page.
        webView.loadUrl(AGREEMENT_URL + (type == ControlUI.WEB_TYPE.USER_AGREEMENT ? "user" : "privacy"));
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
