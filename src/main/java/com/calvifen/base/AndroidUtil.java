/*
 * Static helpers that read device facts (brand, model, connection kind, wlan0 MAC) and send event
 * reports to the report server. report builds a GET URL from GameConfig.ReportUrl plus event,
 * value, extra and the current GameConfig.Channel. It then sends the request asynchronously on one
 * shared OkHttp client; reportError is report with event error and value 0.
 */
package com.calvifen.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.calvifen.tools.Logger;

import java.io.IOException;
import java.net.NetworkInterface;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidUtil {
    private static final String TAG = "AndroidUtil";
    /**
     * One client for every report, so all reports share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any connected non-Wi-Fi network lands here by subtype; subtypes not listed, unknown ones
        // included, fall to the default and read as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "3G";
        }
    }

    public static String getMacAddress() { // wlan0的MAC地址
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // A missing wlan0 interface and one without a hardware address both give the empty
            // string.
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte prints as two lowercase hex digits joined by colons, a negative byte
                // as its unsigned value: {2, -1} gives 02:ff.
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        }
    }

    public static void report(String event, int value, String extra) { // 上报到游戏服务器
        HttpUrl url = HttpUrl.get(GameConfig.ReportUrl).newBuilder()
                .addQueryParameter("event", event)
                .addQueryParameter("value", String.valueOf(value))
                .addQueryParameter("extra", extra)
                .addQueryParameter("channel", GameConfig.Channel)
                .build();
        // enqueue returns at once and the callback runs later on an OkHttp thread, so the caller
        // learns nothing of the outcome beyond the log line.
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "上报失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing releases the connection for reuse; the server's answer is otherwise
                // ignored.
                response.close();
            }
        });
    }

    public static void reportError(String msg) {
        report("error", 0, msg);
    }
}
