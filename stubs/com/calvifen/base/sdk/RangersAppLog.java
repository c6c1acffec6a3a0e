// Stand-in for the project's front to the Rangers AppLog SDK (not served by any registry reached here): logs each event; no oaid here.
package com.calvifen.base.sdk;

import android.util.Log;

public class RangersAppLog {
    public static String oaid = "";

    public static void onEventRegister(String method) {
        Log.d("RangersAppLog", "onEventRegister " + method);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount, String transactionId) {
        Log.d("RangersAppLog", "onEventPurchase " + channel + " " + currency + " " + success + " " + amount + " " + transactionId);
    }
}
