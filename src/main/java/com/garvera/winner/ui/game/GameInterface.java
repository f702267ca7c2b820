/*
 * Bridge object that AppWebViewActivity registers under the luckygame name so page scripts can
 * call into the app. Methods marked @JavascriptInterface run on a WebView background thread. Those
 * that touch views or ads post their work through activity.post to a private helper, while the
 * others act on the calling thread. The bridge writes the activity's mGameId, mStartTime and
 * mCustomBack, which the activity reads on back press. It also drives the activity's GameAdLoader
 * and its banner and native ad containers. Results go back to the page as javascript: URLs naming
 * a callback the page supplies.
 */
package com.garvera.winner.ui.game;

import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.sylelix.innosecure.InnoSecureUtils;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.DensityUtils;
import com.garvera.winner.common.utils.GsonUtils;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.common.datetime.PageNavigator;
import com.garvera.winner.strategy.EnterGamePopupStrategy;
import com.garvera.winner.ad.ExitGameStrategy;
import com.garvera.winner.ui.share.SharePopup;

import java.util.HashMap;
import java.util.WeakHashMap;

public class GameInterface {

    /**
     * Shared load-start timestamp. initGame reports a load time only while this is positive and
     * then clears it, so each value set yields at most one report.
     */
    public static long loadStartTime = 0;

    private final AppWebViewActivity activity;

