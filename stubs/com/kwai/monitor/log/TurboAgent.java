// Stand-in for Kuaishou's ad-attribution SDK (not served by any registry reached here): logs each event under its name.
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {
    public static void onRegister() {
        Log.d("TurboAgent", "onRegister");
    }

    public static void onPay(int amount) {
        Log.d("TurboAgent", "onPay " + amount);
    }
}
