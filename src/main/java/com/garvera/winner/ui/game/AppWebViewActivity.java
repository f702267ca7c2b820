/*
 * Hosts an HTML5 game in a WebView. onCreate reads the url and game_id extras, configures the view
 * and its clients, exposes a GameInterface bridge to page scripts, and starts loading behind a
 * mask. A finished load removes the mask, while a failure of the main page switches to an error
 * layout whose retry reloads the same URL. Ad results from GameAdLoader become JavaScript calls
 * once the page has finished. The bridge writes mGameId, mStartTime and mCustomBack, and
 * onBackPressed reads them to choose between handing the press to the page and leaving while
 * reporting play time minus paused time.
 */
package com.garvera.winner.ui.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvera.winner.BuildFlags;
import com.garvera.winner.R;
import com.garvera.winner.ad.BackGameType;
import com.garvera.winner.ad.ExitGameStrategy;
import com.garvera.winner.ad.GameAdLoader;
import com.garvera.winner.common.HomeDataManager;
import com.garvera.winner.common.AnalyticsTracker;
import com.garvera.winner.common.utils.GsonUtils;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.config.ConfigConstants;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.widget.EmptyLayout;
import com.safedk.android.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.WeakHashMap;

import kotlin.Unit;

/**
 * H5游戏页面
 */
public class AppWebViewActivity extends BaseActivity {

    private static String TAG = "H5Game";
    /**
     * Name under which page scripts reach the bridge, e.g. luckygame.initGame(id). It is
     * registered in onCreate and removed in onDestroy.
     */
    public static final String H5JSOBECT = "luckygame";
    AppWebView mWebView;
    GameAdLoader mAdLoader;
    FrameLayout mAdBannerView;
    FrameLayout mNativeAdContainer;
    GameInterface mGameInterface;

    /**
     * Starts from the game_id extra and is overwritten when the page calls GameInterface.initGame.
     * It is used as the analytics "way" value and handed to HomeDataManager on exit.
     */
    String mGameId;

    /**
     * Posted ad callbacks check this flag, so no script is injected before the first
     * onPageFinished.
     */
    public boolean isLoadComplete;

    private EmptyLayout mErrorView;
    private ImageView mMaskLayout;

    /**
     * Game page URL. The error handlers react only to failures of this exact URL, and retry
     * reloads it.
     */
    private String mUrl;
    /**
     * Written by GameInterface.customBack and read in onBackPressed.
     */
    boolean mCustomBack = false; //自定义返回，由H5 执行 back 事件的处理
    /**
     * Stamped by GameInterface.initGame. While it is 0, back press reports no play time.
     */
    long mStartTime = 0;

    /**
     * Wall-clock time of the latest onPause, or 0 before the first pause.
     */
    private long mPauseTime = 0;
    /**
     * Total milliseconds spent paused, accumulated in onResume and subtracted from play time.
     */
    private long mPauseDuration = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_app_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If landscape is requested and the current configuration is not landscape, only the
        // orientation is requested and the rest of setup is skipped. The remaining setup runs when
        // onCreate is entered in landscape. Until then the view fields stay null, which is why
        // onDestroy checks each one.
        if(getIntent().getBooleanExtra("landscape", false)
                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.info(TAG + " set orientation to landscape");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }

        LogUtils.debugTagged(TAG, "data " + GsonUtils.toJson(ConfigManager.getInstance().getAppConfig().getKnife()));
        mGameInterface = new GameInterface(this);

        Window window = this.getWindow();
        //开启硬件加速
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mWebView = findViewById(R.id.appWebView);
        mErrorView = findViewById(R.id.error_layout);
        mAdBannerView = findViewById(R.id.adBanner);
        mNativeAdContainer = findViewById(R.id.nativeAdContainer);
        mMaskLayout = findViewById(R.id.maskLayout);
        mAdLoader = new GameAdLoader(this);
        // Ad result handler. Banner results are ignored. An empty app name calls the page's
        // adCallback with 1 or 0, and "preload" produces no script call. Any other name is used as
        // the function to call: name "onReward" with success gives javascript:onReward(1).
        // Injection is posted and skipped if the view is destroyed or the page hasn't finished.
        mAdLoader.setCallback((appName, tag, success) -> {

            if("banner".equals(tag)) {
                return Unit.INSTANCE;
            }
            if(TextUtils.isEmpty(appName)) {
                LogUtils.debugTagged(TAG, "adCallback:" + success);
                post(()-> {
                    if(mWebView != null && isLoadComplete) {
                        mWebView.loadUrl("javascript:adCallback(" + (success ? "1" : "0") + ")");
                    }
                });
            } else if(!"preload".equals(appName)) {
                LogUtils.debugTagged(TAG, appName + ":" + success);
                post(()-> {
                    if(mWebView != null && isLoadComplete) {
                        mWebView.loadUrl("javascript:" + appName + "(" + (success ? "1" : "0") + ")");
                    }
                });
            }
            return Unit.INSTANCE;
        });

