/*
 * Robolectric tests that start GameActivity and check each bridge call through shadows: the SDK
 * classes' log lines, toasts, started intents, WebView state, and report requests caught by a
 * MockWebServer. setUp points GameConfig.ReportUrl at that server before starting the activity;
 * tearDown resets the statics that tests change. Work finishing on other threads is awaited by
 * polling while idling the main looper.
 */
package com.calvifen.base;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Plays the game page: calls the bridge that the started GameActivity registered on its WebView. */
@RunWith(RobolectricTestRunner.class)
public class GameJavascriptTest {
    /**
     * Log tags of the SDK classes whose calls the tests observe; sdkLines keeps only lines under
     * these tags, formatted as tag, space, message.
     */
    private static final List<String> SDKS = Arrays.asList("RangersAppLog", "ActionUtils", "GDTAction", "GismSDK", "TurboAgent", "BaiduAction", "SaiSDK");
    private final MockWebServer server = new MockWebServer();
    private GameActivity activity;
    private GameWebView webView;
    private GameJavascript bridge;

    @Before
    public void setUp() throws Exception {
        server.start();
        GameConfig.ReportUrl = server.url("/report").toString();
        start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Channel and oaid are static, so they are reset lest one test's value reach the next;
        // ReportUrl is set afresh in each setUp.
        GameConfig.Channel = "toutiao";
        GameActivity.oaid = "";
    }

    private void start() {
        // setup() runs create, start and resume; setContentView put the game WebView alone in the
        // content frame, so it is child 0.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        webView = (GameWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The object onCreate registered under the name android, the one page scripts call.
        bridge = (GameJavascript) shadowOf(webView).getJavascriptInterface("android");
    }

    private static List<String> sdkLines() {
        return ShadowLog.getLogs().stream().filter(l -> SDKS.contains(l.tag)).map(l -> l.tag + " " + l.msg).collect(Collectors.toList());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times 50 ms apart, about five seconds, idling the main looper each round
        // so work posted from OkHttp threads, such as toasts and started activities, can run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void getMobileInfoFallsBackToOaidThenAndroidId() throws Exception {
        // a device answers Settings.System's android_id from Settings.Secure; Robolectric keeps it in System
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        // With oaid still empty and no device id available, imei is expected to fall back to the
        // android id.
        JSONObject info = new JSONObject(bridge.getMobileInfo());
        // Exactly eight keys are expected; under Robolectric the brand reads robolectric and the
        // connection 2G.
        assertEquals(8, info.length());
        assertEquals("robolectric", info.getString("deviceBrand"));
        assertEquals("2G", info.getString("networkType"));
        assertEquals("aid1", info.getString("imei"));
        GameActivity.oaid = "oaid1";
        assertEquals("oaid1", new JSONObject(bridge.getMobileInfo()).getString("imei"));
    }

    @Test
    public void cookieDataIsKeptAcrossStarts() {
        bridge.saveCookieData("token", "t1");
        bridge.saveCookieData("uid", "42");
        // The new activity reads the same preferences file, so values saved before start() must
        // come back; a key never saved reads as empty.
        start();
        assertEquals("t1", bridge.getCookieData("token"));
        assertEquals("42", bridge.getCookieData("uid"));
        assertEquals("", bridge.getCookieData("unknown"));
    }

    @Test
    public void userRegisterReachesTheChannelSdk() throws Exception {
        String[][] cases = {{"toutiao", "RangersAppLog onEventRegister account"}, {"gdt", "ActionUtils onRegister Mobile true"},
                {"uc", "GismSDK onEvent {event=register, registerType=mobile, isRegisterSuccess=true}"},
                {"kuaishou", "TurboAgent onRegister"}, {"baidu", "BaiduAction REGISTER"}};
        for (String[] c : cases) {
            ShadowLog.clear();
            GameConfig.Channel = c[0];
            bridge.userRegister("p1");
            assertEquals(Collections.singletonList(c[1]), sdkLines());
        }
        // Reports go out asynchronously, so this waits up to five seconds for the regist report,
        // tagged with the toutiao channel of the first round.
        RecordedRequest regist = server.takeRequest(5, SECONDS);
        assertEquals("regist", regist.getRequestUrl().queryParameter("event"));
        assertEquals("toutiao", regist.getRequestUrl().queryParameter("channel"));
    }

