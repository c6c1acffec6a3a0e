/*
 * A WebView with JavaScript on, keeping the activity it was built for in a public field.
 */
package com.calvifen.base;

import android.app.Activity;
import android.webkit.WebView;

public class GameWebView extends WebView {
    public Activity main_activity;

    public GameWebView(Activity activity) {
        super(activity);
        main_activity = activity;
        getSettings().setJavaScriptEnabled(true); // 页面通过JS调用GameJavascript
    }
}