        // Remote debugging of web contents follows the debug build flag.
        WebView.setWebContentsDebuggingEnabled(BuildFlags.debug);
        WebSettings settings = mWebView.getSettings();
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        // The bridge is added before any URL is loaded, because an injected object becomes visible
        // only to pages loaded afterwards.
        mWebView.addJavascriptInterface(mGameInterface, H5JSOBECT);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSupportZoom(true);          //支持缩放
        settings.setBuiltInZoomControls(true);  //设置内置的缩放控件. 若为false, 则该WebView不可缩放
        settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        settings.setAllowFileAccess(true);  //是否允许访问文件(file协议)
        settings.setAllowFileAccessFromFileURLs(true);  //设置在 webView加载file 协议的时候，js代码能够执行ajax请求其他file协议下的内容
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowContentAccess(true);   //是否允许在WebView中访问内容URL(Content Url)
        settings.setDatabaseEnabled(true); // 开启数据库
        settings.setDomStorageEnabled(true); //打开本地DOM存储
        settings.setAppCacheEnabled(true);  // 设置应用缓存
        settings.setUseWideViewPort(true);  //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true); //缩放至屏幕的大小

        settings.setCacheMode(WebSettings.LOAD_DEFAULT); //WebView根据Cache-Control判断是否从网络上取数据
        // Network images are held back until onPageFinished unblocks them, so the document itself
        // loads first.
        settings.setBlockNetworkImage(true);    //页面加载完成前暂不加载图片
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                LogUtils.debug("WebViewLoad onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Marks the page ready for ad-result injection, re-enables images and removes the
                // mask. A view left GONE is made visible again afterwards.
                isLoadComplete = true;
                LogUtils.debug("WebViewLoad onPageFinished");
                view.getSettings().setBlockNetworkImage(false);  //打开图片资源加载
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                onLoadComplete();

                super.onPageFinished(view, url);
                if (view.getVisibility() == View.GONE)
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                handleReceivedError(view, error.getErrorCode(), request.getUrl().toString());
            }

