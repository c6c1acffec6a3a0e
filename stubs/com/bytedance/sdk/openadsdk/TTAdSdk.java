// Stand-in for the Pangle ad SDK (an ad service, not rebuilt): ready once initialised.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager adManager;

    public static void init(Context context) {
        adManager = new TTAdManager();
    }

    public static boolean isSdkReady() {
        return adManager != null;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
