package com.welvovel.base.util;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Settings for the app's in-app web pages: JavaScript and DOM storage on, pages fit the screen,
 * and links open in the same WebView.
 */
public final class WebViewUtil {
    private WebViewUtil() {
    }

    public static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport plus overview mode lays a page out at its own width, then zooms out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient makes links load in this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
    }
}
