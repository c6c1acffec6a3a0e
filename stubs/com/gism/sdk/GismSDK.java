// Stand-in for UC's (Gism) ad-attribution SDK (not served by any registry reached here): logs each event under its name.
package com.gism.sdk;

import android.util.Log;

import java.util.Map;

public class GismSDK {
    public static void onEvent(Map<String, Object> event) {
        Log.d("GismSDK", "onEvent " + event);
    }
}
