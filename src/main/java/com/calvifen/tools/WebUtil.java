/*
 * Acts on the WebView given to init, which must run first: each call posts its work to that view,
 * so it runs on the UI thread.
 */
package com.calvifen.tools;

import android.webkit.WebView;

public class WebUtil {
    private static WebView webView;

    public static void init(WebView gameWebView) {
        webView = gameWebView;
    }

    public static void SetURL(final String url) { // JS线程调用，切到UI线程
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public static void CleanCache() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // true also deletes the cached files on disk, not just the memory cache.
                webView.clearCache(true);
            }
        });
    }
}
