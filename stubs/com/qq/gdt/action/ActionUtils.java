// Stand-in for Tencent GDT's ad-attribution SDK (not served by any registry reached here): logs each event under its name.
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {
    public static void onRegister(String method, boolean success) {
        Log.d("ActionUtils", "onRegister " + method + " " + success);
    }
}
