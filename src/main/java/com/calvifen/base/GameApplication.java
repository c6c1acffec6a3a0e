/*
 * Runs at process start, before any activity: stores the app name from resources, gives
 * PlatformUtil the application context, then starts the ad SDK.
 */
package com.calvifen.base;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.calvifen.tools.PlatformUtil;

public class GameApplication extends Application {
    public static String appName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        appName = getString(R.string.app_name);
        PlatformUtil.init(this);
        TTAdSdk.init(this); // 初始化广告SDK
    }
}
