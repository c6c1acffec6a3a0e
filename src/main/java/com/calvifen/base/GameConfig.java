/*
 * Mutable static settings read at call time, so changing the channel or servers takes effect at
 * once.
 */
package com.calvifen.base;

public class GameConfig {
    public static String Channel = "toutiao";                       // 渠道：toutiao、gdt、uc、kuaishou、baidu
    public static String GameUrl = "https://h5.example/index.html"; // 游戏页面
    public static String ReportUrl = "https://h5.example/report";   // 上报服务器
}
