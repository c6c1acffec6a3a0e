/*
 * Keeps the context given by init and uses it for the device id and a key-value store in the
 * private SharedPreferences file cookie. init must run first; before that every method throws
 * NullPointerException.
 */
package com.calvifen.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

public class PlatformUtil {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static String GetDeviceId() { // 无IMEI或无权限时返回""
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static void SaveCookieData(String sName, String sValue) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following GetCookieData already sees the value.
        cookies().edit().putString(sName, sValue).apply();
    }

    public static String GetCookieData(String sName, String sDefault) {
        return cookies().getString(sName, sDefault);
    }

    private static SharedPreferences cookies() {
        return context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
    }
}