    @Test
    public void userPayReachesTheChannelSdkWithAtLeastOne() throws Exception {
        String pay = "{\"transactionId\":\"T1\",\"paymentType\":\"wx\",\"currencyType\":\"CNY\",\"currencyAmount\":%s}";
        // gdt and baidu expect the amount times 100 (6 gives 600), the others whole units; the
        // last case expects kuaishou to get 1 for 0.5, so a pay is raised to at least one.
        String[][] cases = {{"toutiao", "6", "RangersAppLog onEventPurchase wx CNY true 6 T1"}, {"gdt", "6", "GDTAction PURCHASE {\"value\":600}"},
                {"uc", "6", "GismSDK onEvent {event=pay, isPaySuccess=true, payAmount=6}"}, {"kuaishou", "6", "TurboAgent onPay 6"},
                {"baidu", "6", "BaiduAction PURCHASE {\"purchase_money\":600}"}, {"kuaishou", "0.5", "TurboAgent onPay 1"}};
        for (String[] c : cases) {
            ShadowLog.clear();
            GameConfig.Channel = c[0];
            bridge.userPay(String.format(pay, c[1]));
            assertEquals(Collections.singletonList(c[2]), sdkLines());
        }
        ShadowLog.clear();
        // Channel is still kuaishou from the last case; an order without paymentType and
        // currencyType is expected to reach no SDK, and channel other reaches none for pay or
        // register.
        bridge.userPay("{\"transactionId\":\"T1\",\"currencyAmount\":6}");
        GameConfig.Channel = "other";
        bridge.userPay(String.format(pay, "6"));
        bridge.userRegister("p1");
        assertEquals(Collections.emptyList(), sdkLines());
    }

    @Test
    public void setOrderOpensThePayAppByItsScheme() throws Exception {
        // MockWebServer answers in queue order whatever the path: the first order gets a page
        // whose script sets location to a weixin URL.
        server.enqueue(new MockResponse().setBody("<script>location.href=\"weixin://wap/pay?prepayid=1\";</script>"));
        // The second order gets a redirect to a URL whose scheme parameter carries an encoded
        // alipays URL; the third response answers that redirected request.
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", server.url("/alipay/pay?scheme=alipays%3A%2F%2Fplatformapi%2Fstartapp")));
        server.enqueue(new MockResponse().setBody("ok"));
        String order = "{\"transactionId\":\"T1\",\"currencyType\":\"CNY\",\"currencyAmount\":6,\"payjumpurl\":\"%s\"}";
        for (String[] c : new String[][]{{"/tenpay/pay", "weixin://wap/pay?prepayid=1"}, {"/pay", "alipays://platformapi/startapp"}}) {
            bridge.setOrder(String.format(order, server.url(c[0])));
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(c[1], intent.getDataString());
        }
    }

    @Test
    public void setOrderWithBadOrderOrFailedRequestTellsThePlayer() throws Exception {
        bridge.setOrder("{\"transactionId\":\"T1\"}");
        // An order holding only transactionId gets the incomplete-payment toast at once.
        assertEquals("支付信息不完整！", ShadowToast.getTextOfLatestToast());
        // An empty payjumpurl must send nothing: the count of 0 at the end covers this call as
        // well as the one to the closed server.
        bridge.setOrder("{\"transactionId\":\"T1\",\"currencyType\":\"CNY\",\"currencyAmount\":6,\"payjumpurl\":\"\"}");
        String closed = server.url("/tenpay/pay").toString();
        // With the server shut down, the next order's request fails, which should end in the
        // request-failed toast.
        server.shutdown();
        bridge.setOrder("{\"transactionId\":\"T1\",\"currencyType\":\"CNY\",\"currencyAmount\":6,\"payjumpurl\":\"" + closed + "\"}");
        await(() -> "支付请求失败，请稍候再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void videoShowRewardsThePageOrReportsTheError() throws Exception {
        bridge.videoShow("945");
        // Idling runs the work posted to the main thread, after which the page is expected to have
        // been called back with the code id.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("videoCallback(\"945\")", shadowOf(webView).getLastEvaluatedJavascript());
        // An empty code id makes the ad load fail, which is expected to toast the still-loading
        // message and send an error report.
        bridge.videoShow("");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("广告正在加载，请稍后再试"));
        assertEquals("error", server.takeRequest(5, SECONDS).getRequestUrl().queryParameter("event"));
    }

    @Test
    public void quickLoginOpensTheSignInWindow() {
        bridge.mobileQuickLogin();
        bridge.mobileQuickLogin2("0");
        // The plain call expects false and the second, given 0, true, in call order.
        assertEquals(Arrays.asList("SaiSDK openGetPermissionWin false", "SaiSDK openGetPermissionWin true"), sdkLines());
    }

    @Test
    public void setUrlAndCleanCacheActOnTheGameWebView() {
        bridge.SetURL("https://h5.example/next.html");
        bridge.CleanCache();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://h5.example/next.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).wasClearCacheCalled());
    }

    @Test
    public void captureScreenSavesAJpeg() {
        assertFalse(bridge.captureScreen()); // no frame yet, so no drawing cache
        ReflectionHelpers.setField(webView, "mRight", 32); // Robolectric never lays a WebView out
        ReflectionHelpers.setField(webView, "mBottom", 16);
        // With mRight 32 and mBottom 16 the view measures 32 by 16, so a drawing cache exists and
        // the shot is saved.
        assertTrue(bridge.captureScreen());
        // The shot is expected in external storage: the game-account prefix, fourteen digits, then
        // .jpg.
        File[] shots = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("游戏账号_\\d{14}\\.jpg"));
        assertEquals(1, shots.length);
        assertNotNull(BitmapFactory.decodeFile(shots[0].getPath()));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + shots[0].getPath(), scan.getDataString());
    }

    @Test
    public void getPermissionAsksAndCloseAppFinishes() {
        bridge.getPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        bridge.closeApp();
        assertTrue(activity.isFinishing());
    }
}
