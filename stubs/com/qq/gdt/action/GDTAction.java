// Stand-in for Tencent GDT's ad-attribution SDK (not served by any registry reached here): logs each action under its name.
package com.qq.gdt.action;

import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    public static void logAction(String type, JSONObject data) {
        Log.d("GDTAction", type + " " + data);
    }
}