    public GameInterface(AppWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 页面初始化
     */
    @JavascriptInterface
    public void initGame(String gameId) {

        // Stamps the start that onBackPressed measures play time from. Load time is now minus
        // loadStartTime: a start at 1,000 ms and an initGame at 3,500 ms give 2500. The per-game
        // first-load flag defaults to true, so the first report for an id goes to
        // ga_game_load_time_first. The flag is then stored as false, and later reports go to
        // ga_game_load_time.
        if (activity == null) return;
        activity.mGameId = gameId;
        activity.mStartTime = System.currentTimeMillis();
        LogUtils.debugTagged("H5GameTime", "startGame");
        //记录进入游戏统计
        if (loadStartTime > 0) {
            long time = System.currentTimeMillis() - loadStartTime;
            WeakHashMap<String, String> params = new WeakHashMap<>();
            params.put("way", gameId);
            params.put("value", String.valueOf(time));
            boolean first = AppPreferences.getInstance().getBoolean("gameFirstLoad_" + gameId, true);
            if (first) {
                AnalyticsTracker.trackEvent("ga_game_load_time_first", params);
            } else {
                AnalyticsTracker.trackEvent("ga_game_load_time", params);
            }
            LogUtils.debugFormatted("H5Game", gameId, time, first);
            loadStartTime = 0;
            AppPreferences.getInstance().putBoolean("gameFirstLoad_" + gameId, false);
        }
        AnalyticsTracker.trackGamePlay(gameId + "_play");
    }

    /**
     * 预加载广告
     */
    @JavascriptInterface
    public void preloadAd(String adId, String tag) {
        if (activity == null) return;
        activity.mAdLoader.loadAd(adId, tag, "preload");
    }

    /**
     * 预加载广告 // （根据设备进行适配）
     *
     * @param height 设计稿 屏幕 高度为 1280
     */
    @JavascriptInterface
    public void preloadAd(String adId, String tag, int height) {
        if (activity == null) return;
        // Scales by screen height over 1280 and truncates. On a 1920-pixel screen, 200 becomes 1.5
        // × 200 = 300.
        float scaleRatio = 1.0f * DensityUtils.getScreenHeight(activity) / 1280;
        int localHeight = (int) (height * scaleRatio);
        activity.mAdLoader.loadAd(adId, tag, "preload", localHeight);
    }

    /**
     * 预加载广告 // （根据设备进行适配）
     *
     * @param height 设计稿 屏幕 高度为 1280
     */
    @JavascriptInterface
    public void preloadAdHeight(String adId, String tag, int height) {
        // Same scaling and loader call as the three-argument preloadAd, plus a log of the design
        // and scaled heights.
        if (activity == null) return;
        float scaleRatio = 1.0f * DensityUtils.getScreenHeight(activity) / 1280;
        int localHeight = (int) (height * scaleRatio);
        activity.mAdLoader.loadAd(adId, tag, "preload", localHeight);
        LogUtils.debugTagged("H5Game", "data=preloadAdHeight=" + height + "localHeight=" + localHeight);
    }

    /**
     * &#x547c;&#x53eb;&#x5206;&#x4eab;&#x9875;&#x9762;
     */
    @JavascriptInterface
    public void showSharePop() {
        LogUtils.debugTagged("H5Game", "showSharePop");
        if (activity == null) return;
        // The popup is a view, so it is posted instead of being built on the bridge thread.
        activity.post(this::openSharePop);

    }


    private void openSharePop() {
        SharePopup popup = new SharePopup(activity, 5);
        popup.show();
    }

    /**
     * 分享游戏(调用H5 的方法，进行处理)
     */
    @JavascriptInterface
    public void share(int shareTo, String jsCallback) {
        if (activity == null) return;
        activity.post(() -> shareOnUiThread(shareTo, jsCallback));
    }

    /**
     * For shareTo 0, the popup is shown and the callback receives 1 at once, without waiting for
     * the user. Other targets pass SharePopup's Boolean result on as 1 or 0. jsCallback is
     * inserted as a function name, so it must be a callable name in the page.
     */
    private void shareOnUiThread(int shareTo, String jsCallback) {
        if (shareTo == 0) {
            SharePopup popup = new SharePopup(activity, 5);
            popup.show();
            activity.mWebView.loadUrl("javascript:" + jsCallback + "(1)");
        } else {
            SharePopup.share(activity, shareTo, 5, v -> callJsCallback(jsCallback, v));
        }
    }

    private void callJsCallback(String callback, Boolean v) throws Exception {
        activity.mWebView.loadUrl("javascript:" + callback + "(" + (v ? "1" : "0") + ")");
    }

    /**
     * 特定方式加密传入参数
     */
    @JavascriptInterface
    public String encodeParams(String json) {
        // Passes the JSON, the application and the package name to the imported secure utility,
        // and returns its bytes as Base64 without line breaks. Any Throwable is caught and "" is
        // returned, so the page must treat an empty result as failure.
        String encodedStr = "";
        try {
            encodedStr = Base64.encodeToString(InnoSecureUtils.secureSo(AppGlobals.getApplication(), json, "com.garvera.winner"), Base64.NO_WRAP);
            LogUtils.debugTagged("H5Game", "origin:" + json);
            LogUtils.debugTagged("H5Game", "encoded:" + encodedStr);
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtils.errorTagged("H5Game", t.toString());
        }
        return encodedStr;
    }

    /**
     * 获取后台Config 中的配置
     */
    @JavascriptInterface
    public String getConfig(String position) {
        try {
            // Exactly "knife" selects the knife config. Any other position, including null,
            // selects the h5game config. A failure returns "".
            if ("knife".equals(position)) {
                return GsonUtils.toJson(ConfigManager.getInstance().getAppConfig().getKnife());
            } else {
                return GsonUtils.toJson(ConfigManager.getInstance().getAppConfig().getH5game());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtils.errorTagged("H5Game", t.toString());
        }
        return "";
    }

    /**
     * 自定义返回(默认为false 页面直接返回，如果为true，需要 H5实现 onBackPressed 方法，方便APP 重新决定是否返回)
     */
    @JavascriptInterface
    public void customBack(boolean custom) {
        if (activity == null) return;
        // Read by AppWebViewActivity.onBackPressed. True routes back presses to the page's
        // onBackPressed script.
        activity.mCustomBack = custom;
    }

    @JavascriptInterface
    public void enableScroll(boolean enable) {
        if (activity == null) return;
        if (activity.mWebView != null) {
            // Skipped once the activity has destroyed its view.
            activity.mWebView.setScrollEnabled(enable);
        }
    }

    @JavascriptInterface
    public void quitGame() {
        if (activity == null) return;
        // Finishes directly and skips onBackPressed, so no play-time event is sent and no
        // pendingMessage is set.
        activity.finish();
    }

    /**
     * H5 页面加载过程中，出现网络异常 调用原生显示网络错误的UI。
     */
    @JavascriptInterface
    public void onNetworkError() {
        if (activity == null) return;
        // onLoadError changes views, so it is posted.
        activity.post(activity::onLoadError);
    }

    /**
     * 呼叫展示广告,广告成功展示后，会根据展示结果回调默认 js ：adCallback()
     */
    @JavascriptInterface
    public void showAd(String adId, String adType) {
        if (activity == null) return;
        activity.post(() -> showAdUnit(adId, adType));
    }

    private void showAdUnit(String adId, String adType) {
        activity.mAdLoader.showAd(adId, adType);
    }

    /**
     * 呼叫展示广告
     * 广告成功展示后，会根据展示结果回调js：result
     *
     * @param tag    int  激励
     * @param result 回调的函数名
     */
    @JavascriptInterface
    public void showAd(String adId, String tag, String result) {
        LogUtils.debugTagged("H5Game", "showAd");
        if (activity == null) return;
        activity.post(() -> showAdWithTag(adId, tag, result));
    }

    private void showAdWithTag(String adId, String tag, String result) {
        // The page-supplied result name is handed to the loader with no container.
        activity.mAdLoader.showAd(adId, tag, null, result);
    }

    /**
     * 展示banner广告
     */
    @JavascriptInterface
    public void showBanner(String adId) {
        LogUtils.debugTagged("H5Game", "showBanner");
        if (activity == null) return;
        activity.post(() -> showBannerAd(adId));
    }

    private void showBannerAd(String adId) {
        // The container is shown before the loader fills it. hideBanner only hides the container
        // and does not touch the ad inside.
        activity.mAdBannerView.setVisibility(View.VISIBLE);
        activity.mAdLoader.showAd(adId, "banner", activity.mAdBannerView);
    }

    /**
     * 隐藏banner广告
     */
    @JavascriptInterface
    public void hideBanner() {
        LogUtils.debugTagged("H5Game", "hideBanner");
        if (activity == null) return;
        activity.post(this::hideBannerAd);
    }

    private void hideBannerAd() {
        activity.mAdBannerView.setVisibility(View.GONE);
    }

    /**
     * 展示原生展示广告
     *
     * @param w      设计稿的宽度 屏幕宽度720
     * @param h      设备稿的高度 屏幕高度 1280
     * @param left   展示横向位置 一般应该传 >=0
     * @param top    展示纵向位置 一般应该传 >=0
     */
    @JavascriptInterface
    public void showNativeAd(String adId, int w, int h, int left, int top) {
        LogUtils.debugTagged("H5Game", "showNativeAd" + adId);
        if (activity == null) return;
        activity.post(() -> showNativeAdAt(w, h, left, top, adId));
    }

    private void showNativeAdAt(int w, int h, int left, int top, String adId) {
        // Scales width and left by screen width over 720, and height and top by screen height over
        // 1280. On 1080×1920, w 600, h 300, left 60 and top 100 become a 900×450 box at margins 90
        // and 150.
        int screenWidth = DensityUtils.getScreenWidth(activity);
        int screenHeight = DensityUtils.getScreenHeight(activity);
        float scaleRatioWidth = 1.0f * screenWidth / 720;
        float scaleRatioHeight = 1.0f * screenHeight / 1280;
        activity.mNativeAdContainer.setVisibility(View.VISIBLE);
        // An empty container starts fully transparent. Nothing here restores the alpha.
        if (activity.mNativeAdContainer.getChildCount() == 0) {
            activity.mNativeAdContainer.setAlpha(0);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                ((int) (w * scaleRatioWidth), (int) (h * scaleRatioHeight));
        left = (int) (left * scaleRatioWidth);
        top = (int) (top * scaleRatioHeight);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        activity.mNativeAdContainer.setLayoutParams(layoutParams);
        // The loader receives the scaled height, not the design height.
        activity.mAdLoader.showAd(adId, "native", activity.mNativeAdContainer, (int) (h * scaleRatioHeight));
    }

    @JavascriptInterface
    public void hideNativeAd() {
        LogUtils.debugTagged("H5Game", "hideNativeAd");
        if (activity == null) return;
        activity.post(this::hideNativeAdView);
    }

    private void hideNativeAdView() {
        // Only the container is hidden. The ad inside stays attached.
        activity.mNativeAdContainer.setVisibility(View.GONE);
    }

    /**
     * ga 上报
     */
    @JavascriptInterface
    public void reportEvent(String eventActionId, String eventParamUrl) {
        LogUtils.debug("H5Game reportEvent:" + eventActionId + " " + eventParamUrl);
        // Splits on & and then on =, keeping only pieces with exactly one =. "a=1&b=2&c" gives
        // {a=1, b=2}, and "x=1=2" is dropped.
        String[] array = eventParamUrl.split("&");

        if (array != null && array.length > 0) {
            HashMap<String, String> params = new HashMap<>();
            for (String s : array) {
                String[] item = s.split("=");
                if (item != null && item.length == 2) {
                    params.put(item[0], item[1]);
                }
            }
            AnalyticsTracker.trackEvent(eventActionId, params);
        } else {
            AnalyticsTracker.trackEvent(eventActionId);
        }
    }

    @JavascriptInterface
    public void toggleProgress(int show) {
        if (activity == null) return;
        activity.post(() -> toggleProgressDialog(show));
    }

    private void toggleProgressDialog(int show) {
        // 0 dismisses the progress indicator. Any other value, e.g. 1 or −1, shows it.
        if (show == 0) {
            activity.dismissProgress();
        } else {
            activity.showProgress();
        }
    }

    @JavascriptInterface
    public void showTips(String tips) {
        if (activity == null) return;
        // The toast utility posts the toast itself, so no activity.post is needed.
        ToastUtils.postShortToast(tips);
    }

    @JavascriptInterface
    public String getUserToken() {
        // Returns the stored token string to the page as is.
        return AppPreferences.getInstance().getToken().getToken();
    }

    /**
     * 打开游戏
     */
    @JavascriptInterface
    public void startGame(String gameKey) {
        if (activity == null) return;
        activity.post(() -> launchGame(gameKey));
    }

    private void launchGame(String gameKey) {
        PageNavigator.openPage(activity, gameKey, true);
    }

    /**
     * 检查展示 入场游戏插页。
     *
     * @param type 游戏对应的  ExitGameType
     */
    @JavascriptInterface
    public void showEnterIntAd(String type) {

        if (activity == null) return;
        LogUtils.debugTagged("ExitGameType:", type);
        // The flag is set before the check so that the check uses this game type.
        EnterGamePopupStrategy.instance.setGameFlag(type);
        EnterGamePopupStrategy.instance.checkAndShowEnterToast(activity);


    }

    /**
     * 展示退出游戏插页,这里的type 对应 ExitGameType
     */
    @JavascriptInterface
    public void showExitIntAd(String type) {
        if (activity == null) return;
        LogUtils.debugTagged("showExitIntAd:", type);
        // type is only logged. ExitGameStrategy shows the ad for its current flag, which
        // AppWebViewActivity.onCreate sets for the seven known game ids.
        ExitGameStrategy.instance.showExitAd(activity);
    }


}
