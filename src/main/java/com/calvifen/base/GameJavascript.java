/*
 * Bridges the game page running in GameWebView to native Android features: the page calls the
 * @JavascriptInterface methods here to read device identifiers, report register and purchase
 * events to whichever ad channel GameConfig.Channel names, start payments, save screenshots, store
 * cookie values and show reward videos. Reporting goes to a single channel per call, chosen by
 * string comparison, and does nothing for an unknown channel. Work that touches views or shows
 * toasts from network or SDK callbacks is posted to mWebView.main_activity's UI thread. Only the
 * video_code field is state shared across calls; videoShow writes it and the reward listener reads
 * it later.
 */
package com.calvifen.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.convert.hume.readapk.HumeSDK;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.calvifen.base.sdk.RangersAppLog;
import com.calvifen.base.sdk.SaiSDK;
import com.calvifen.tools.Logger;
import com.calvifen.tools.PlatformUtil;
import com.calvifen.tools.WebUtil;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameJavascript {
    private static final String TAG = "GameJavascript";
    private GameWebView mWebView;
    private Context context;
    /**
     * Code of the last ad slot requested by videoShow; ttRewardListener reads this field, so a
     * newer videoShow call changes what the callbacks for an earlier ad report.
     */
    public String video_code = "";
    public GameJavascript(Context context, GameWebView webView) {// 对外提供的接口
        this.context = context;
        mWebView = webView;
    }

    // @JavascriptInterface 注解|是为了避免安全问题，特别规定凡要与js交互的方法都要加上这个注解
    @JavascriptInterface
    public String getMobileInfo(){ // Android被JavaScript所调用
        // Builds a JSON string of device details for the page; any exception in the lookups makes
        // the method return null to JavaScript instead of partial data.
        try {
            String deviceBrand = AndroidUtil.getDeviceBrand();			//设备厂商
            String systemModel = AndroidUtil.getSystemModel();			//设置型号
            String mobileNetType = AndroidUtil.getNetworkType(context); //移动网络类型
            String imei = PlatformUtil.GetDeviceId();                      //设备IMEI号
            String androidId =  Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); //获取设备唯一标识码
            String oaid = RangersAppLog.oaid;//oaid
            String mac = AndroidUtil.getMacAddress();

            Logger.e(TAG, "RangersAppLog.oaid:"+ oaid );
            // oaid falls back in order: RangersAppLog.oaid, then GameActivity.oaid when the first
            // is null or empty.
            if (oaid == null || oaid.equals("")){oaid = GameActivity.oaid;}//获取不到使用GameActivity的oaid
            Logger.e(TAG, "oaid2:"+ oaid );
            // The "imei" value is a chain of fallbacks: device id, then the resolved oaid, then
            // the Android id, so it can hold any one of the three.
            if (imei == null || imei.equals("")){imei = oaid;}//获取不到使用OAID
            if (imei == null || imei.equals("")){imei = androidId;}//获取不到使用ANDROIDID

            String appChannel = HumeSDK.getChannel(context);    //渠道号
            // 返回参数封装成Map
            Map<String, String> map = new HashMap<>();
            map.put("deviceBrand", deviceBrand);
            map.put("systemModel", systemModel);
            map.put("networkType", mobileNetType);
            map.put("imei", imei);
            map.put("androidId", androidId);
            map.put("oaid", oaid);
            map.put("mac", mac);
            map.put("adChannel", appChannel);
            // 因为Map不能直接传入，所以我们将Map转为json串
            JSONObject json = new JSONObject(map);
            Logger.e(TAG, "JS call getMobileInfo:"+ json.toString() );
            return json.toString();
        } catch (Exception e) {
            Logger.e(TAG, "e:"+e.getMessage());
            return null;
        }
    }

    @JavascriptInterface
    public void userRegister(final String account) throws JSONException { // Android被JavaScript所调用
        Logger.d(TAG, "JS call userRegister");
        //实现头条渠道注册上报
        if(GameConfig.Channel.equals("toutiao")) {
            RangersAppLog.onEventRegister ("account");
            AndroidUtil.report("regist",0,"");
        }else if(GameConfig.Channel.equals("gdt")){
            //实现广点通渠道注册上报
            ActionUtils.onRegister("Mobile",true);
        }else if(GameConfig.Channel.equals("uc")){
            //实现UC渠道注册上报
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .registerType("mobile")//注册方式
                    .isRegisterSuccess(true)//注册结果
                    .build());
        }else if (GameConfig.Channel.equals("kuaishou")){
            TurboAgent.onRegister();//同步注册数据至快手SDK
        }else if (GameConfig.Channel.equals("baidu")){
            BaiduAction.logAction("REGISTER");
        }
    }

    @JavascriptInterface
    public void userLogin(final String account) { // Android被JavaScript所调用
        Logger.d(TAG, "JS call userLogin");
    }

    @JavascriptInterface
    public void wxLogin(){
    }

    //自定义快速登录
    @JavascriptInterface
    public void mobileQuickLogin2(final String selected){ // JS调用后启动一键登录流程
        // The flag passed on is true only when selected is exactly "0"; any other string passes
        // false, the same value mobileQuickLogin uses.
        SaiSDK.openGetPermissionWin(selected.equals("0"));
    }

    @JavascriptInterface
    public void mobileQuickLogin(){ // JS调用后启动一键登录流程
        SaiSDK.openGetPermissionWin(false);
    }

    @JavascriptInterface
    public void setOrder(final String jsonString) { // 设置订单信息
        // Parses the order, requests payjumpurl, and after redirects picks an app scheme from the
        // final page to open the payment app; missing JSON keys fall through to the catch below.
        Logger.d(TAG, "JS call setOrder："+ jsonString);
        try {
            JSONObject json = new JSONObject(jsonString);
            String transactionId = json.getString("transactionId");
            String currencyType = json.getString("currencyType");
            double currencyAmount = json.getDouble("currencyAmount");
            // 得到支付URL
            String payUrl = json.getString("payjumpurl");
            Logger.d(TAG,"支付URL：\n"+payUrl);
            // An empty pay URL ends the call silently, with no request and no toast.
            if(payUrl.isEmpty()){
                return;
            }
            // 发送请求
            OkHttpClient httpClient = new OkHttpClient().newBuilder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();
            Request request = new Request.Builder()
                    .url(payUrl)
                    .header("Referer","https://h5.example")
                    .method("GET", null)
                    .build();
            Call httpCall = httpClient.newCall(request);
            // 异步等待支付App Scheme返回
            httpCall.enqueue( new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 返回支付失败（OkHttp线程没有Looper，在UI线程提示）
                    mWebView.main_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "支付请求失败，请稍候再试！", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String scheme = "";
                    String responseBody = response.body().string();
                    // The URL after all redirects, not payUrl, is tested below.
                    String responseUrl = response.request().url().toString();
                    // 判断支付渠道部分
                    Logger.d("最终URL：",responseUrl);
                    Logger.d("最终body：",responseBody);
                    if(responseUrl.contains("tenpay")){
                        // 微信支付
                        Pattern p = Pattern.compile("\"(weixin://[^\"]*)\""); // 正则表达式
                        Matcher m = p.matcher(responseBody);
                        if (m.find()){
                            scheme = m.group(1);
                        }
                    }else if(responseUrl.contains("alipay")){
                        // 支付宝支付
                        scheme = response.request().url().queryParameter("scheme");
                    }else{
                        // A final URL matching neither keyword ends the callback with no app
                        // launch and no message.
                        return;
                    }
                    // 非空则拉起App
                    if(scheme != null && !scheme.isEmpty()) {
                        Logger.d("支付scheme", scheme);
                        try {
                            // 拉取支付App
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(scheme);
                            intent.setData(content_url);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            // 无法调起支付App
                            Logger.d("异常信息", "找不到可用的支付应用");
                            mWebView.main_activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "找不到可用的支付应用程序！", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            });

        }catch (JSONException e){
            e.printStackTrace();
            Logger.d(TAG, "解析订单信息失败！原始信息：\n"+jsonString);
            // Only JSON parsing problems reach here, such as a missing transactionId,
            // currencyType, currencyAmount or payjumpurl key.
            Toast.makeText(context, "支付信息不完整！", Toast.LENGTH_LONG).show();
        }
    }


    @JavascriptInterface
    public void userPay(final String jsonString) { // Android被JavaScript所调用
        Logger.d(TAG, "JS call userPay");
        Logger.d(TAG, "原始信息：\n"+jsonString);
        try {
            // Reports a finished purchase to the configured channel; paymentType, currencyType and
            // transactionId are sent only on the "toutiao" path.
            JSONObject json = new JSONObject(jsonString);
            String transactionId = json.getString("transactionId");
            String paymentType = json.getString("paymentType");
            String currencyType = json.getString("currencyType");
            float currencyAmount = (float) json.getDouble("currencyAmount");
            int value = 1;
            // The reported amount is a whole number of at least 1: amounts more than 0.01 above 1
            // are truncated, e.g. 6.8 gives 6, while 1.005 or 0.5 give 1.
            if(currencyAmount - 1.0 > 0.01){value = (int)currencyAmount;} //实现渠道上报金额，不小于1

            if(GameConfig.Channel.equals("toutiao")) {            //实现头条渠道支付上报
                Logger.d(TAG, "头条上报金额：" + value);
                RangersAppLog.onEventPurchase(null, null, null, 1, paymentType, currencyType, true, value, transactionId);
            }else if(GameConfig.Channel.equals("gdt")){     //实现广点通渠道支付上报
                JSONObject json_value = new JSONObject();
                // This channel is sent value*100, e.g. an amount of 6 becomes 600; the "baidu"
                // branch below does the same.
                json_value.put("value",value*100);
                GDTAction.logAction("PURCHASE",json_value);
            }else if(GameConfig.Channel.equals("uc")){     //实现UC渠道支付上报
                GismSDK.onEvent(GismEventBuilder.onPayEvent()
                        .isPaySuccess(true)//支付结果
                        .payAmount(value)//支付金额
                        .build());
            }else if (GameConfig.Channel.equals("kuaishou")){
                TurboAgent.onPay(value);//同步付费金额至快手SDK
            }else if (GameConfig.Channel.equals("baidu")){
                JSONObject payData = new JSONObject();
                payData.put("purchase_money",value*100);
                BaiduAction.logAction("PURCHASE",payData);
            }
        }catch (JSONException e){
            e.printStackTrace();
            Logger.d(TAG, "解析支付信息失败！原始信息：\n"+jsonString);
        }
    }

    @JavascriptInterface
    public void customEvent(final String eventName) { // Android被JavaScript所调用
        Logger.d(TAG, "JS call customEvent");
    }

    @JavascriptInterface
    public void SetURL(String url) {WebUtil.SetURL(url);}

    @JavascriptInterface
    public void CleanCache() {WebUtil.CleanCache();}

    @JavascriptInterface
    public boolean captureScreen(){
        // Saves a JPEG of the web view to external storage and returns true only when the bitmap
        // was captured and written; any failure returns false.
        Logger.d(TAG, "captureScreen");
        // JS桥接线程不能操作View，在UI线程截屏并等待结果
        FutureTask<Bitmap> capture = new FutureTask<>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                mWebView.setDrawingCacheEnabled(true);
                mWebView.buildDrawingCache(true );
                Bitmap cache = mWebView.getDrawingCache();
                // A null drawing cache yields null, which leads to the false return below.
                return cache == null ? null : Bitmap.createBitmap(cache); //生成手机截屏
            }
        });
        mWebView.main_activity.runOnUiThread(capture);
        Bitmap bmp;
        try {
            // get() blocks until the UI thread has run the task; an exception thrown inside the
            // task, or an interruption, returns false.
            bmp = capture.get();
        } catch (Exception e) {
            return false;
        }
        if (bmp != null){
            try
            {
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                // Path is the external storage root, then GameApplication.appName, then "账号_",
                // then a yyyyMMddHHmmss timestamp and ".jpg", so one capture per second gets its
                // own file.
                String strScreenshotPath = Environment.getExternalStorageDirectory().getPath()+File.separator+GameApplication.appName + "账号_"+dateFormat.format(date)+".jpg";
                Logger.d(TAG, "截图文件名："+strScreenshotPath);
                File file = new File(strScreenshotPath);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Quality 90 of 100; try-with-resources closes the stream even when compress
                    // or flush throws.
                    bmp.compress(Bitmap.CompressFormat.JPEG,90, out);
                    out.flush();
                }
                Toast.makeText(context, "游戏账号已生成截图，请在相册中查看！", Toast.LENGTH_LONG).show();

                // The scan broadcast asks the media scanner to index the new file so it shows up
                // in the gallery, as the toast tells the user.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.parse("file://"+strScreenshotPath);
                intent.setData(uri);
                context.sendBroadcast(intent);
            }
            catch (Exception e){
                Logger.d(TAG, "截图错误："+e.getMessage());
                return false;
            }
            return true;
        }else{
            return false;
        }
    }

    @JavascriptInterface
    public void getPermission() { // 获取授权
        GameActivity.main.getPermission();
    }

    public String GetDeviceId(){
        return "";
    }

    @JavascriptInterface
    public boolean saveCookieData(String sName, String sValue) {// 设置缓存数据
        Log.e(TAG, "SaveCookieData token");
        // Stores the pair through PlatformUtil; the result given back to JavaScript is false in
        // every case.
        PlatformUtil.SaveCookieData(sName, sValue);
        return false;
    }

    @JavascriptInterface
    public String getCookieData(String sName) {// 获取缓存数据
        Log.e(TAG, "getCookieData token");
        return PlatformUtil.GetCookieData(sName, "");
    }
    @JavascriptInterface
    public void closeApp() {// 关闭应用
        Log.e(TAG, "closeApp");
        GameActivity.main.finish();
    }
    @JavascriptInterface
    public void videoShow(final String video_code) {// 展示激励视频广告
        Log.i("'videoShow'",video_code);
        // Saved before the SDK check, so the field changes even when the call returns early below.
        this.video_code = video_code;

        //获取SDK
        if (!TTAdSdk.isSdkReady()){
            Toast.makeText(context, "isSdkReady未完成", Toast.LENGTH_SHORT).show();
            return;
        }

        //创建AdNative
        TTAdManager adManager = TTAdSdk.getAdManager();
        TTAdNative adNative = adManager.createAdNative(mWebView.main_activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(video_code) //广告位id
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        // Load errors are reported with the slot code passed to this call, and a successful load
        // attaches the shared listener before showing the ad.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("TTRewardVideoAd","onError=="+code);
                Log.i("TTRewardVideoAd","onError=="+message);
                Toast.makeText( mWebView.main_activity, "广告正在加载，请稍后再试" + code, Toast.LENGTH_SHORT).show();
                // Reports the slot code, the error message and the error code as one string.
                AndroidUtil.reportError("videoID=" + video_code + "&&error_msg:" + message+"&&error_code="+code);
            }
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The listener must be set before showAd so that no show, error or reward
                // callbacks are missed.
                ttRewardVideoAd.setRewardAdInteractionListener(ttRewardListener);
                ttRewardVideoAd.showRewardVideoAd(mWebView.main_activity);
            }
            @Override
            public void onRewardVideoCached() {}
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {}
        });

    }

    /**
     * One listener instance is shared by every ad shown, which is why its callbacks read the
     * video_code field rather than a per-call value.
     */
    private TTRewardVideoAd.RewardAdInteractionListener ttRewardListener = new TTRewardVideoAd.RewardAdInteractionListener() {

        @Override
        public void onAdShow() {
            Log.i("TTRewardVideoAd","广告展示");
        }

        @Override
        public void onAdVideoBarClick() {
            Log.i("TTRewardVideoAd","广告点击");
        }

        @Override
        public void onAdClose() {
            Log.i("TTRewardVideoAd","广告关闭");
        }

        @Override
        public void onVideoComplete() {
            Log.i("TTRewardVideoAd","广告素材播放完成，例如视频未跳过，完整的播放了");

        }

        @Override
        public void onVideoError() {
            Log.i("TTRewardVideoAd","onVideoError");
            // Uses the field's current value, which is the slot of the latest videoShow call.
            AndroidUtil.reportError("videoID=" + video_code + "&&"+"广告播放失败");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            Log.i("TTRewardVideoAd",rewardName+errorMsg);
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {  //达成奖励条件的时候回调这个方法
            Log.i("TTRewardVideoAd","奖励发放==="+extraInfo.toString());
            mWebView.main_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // WebView calls must run on the UI thread; JSONObject.quote turns the code
                    // into an escaped JavaScript string literal, so a code of abc becomes
                    // videoCallback("abc").
                    mWebView.evaluateJavascript("videoCallback(" + JSONObject.quote(video_code) + ")", null);
                }
            });
        }

        @Override
        public void onSkippedVideo() {
        }
    };

}
