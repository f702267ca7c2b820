/*
 * Hosts a web page in a Browser view and registers this activity with its scripts under the name
 * "Browser", so page code can drive the toolbar, login, ads, withdrawals and navigation. The
 * intent picks the content: a "data" extra equal to "data" loads bundled rules HTML, otherwise a
 * "url" extra (or one built from "debugUrl") is loaded. The Browser reports page start, resource
 * loads, completion and errors through PageLoadListener, which update the title, the gift box, the
 * progress dialog and the retry layout. Script calls do not arrive on the UI thread, so most hop
 * onto it with post, and results go back as "javascript:callback(...)" URLs.
 */
package com.garvera.winner.hybrid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.garvera.winner.R
import com.garvera.winner.ad.BackGameType
import com.garvera.winner.ad.ExitGameStrategy
import com.garvera.winner.adlibrary.AdFailure
import com.garvera.winner.adlibrary.AdInstance
import com.garvera.winner.adlibrary.AdManager
import com.garvera.winner.adlibrary.AdTrackingListener
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.HomeDataManager
import com.garvera.winner.common.bean.AdConfigBean
import com.garvera.winner.common.bean.StatusBean
import com.garvera.winner.common.bean.WithDrawSuccessBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.http.ApiException
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.config.ConfigConstants.H5Urls
import com.garvera.winner.common.datetime.AssetTextReader
import com.garvera.winner.common.datetime.FacebookLogin
import com.garvera.winner.common.datetime.PageNavigator
import com.garvera.winner.ui.base.BaseActivity
import com.garvera.winner.ui.common.GiftBox
import com.garvera.winner.ui.common.GiftCardActivity
import com.garvera.winner.ui.common.RecentWinnerActivity
import com.garvera.winner.ext.DimensionUtils
import com.garvera.winner.widget.EmptyLayout
import com.safedk.android.utils.Logger
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BrowserActivity : BaseActivity(), PageLoadListener {

    companion object {
        /**
         * Opens a new page for url; handleIntent reads it from the "url" extra.
         */
        @JvmStatic fun start(context: Context, url: String) {
            Intent(context, BrowserActivity::class.java).apply {
                putExtra("url", url)
                startActivitySafely(context, this)
            }
        }

        /**
         * Same as start, but for a result under request code 0x2329; back() answers with result
         * code 0x232a.
         */
        @JvmStatic fun startResult(activity: Activity, url: String) {
            Intent(activity, BrowserActivity::class.java).apply {
                putExtra("url", url)
                startActivityForResultSafely(activity, this, 0x2329)
            }
        }

        /**
         * Puts data under the "data" extra; handleIntent loads the rules HTML only when the value
         * equals "data", and otherwise falls through to the URL path.
         */
        @JvmStatic fun startData(context: Context, data: String) {
            Intent(context, BrowserActivity::class.java).apply {
                putExtra("data", data)
                startActivitySafely(context, this)
            }
        }

        // Logs the call before starting; a null intent is ignored.
        @JvmStatic fun startActivityForResultSafely(activity: Activity, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }

        // Logs the call before starting; a null intent is ignored.
        @JvmStatic fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }

        // Logs the call before starting; a null intent is ignored.
        fun startActivityFromTab(activity: BrowserActivity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garvera/winner/hybrid/BrowserActivity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }

        /**
         * Milliseconds showAd waits for an ad to appear before it drops the loading dialog and
         * reports 0 to the page.
         */
        const val AD_LOADING_TIME = 5000L
    }

    private val TAG = BrowserActivity::class.java.simpleName
    /**
     * Set once the first page finishes; onPause and onResume send events to the page only after
     * that, so no script runs against a page still loading.
     */
    private var pageLoaded = false
    /**
     * True when the page opened on the withdraw list; then leaving the activity shows the exit ad.
     */
    private var isWithdraw = false

    /**
     * Login helper shared by getLoginInfo, login and onActivityResult; a login started by login()
     * finishes through the results forwarded in onActivityResult.
     */
    private val helper = FacebookLogin.create()

    override fun getLayoutId(): Int =
        R.layout.activity_browser

    /**
     * The title is set in a posted task; a null title keeps the previous one.
     */
    override fun onPageStart(title: String?) {
        post(Runnable {
            if (title != null) {
                val titleView = findViewById<TextView>(R.id.titleView)
                titleView.text = title
            }
        })
    }

    /**
     * Re-checked on every resource load, so the gift box shows only while the current URL is the
     * withdraw list, including after in-page navigation.
     */
    override fun onLoadResource() {
        val adBox = findViewById<GiftBox>(R.id.adBox)
        val browser = findViewById<Browser>(R.id.browser)
        adBox.visibility = if (browser.url == H5Urls.withdrawListUrl)
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * Skipped while finishing, so the dialog is not touched on a closing activity; otherwise
     * closes the progress shown by handleIntent and enables pause and resume events.
     */
    override fun onPageFinished() {
        if (isFinishing) {
            return
        }
        dismissProgress()
        pageLoaded = true
    }

    /**
     * Swaps the web view for the retry layout; the retry listener set in onCreate swaps them back.
     */
    override fun onLoadError() {
        val browser = findViewById<Browser>(R.id.browser)
        browser.visibility = View.GONE
        val emptyLayout = findViewById<EmptyLayout>(R.id.emptyLayout)
        emptyLayout.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val backButton = findViewById<ImageView>(R.id.backButton)
        backButton.setOnClickListener(View.OnClickListener { onBackPressed() })
        val browser = findViewById<Browser>(R.id.browser)
        browser.listener = this
        // Registers this activity as the script object "Browser", so every @JavascriptInterface
        // method below becomes callable from page code.
        browser.addJavascriptInterface(this, "Browser")
        val emptyLayout = findViewById<EmptyLayout>(R.id.emptyLayout)
        // Retry reloads the URL the Browser was loading when it failed, if one exists, and shows
        // the web view again even when there was nothing to reload.
        emptyLayout.setOnRetryListener(EmptyLayout.OnRetryListener {
            run {
                val url = findViewById<Browser>(R.id.browser).loadingUrl
                if (url != null && url.length > 0) {
                    findViewById<Browser>(R.id.browser).loadUrl(findViewById<Browser>(R.id.browser).loadingUrl)
                }
                findViewById<EmptyLayout>(R.id.emptyLayout).visibility = View.GONE
                findViewById<Browser>(R.id.browser).visibility = View.VISIBLE
            }
        })

        val rightButton = findViewById<ImageView>(R.id.rightButton)
        rightButton.setOnClickListener(View.OnClickListener {
            run {
                AnalyticsTracker.logEvent("ga_bu_withdraw_schedule_click")
                // Opens the withdraw record page as a new browser activity on top of this one.
                start(this, H5Urls.withdrawRecordUrl("withdraw"))
            }
        })

        val rightShareButton =
            findViewById<TextView>(R.id.right_share_button)
        rightShareButton.setOnClickListener(View.OnClickListener {
            run {
                // Asks the page to open its own share dialog; the script's return value is thrown
                // away.
                findViewById<Browser>(R.id.browser).evaluateJavascript(
                    "(function() { window.showShareDialog(); })();",
                    ResultIgnoringCallback.instance
                )
            }
        })

        // Marks the withdraw list page, so back navigation shows the exit ad and the exit strategy
        // records the withdraw flag.
        if (browser.getUrl() == H5Urls.withdrawListUrl) {
            isWithdraw = true
            ExitGameStrategy.setCurrentGameFlag(BackGameType.WITHDRAW.flagName)
        }
        val adBox = findViewById<GiftBox>(R.id.adBox)
        adBox.rewardType = 5
        adBox.visibility = if (browser.getUrl() == H5Urls.withdrawListUrl)
            View.VISIBLE
        else
            View.GONE
        // While the second scroll value stays within 160 dp converted to pixels, the gift box
        // slides right by that many pixels through a negative end margin; for example 100 px of
        // scroll gives marginEnd -100. Beyond that range the margin keeps its last value.
        browser.scrollChangeListener = { i: Int, i2: Int, i3: Int, i4: Int ->
            if (i2 <= DimensionUtils.dpToPx(160)) {
                val adBox = findViewById<GiftBox>(R.id.adBox)
                val layoutParams: RelativeLayout.LayoutParams =
                    adBox.layoutParams as RelativeLayout.LayoutParams
                LogUtils.debug("Browser scroll $i2")
                layoutParams.marginEnd = -i2
                adBox.layoutParams = layoutParams
            }
        }
    }

    /**
     * Both paths show progress, which onPageFinished dismisses, then hide the retry layout and
     * show the web view. The rules HTML is read from assets and loaded with an about:blank base.
     */
    override fun handleIntent(intent: Intent) {
        if (intent.getStringExtra("data") == "data") {
            showProgress()
            val browser = findViewById<Browser>(R.id.browser)
            browser.loadDataWithBaseURL(
                "about:blank",
                AssetTextReader.readRulesHtml(),
                "text/html",
                "utf-8",
                null
            )
            val emptyLayout = findViewById<EmptyLayout>(R.id.emptyLayout)
            emptyLayout.visibility = View.GONE
            browser.visibility = View.VISIBLE
        } else {
            var url = intent.getStringExtra("url")
            // Without a url extra, the address is built from the "debugUrl" extra; if that also
            // yields null, nothing loads and no progress is shown.
            if (url == null) {
                url = H5Urls.buildH5Url(intent.getStringExtra("debugUrl"))
            }
            if (url != null) {
                showProgress()
                val browser = findViewById<Browser>(R.id.browser)
                browser.loadUrl(url)
                val emptyLayout = findViewById<EmptyLayout>(R.id.emptyLayout)
                emptyLayout.visibility = View.GONE
                browser.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Web history comes first: one step back is taken and the retry layout hidden. Only when no
     * history is left does the activity close, after the exit ad if the page opened on the
     * withdraw list.
     */
    override fun onBackPressed() {
        val browser = findViewById<Browser>(R.id.browser)
        if (browser.canGoBack()) {
            findViewById<Browser>(R.id.browser).goBack()
            findViewById<EmptyLayout>(R.id.emptyLayout).visibility = View.GONE
            findViewById<Browser>(R.id.browser).visibility = View.VISIBLE
            return
        }
        if (isWithdraw) {
            ExitGameStrategy.showExitAd(this)
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Tells the page the app went to the background by dispatching appPauseEvent; the script
        // result is ignored.
        if (pageLoaded) {
            val browser = findViewById<Browser>(R.id.browser)
            browser.evaluateJavascript(
                "(function() { window.dispatchEvent(appPauseEvent); })();",
                PauseScriptCallback.instance
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Mirror of onPause: dispatches appResumeEvent, only after a page has finished loading.
        if (pageLoaded) {
            val browser = findViewById<Browser>(R.id.browser)
            browser.evaluateJavascript(
                "(function() { window.dispatchEvent(appResumeEvent); })();",
                ResumeScriptCallback.instance
            )
        }
    }

    /**
     * Opens the named in-app page; posted so navigation runs on the UI thread.
     */
    @JavascriptInterface
    fun playGame(name: String) {
        post(Runnable {
            PageNavigator.openPage(
                this,
                name,
                false
            )
        })
    }

    /**
     * Runs on the script's thread and returns directly: a JSON object of id, name and avatar when
     * logged in, null otherwise.
     */
    @JavascriptInterface
    fun getLoginInfo(): String? {
        if (helper.isLoggedIn()) {
            val feedback = HashMap<String, Any?>()
            feedback.put("id", helper.getUserId())
            feedback.put("name", helper.getFacebookName())
            feedback.put("avatar", helper.getFacebookAvatar())
            return Gson().toJson(feedback)
        }
        return null
    }

    /**
     * callback names a page function. The handler is installed before login starts, so the result
     * arriving through onActivityResult calls that function with a JSON object of id, name and
     * avatar.
     */
    @JavascriptInterface
    fun login(callback: String) {
        post(Runnable {
            helper.callback = { userId: Long, name: String, avatar: String ->
                val feedback = HashMap<String, Any?>()
                feedback.put("id", userId)
                feedback.put("name", name)
                feedback.put("avatar", avatar)
                val json = Gson().toJson(feedback)
                findViewById<Browser>(R.id.browser).loadUrl("javascript:$callback($json)")
            }
            helper.loginFromActivity(context as Activity)
        })
    }

    @JavascriptInterface
    fun showToolBar(visible: Boolean) {
        post(Runnable {
            findViewById<Toolbar>(R.id.toolbar).visibility =
                if (visible) View.VISIBLE else View.GONE
        })
    }

    /**
     * These toggles only change visibility; the buttons' click handlers are set in onCreate.
     */
    @JavascriptInterface
    fun hideToolBarRightButton() {
        post(Runnable { findViewById<ImageView>(R.id.rightButton).visibility = View.GONE })
    }

    @JavascriptInterface
    fun showToolBarRightButton() {
        post(Runnable { findViewById<ImageView>(R.id.rightButton).visibility = View.VISIBLE })
    }

    @JavascriptInterface
    fun showShareButton() {
        post(Runnable {
            findViewById<TextView>(R.id.right_share_button).visibility =
                View.VISIBLE
        })
    }

    @JavascriptInterface
    fun hideShareButton() {
        post(Runnable {
            findViewById<TextView>(R.id.right_share_button).visibility =
                View.GONE
        })
    }

    /**
     * Not exposed to scripts; finishes with result code 0x232a for a caller that used startResult,
     * as after a successful withdrawal.
     */
    fun back() {
        run {
            setResult(0x232a)
            finish()
        }
    }

    /**
     * Refreshes status and closes the page once the fetch succeeds; the fetched value is not used.
     */
    @JavascriptInterface
    fun updateStatus() {
        HomeDataManager.getInstance().fetchStatus(
            Consumer<StatusBean> {
                finish()
            }
        )
    }

    @JavascriptInterface
    fun clickBack() {
        post(Runnable { onBackPressed() })
    }

    @JavascriptInterface
    fun updateStatus(callback: String) {
        HomeDataManager.getInstance().fetchStatus(
            Consumer<StatusBean> { o -> findViewById<Browser>(R.id.browser).loadUrl("javascript:$callback(" + o.coin + ")") }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded so the login helper can finish a login started by login().
        super.onActivityResult(requestCode, resultCode, data)
        helper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Acts only on pages that isAppPage accepts. params is a JSON object sent as the request body.
     * When success is 1, a mega withdraw page opens for the record id, callback receives the raw
     * response, and after a status refresh back() closes this page with its result code. Any other
     * success value sends nothing back.
     */
    @JavascriptInterface
    fun withdrawMegaCash(params: String, callback: String) {
        post(Runnable {
            if (!findViewById<Browser>(R.id.browser).isAppPage()) return@Runnable
            val map = Gson().fromJson<Map<String, Any?>>(
                params,
                MapTypeToken().type
            )
            ApiClient.getApiService().post("megam/mission/withdraw/award", map)
                .onSuccess(
                    Consumer<String> { response ->
                        val data: WithDrawSuccessBean =
                            Gson().fromJson(response, WithDrawSuccessBean::class.java)
                        if (data.data.success == 1) {
                            start(
                                context!!,
                                H5Urls.megaWithdrawUrl(
                                    data.data.record_id,
                                    "mega_withdraw"
                                )
                            )
                            findViewById<Browser>(R.id.browser).loadUrl("javascript:" + callback + "(" + response + ")")
                            HomeDataManager.getInstance().fetchStatus(
                                Consumer<StatusBean> {
                                    back()
                                }
                            )
                        }
                    }
                )
                .onError(Consumer<ApiException> { o ->
                    try {
                        val json: String = Gson().toJson(o)
                        post(Runnable {
                            findViewById<Browser>(R.id.browser).loadUrl("javascript:$callback(" + json + ")")
                        })
                    } catch (e: Exception) {
                    }
                })
                .execute()
        })
    }

    /**
     * Shows a reward ad and reports nothing back to the page; the request asks the ad layer to
     * reload on close.
     */
    @JavascriptInterface
    fun loadAd(placement: String) {
        run {
            AdManager.getInstance()
                .showAd(this, RewardAdRequest(placement, "game_reward", true, placement))
        }
    }

    /**
     * Shows a loading dialog and requests an ad; the page receives 1 when the ad closes, and 0 on
     * failure or timeout. startTime also acts as the pending flag: it is cleared when the ad shows
     * in time or fails.
     */
    @JavascriptInterface
    fun showAd(placement: String, callback: String) {
        post(Runnable { showProgress(R.string.ad_load_message) })
        var startTime = System.currentTimeMillis()
        AdManager.getInstance().showAd(
            this,
            object : AdTrackingListener("game_reward", false, placement) {
                override fun onAdShown(adInstance: AdInstance, isClick: Boolean) {
                    super.onAdShown(adInstance, isClick)
                    post(Runnable { dismissProgress() })
                    // Only show the ad if it arrived before the loading timeout.
                    if (System.currentTimeMillis() - startTime <= AD_LOADING_TIME) {
                        show(this@BrowserActivity, adInstance, isClick)
                        // Clearing it stops the delayed check from also sending 0; for example, an
                        // ad shown after 3200 ms is within 5000, so it is displayed and the check
                        // is skipped.
                        startTime = 0
                    }
                }

                override fun onAdFailed(
                    failure: AdFailure,
                    adUnit: AdConfigBean.AdConfig.AdUnit
                ) {
                    super.onAdFailed(failure, adUnit)
                    // Cleared so the timeout task does not send a second 0.
                    startTime = 0
                    post(Runnable { dismissProgress() })
                    findViewById<Browser>(R.id.browser).loadUrl("javascript:$callback(0)")
                }

                override fun onAdClosed(unit: AdConfigBean.AdConfig.AdUnit) {
                    super.onAdClosed(unit)
                    findViewById<Browser>(R.id.browser).loadUrl("javascript:$callback(1)")
                }
            }
        )
        // After 5000 ms the dialog goes away. If no show or failure has cleared startTime, the
        // page gets 0, and a later onAdShown will not display the ad.
        post(Runnable {
            dismissProgress()
            if (startTime > 0) {
                findViewById<Browser>(R.id.browser).loadUrl("javascript:$callback(0)")
            }
        }, AD_LOADING_TIME)
    }

    /**
     * A "10_activity_close" message on the main thread closes the page through the same back
     * handling, web history first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(msg: String) {
        if ("10_activity_close" == msg) {
            onBackPressed()
        }
    }

    /**
     * Routes tab taps from the page: each known name logs analytics and opens its screen; unknown
     * names do nothing.
     */
    @JavascriptInterface
    fun tabClick(name: String) {
        post(Runnable {
            when (name) {
                "winner" -> {
                    AnalyticsTracker.logEventOnPage(
                        "ga_pv_me_show",
                        "ga_bu_me_recentwinner_click"
                    )
                    RecentWinnerActivity.start(this, "me")
                }

                "giftcard" -> {
                    AnalyticsTracker.logEventOnPage("ga_pv_me_show", "ga_bu_me_mycard")
                    // Launched through startActivityFromTab, so this start is logged like the
                    // others.
                    startActivityFromTab(
                        this, Intent(
                            this,
                            GiftCardActivity::class.java
                        )
                    )
                }

                "history" -> {
                    AnalyticsTracker.logEvent("ga_bu_me_withdrawhistory_click")
                    start(
                        this,
                        H5Urls.withdrawRecordUrl("withdraw")
                    )
                }

                else -> {
                }
            }
        })
    }
}
