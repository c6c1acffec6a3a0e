/*
 * Hosts the game: it records itself in the static main, builds the game WebView, registers
 * GameJavascript on it as android and hands it to WebUtil, all before loading GameConfig.GameUrl,
 * so page scripts find the bridge from the start.
 */
package com.calvifen.base;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.calvifen.tools.WebUtil;

public class GameActivity extends Activity {
    public static GameActivity main;
    public static String oaid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = this;
        GameWebView webView = new GameWebView(this);
        webView.addJavascriptInterface(new GameJavascript(this, webView), "android");
        WebUtil.init(webView);
        webView.loadUrl(GameConfig.GameUrl);
        setContentView(webView);
    }

    public void getPermission() { // 申请运行时权限
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