            // Shared by both onReceivedError overloads. Only host lookup, connect, timeout and
            // unknown errors count, and only for mUrl itself. A failing image or script at another
            // URL leaves the game on screen. The page is swapped for about:blank before the error
            // layout appears.
            private void handleReceivedError(WebView view, int errorCode, String failingUrl) {
                LogUtils.errorTagged(TAG, "onReceivedError:" + failingUrl);
                LogUtils.infoTagged(TAG, "onReceivedError:" + errorCode);
                if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_UNKNOWN) && mUrl.equals(failingUrl)) {
                    view.loadUrl("about:blank");
                    onLoadError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handleReceivedError(view, errorCode, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                int code = errorResponse.getStatusCode();
                LogUtils.errorTagged(TAG, "onReceivedHttpError code = " + code + " url:" + request.getUrl().toString());
                // HTTP 403, 404 and 500 on the main document trigger the error layout. Other
                // status codes, and any error on sub-resources, are only logged.
                if (mUrl.equals(request.getUrl().toString()) && (404 == code || 500 == code || 403 == code)) {
                    view.loadUrl("about:blank");
                    onLoadError();
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // onReceivedHttpError is only delivered from API 23 on, so older devices fall back
                // to a title containing 404, 500 or Error.
                if (Build.VERSION.SDK_INT < 23) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        view.loadUrl("about:blank");
                        onLoadError();
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Registers the crash reporter's JavaScript monitor on the view at every progress
                // update.
                CrashReport.setJavascriptMonitor(view, true);

                super.onProgressChanged(view, newProgress);
            }
        });

        mGameId = getIntent().getStringExtra("game_id");
        mUrl = getIntent().getStringExtra("url");
        // With no url extra, nothing loads and the mask stays hidden. Otherwise the page view is
        // tracked first, and the mask then covers the view until onLoadComplete or onLoadError
        // hides it.
        if(!TextUtils.isEmpty(mUrl)) {
            AnalyticsTracker.trackPage(mUrl);
            // For URLs containing luckyknife, two ads are requested before the page loads, with
            // tags reward and int.
            if(mUrl.contains("luckyknife")) {
                mAdLoader.loadAd("game_reward", "reward");
                mAdLoader.loadAd("game_int", "int");
            }
            loadUrl(mUrl);
            //设置一层遮罩
            mMaskLayout.setVisibility(View.VISIBLE);
        }
        LogUtils.debugTagged(TAG, "web page load " + mUrl + "mGameId"+mGameId);

        // Only the seven listed BackGameType flags become ExitGameStrategy's current game. Any
        // other id leaves that strategy's flag as it was.
        if (!TextUtils.isEmpty(mGameId) &&
                (BackGameType.KNIFE.getFlagName().equals(mGameId) ||
                        BackGameType.COW.getFlagName().equals(mGameId)||
                        BackGameType.FISH.getFlagName().equals(mGameId)||
                        BackGameType.HERO.getFlagName().equals(mGameId)||
                        BackGameType.TREE.getFlagName().equals(mGameId)||
                        BackGameType.PRIZE.getFlagName().equals(mGameId)||
                        BackGameType.WORDS.getFlagName().equals(mGameId))) {

            ExitGameStrategy.instance.setCurrentGameFlag(mGameId);

        }
    }

    /**
     * Reached from the WebView clients and, via post, from GameInterface.onNetworkError. It swaps
     * the mask and WebView for the error layout and installs a fresh retry listener on each call.
     * Retry does nothing once the activity is finishing. Otherwise it restores the view and mask
     * and reloads mUrl.
     */
    public void onLoadError() {
        LogUtils.errorTagged(TAG, "web page load error" + mUrl);
        mMaskLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        mErrorView.setOnRetryListener(() -> {
            if (isFinishing()) {
                return;
            }
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            loadUrl(mUrl);
            mMaskLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Runs on every finished page load.
     */
    public void onLoadComplete() {
        //隐藏遮罩
        mMaskLayout.setVisibility(View.GONE);
    }


    /**
     * Null URLs are ignored. The WebView must already exist, which holds only after onCreate has
     * run past the orientation check.
     */
    public void loadUrl(String url) {
        LogUtils.info("h5loadUrl");
        if(url != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Calls the page's addCoin with the amount, e.g. addCoin(50). The call is dropped while the
     * error layout replaces the view.
     */
    public void addCoin(int count){
        LogUtils.debugTagged(TAG, "addCoin");
        if(mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            mWebView.loadUrl("javascript:addCoin("+count+")");
        }
    }

    /**
     * If the page opted into custom back and is visible, the press goes to its onBackPressed()
     * script and the activity stays open. Otherwise, when initGame has stamped a start, play time
     * in whole seconds is (now − mStartTime − mPauseDuration) / 1000. For example, a start at
     * 10,000 ms, back at 70,000 ms and 15,000 ms paused give 45. The game id is left in
     * HomeDataManager before closing.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mCustomBack && mWebView.getVisibility() == View.VISIBLE) {
            mWebView.loadUrl("javascript:onBackPressed()");

        } else {
            Log.d(TAG, "onBackPressed: ");
            if (mStartTime > 0){
                long duration = (System.currentTimeMillis() - mStartTime - mPauseDuration) / 1000;
                LogUtils.debugFormatted("H5GameTime", mGameId, duration, mPauseDuration / 1000);
                WeakHashMap<String, String> params = new WeakHashMap<>();
                params.put("way", mGameId);
                params.put("value", String.valueOf(duration));
                AnalyticsTracker.trackEvent("ga_game_use_duration", params);
            }

            HomeDataManager.getInstance().pendingMessage = mGameId;
            super.onBackPressed();


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPauseTime = System.currentTimeMillis();
        LogUtils.debugTagged("H5GameTime", "pauseGame");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mPauseTime > 0) {
            mPauseDuration += (System.currentTimeMillis() - mPauseTime);
        }
        LogUtils.debugTagged("H5GameTime", "resumeGame");
    }

    @Override
    protected void onDestroy() {
        // The bridge is removed and the view destroyed, then the field is nulled. The null checks
        // in addCoin, onBackPressed, enableScroll and the posted ad callbacks then skip it.
        super.onDestroy();
        LogUtils.errorTagged(TAG, "data = quitGame");
        if(mWebView != null) {
            mWebView.removeJavascriptInterface(H5JSOBECT);

            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if(mErrorView != null) {
            mErrorView.setOnRetryListener(null);
        }
        if(mAdLoader != null) {
            mAdLoader.release();
        }
    }

    /**
     * Builds the page URL from the game name via ConfigConstants.H5Urls and sets the landscape
     * extra that onCreate checks. No game_id extra is set here, so the id arrives later through
     * initGame.
     */
    public static void startGame(Context context, String name, boolean landscape) {
        startActivityWithLogging(context, new Intent(context, AppWebViewActivity.class).putExtra("url", ConfigConstants.H5Urls.buildH5Url(name)).putExtra("landscape", landscape));
    }

    /**
     * Logs the call and then starts the activity. A null intent is dropped without starting
     * anything.
     */
    public static void startActivityWithLogging(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
