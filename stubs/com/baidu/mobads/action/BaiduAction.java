// Stand-in for Baidu's ad-attribution SDK (not served by any registry reached here): logs each action under its name.
package com.baidu.mobads.action;

import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {
    public static void logAction(String type) {
        Log.d("BaiduAction", type);
    }

    public static void logAction(String type, JSONObject data) {
        Log.d("BaiduAction", type + " " + data);
    }
}
