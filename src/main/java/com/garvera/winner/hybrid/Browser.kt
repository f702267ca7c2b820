/*
 * Hosts H5 pages in a WebView and exposes this view to their JavaScript as the bridge object
 * "Lucky". The init block wires a chrome client, a page client and a back-key listener, and page
 * events flow out through listener. Bridge calls arrive on the WebView's background thread, and
 * most are posted to the UI thread. loadUrl records loadingUrl for error matching and also
 * pageUrl, which onPageStarted updates too. isAppPage compares pageUrl's scheme and authority with
 * the app's H5 base, so request and withdrawCash run only for the app's own pages, and results
 * reach the page by loading "javascript:callback(result)".
 */
package com.garvera.winner.hybrid

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.garvera.winner.R
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.HomeDataManager
import com.garvera.winner.common.bean.StatusBean
import com.garvera.winner.common.bean.WithDrawSuccessBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.http.ApiException
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.common.widget.LoadingProgressDialog
import com.garvera.winner.config.ConfigConstants
import com.garvera.winner.common.datetime.EventTracker
import com.garvera.winner.strategy.PopupChecker
import com.garvera.winner.ui.common.dialog.InviteFriendDialog
import com.garvera.winner.ui.share.SharePopup
import com.tencent.bugly.crashreport.CrashReport

import io.reactivex.functions.Consumer

import java.util.WeakHashMap

/**
 * Hybrid Web 页面加载器。
 *
 * 提供以下能力：
 * - 加载 H5 页面并注入自定义 JS 桥接方法
 * - JS 与原生的双向通信（请求、分享、页面跳转等）
 * - SSL 错误处理与用户选择
 * - 加载状态监听与加载弹窗
 */
class Browser @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {

    /**
     * Runs before the property initializers declared below it. The clients set here only touch
     * loadingUrl, pageUrl, listener and gson inside callbacks that fire after construction; any
     * value assigned to those fields here would be reset by their initializers.
     */
    init {
        WebView.setWebContentsDebuggingEnabled(false)
        val settings = settings
        settings.textZoom = 100
        settings.javaScriptEnabled = true
        // Every @JavascriptInterface method of this class becomes callable from page script as
        // window.Lucky. Only request and withdrawCash check isAppPage; the other bridge methods
        // run for any loaded page.
        addJavascriptInterface(this@Browser, "Lucky")
        settings.allowContentAccess = true
        settings.setDatabaseEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setAppCacheEnabled(true)
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Called on each progress update, so the crash-report JavaScript monitor is set
                // again for every page and every load step.
                CrashReport.setJavascriptMonitor(view, true)
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Together with onPageStarted, this reports onPageStart twice per page: first with
                // null when loading begins, then with the title once it is known.
                listener?.onPageStart(title)
            }

            // Returning true tells the WebView the alert is handled here, and the page's script
            // waits until JsAlertRunnable confirms result. Posting shows the dialog after this
            // callback returns.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                post(JsAlertRunnable(view, message, result))
                return true
            }
        })
        setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Tracks every navigation, including link clicks and redirects, so isAppPage
                // judges the page actually shown rather than the one first requested.
                pageUrl = url
                LogUtils.debug("WebViewLoad onPageStarted")
                listener?.onPageStart(null)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                LogUtils.debug("WebViewLoad onPageFinished " + url)
                listener?.onPageFinished()
            }

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
                listener?.onLoadResource()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                val errorCode = error.errorCode
                val failingUrl = request.url.toString()
                // Both error overloads funnel into handleLoadError, which ignores failures of
                // anything but the main URL.
                handleLoadError(view, errorCode, failingUrl)
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {

                // A dialog cannot be shown on a finishing activity, so the callback returns before
                // building one.
                if (context is Activity && context.isFinishing) {
                    return
                }

                val message: String
                // Expired, mismatched, untrusted and date errors each get their own text, and any
                // other code falls back to the generic one. The continue-anyway line is then
                // appended after a newline.
                message = when (error.primaryError) {
                    SslError.SSL_EXPIRED -> context.getString(R.string.ssl_expired)
                    SslError.SSL_IDMISMATCH -> context.getString(R.string.ssl_mismatch)
                    SslError.SSL_UNTRUSTED -> context.getString(R.string.ssl_untrusted)
                    SslError.SSL_DATE_INVALID, SslError.SSL_NOTYETVALID -> context.getString(R.string.ssl_date_invalid)
                    else -> context.getString(R.string.ssl_error)
                }
                val messageBuilder = StringBuilder(message)
                messageBuilder.append("\n")
                        .append(context.getString(R.string.continue_anyway))
                val sslError = messageBuilder.toString()

                val builder = AlertDialog.Builder(context)
                builder.setTitle(context.getString(R.string.ssl_error))
                builder.setMessage(sslError)
                builder.setPositiveButton(R.string.Continue, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        handler.cancel()
                        if (listener != null) {
                            listener!!.onLoadError()
                        }
                    }
                })
                // Cancel stops the load and lets the listener show its error state through
                // onLoadError.
                builder.setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        handler.cancel()
                        if (listener != null) {
                            listener!!.onLoadError()
                        }
                    }
                })
                builder.show()
            }

            private fun handleLoadError(view: WebView, errorCode: Int, failingUrl: String) {
                LogUtils.debug("WebViewLoad onReceivedError:" + failingUrl)
                LogUtils.debug("WebViewLoad onReceivedError:$errorCode")
                // Only connection, DNS, timeout, unknown and SSL handshake failures count; other
                // codes are logged and dropped.
                if (errorCode == WebViewClient.ERROR_CONNECT ||
                        errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                        errorCode == WebViewClient.ERROR_TIMEOUT ||
                        errorCode == WebViewClient.ERROR_UNKNOWN ||
                        errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE) {

                    // Subresource failures such as images or scripts carry a URL other than
                    // loadingUrl and are ignored. about:blank does not start with http, so loadUrl
                    // keeps loadingUrl, but onPageStarted sets pageUrl to it and isAppPage then
                    // returns false.
                    if (loadingUrl == failingUrl) {
                        view.loadUrl("about:blank")
                        if (listener != null) {
                            listener!!.onLoadError()
                        }
                    }

                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                handleLoadError(view, errorCode, failingUrl)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                val code = errorResponse.statusCode
                LogUtils.debug("onReceivedHttpError code = " + code + " url:" + request.url.toString())
                if (loadingUrl == request.url.toString()) {
                    // Only 404 and 500 on the main URL replace the page; other statuses, e.g. 403,
                    // and any error on a subresource are just logged.
                    if (404 == code || 500 == code) {
                        view.loadUrl("about:blank")
                        if (listener != null) {
                            listener!!.onLoadError()
                        }
                    }
                }
            }


            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Exceptions, such as no app being able to handle the intent, are swallowed and
                // still return true, so the WebView never tries to load these schemes itself.
                try {
                    // 邮件点击
                    if (url.startsWith("http://contactus")) {
                        // Opens the feedback mail and closes the hosting activity when there is
                        // one; the contactus URL itself is never loaded.
                        sendFeedbackEmail()
                        if (context is Activity) {
                            (context as Activity).finish()
                        }
                        return true
                    } else if (url.startsWith("mailto:")) {
                        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                        return true
                    } else if (url.startsWith("tel:")) {
                        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                        return true
                    }
                } catch (ignore: Exception) {
                    return true
                }

                // Any other URL, including ordinary http and https links, is left to the WebView
                // to load in place.
                return super.shouldOverrideUrlLoading(view, url)
            }

            // Newer API levels call this overload; it delegates to the string version so both take
            // the same path.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return shouldOverrideUrlLoading(view, url)
            }

            fun sendFeedbackEmail() {
                val contentBuilder = StringBuilder()
                // 0..4 is inclusive, so five blank lines come before the feedback info, leaving
                // room at the top for the user's own text.
                for (i in 0..4) {
                    contentBuilder.append("\n")
                }
                contentBuilder.append(EventTracker.getFeedbackInfo())
                contentBuilder.append("\n")
                val preferences = AppPreferences.getInstance()
                // User ID is added only when a token exists and its user_id is non-empty.
                if (preferences.token != null) {
                    val token = preferences.token
                    if (!TextUtils.isEmpty(token.user_id)) {
                        contentBuilder.append("User ID:")
                        contentBuilder.append(preferences.token.user_id)
                        contentBuilder.append("\n")
                    }
                }
                // A failure to start a mail app is swallowed, so the click then has no visible
                // effect.
                try {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:support@mail.example")
                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.send_email_title))
                    intent.putExtra(Intent.EXTRA_TEXT, contentBuilder.toString())
                    context.startActivity(intent)
                } catch (ignore: Exception) {
                }

            }
        })

        setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Only the release of the back key is consumed, and only when history exists. The
                // press, and back with no history, return false so the key passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.action == KeyEvent.ACTION_UP && canGoBack()) {
                        goBack()
                        return true
                    }
                }
                return false
            }
        })

        // The view must be focusable to receive the key events the listener above handles.
        isFocusable = true
        isFocusableInTouchMode = true
    }

    /**
     * 要加载的地址
     */
    var loadingUrl: String? = null

    /** The page now shown, also one reached by navigation. */
    @Volatile
    private var pageUrl: String? = null
    /**
     * Receives page start, finish, resource and error events; while it is null, these events are
     * dropped.
     */
    var listener: PageLoadListener? = null
    /**
     * Shared by request's POST parsing and by the error paths that serialize ApiException for the
     * page callback.
     */
    private val gson = Gson()
    /**
     * Receives the new and old scroll offsets from onScrollChanged, in that order.
     */
    var scrollChangeListener: ((left: Int, top: Int, oldLeft: Int, oldTop: Int) -> Unit)? = null
    /**
     * Created lazily by showLoadingDialog and then reused; hideLoadingDialog only dismisses it.
     */
    var dialog: LoadingProgressDialog? = null

    /**
     * Only http and https addresses update loadingUrl and pageUrl. javascript: callbacks and
     * about:blank pass straight through, so running a callback never changes which URL errors are
     * matched against.
     */
    override fun loadUrl(url: String?) {
        super.loadUrl(url)
        if (url != null && url.startsWith("http")) {
            LogUtils.debug("loadUrl: $url")
            loadingUrl = url
            pageUrl = url
        }
    }

    /** Only the app's own H5 pages (the origin of AppConfig.h5UrlBase) may use the bridge's API calls. */
    fun isAppPage(): Boolean {
        // Before any page has loaded, pageUrl is null and this returns false.
        val page = Uri.parse(pageUrl ?: return false)
        // buildH5Url(null) supplies the app's base page URL. Only scheme and authority are
        // compared, so any path on the same scheme, host and port passes, while a different scheme
        // or port fails.
        val app = Uri.parse(ConfigConstants.H5Urls.buildH5Url(null))
        return page.scheme == app.scheme && page.authority == app.authority
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollChangeListener?.let { it(l, t, oldl, oldt) }
    }

    /**
     * 上报事件
     */
    @JavascriptInterface
    fun report(label: String) {
        AnalyticsTracker.logEvent("Browser", label)
    }

    /**
     * 上报事件，label 为以 & 分隔的 key=value 参数
     */
    @JavascriptInterface
    fun report(category: String, label: String?) {
        LogUtils.debug("report: $category $label")
        val keyValues = label?.split("&")
        // An empty label still splits into one empty entry, so only a null label reaches
        // logSimpleEvent; an empty label logs an empty map.
        if (keyValues == null || keyValues.isEmpty()) {
            AnalyticsTracker.logSimpleEvent(category)
        } else {
            val map = HashMap<String, String>()
            // Example: "a=1&b=2=3&c" gives {a=1}, since only entries with exactly one '=' are
            // kept. A later duplicate key overwrites an earlier one.
            for (keyValue in keyValues) {
                val parts = keyValue.split("=")
                if (parts.size == 2) {
                    map[parts[0]] = parts[1]

                }
            }
            LogUtils.debug("report: $map")
            AnalyticsTracker.logEventWithParams(category, map)
        }

    }

    /**
     * @param method   GET 或 POST
     * @param url      请求地址
     * @param params   参数
     * @param callback 回调
     */
    @JavascriptInterface
    fun request(method: String, url: String, params: String?, callback: String) {
        // Calls from pages outside the app's origin return silently with no callback. pageUrl is
        // volatile because this runs on the bridge thread while onPageStarted writes it on the UI
        // thread.
        if (!isAppPage()) return
        // Methods are matched case-sensitively; anything other than GET or POST, e.g. "get", is
        // ignored without a callback.
        if ("GET" == method) {
            ApiClient.getApiService().get(url).onSuccess(object : Consumer<String> {

                override fun accept(s: String) {
                    // The response body is spliced in unquoted as the callback's argument, so the
                    // page receives it as a JavaScript value, an object when the body is JSON.
                    loadUrl("javascript:$callback($s)")
                }
            }).onError(object : Consumer<ApiException> {

                override fun accept(e: ApiException) {
                    try {
                        // The exception is serialized with Gson so the page gets it through the
                        // same callback as a success; a failure while serializing drops the
                        // callback.
                        val error = gson.toJson(e)
                        LogUtils.errorTagged("OkHttp", e)
                        loadUrl("javascript:$callback($error)")
                    } catch (ignore: Exception) {
                    }

                }
            }).execute()
        } else if ("POST" == method) {
            // params must be a JSON object; because the values are typed Any, Gson turns its
            // numbers into Double.
            val map = gson.fromJson<Map<String, Any>>(params, ParamMapType().type)
            ApiClient.getApiService().post(url, map).onSuccess(object : Consumer<String> {

                override fun accept(s: String) {
                    loadUrl("javascript:$callback($s)")
                }
            }).onError(object : Consumer<ApiException> {

                override fun accept(e: ApiException) {
                    try {
                        val error = gson.toJson(e)
                        LogUtils.errorTagged("OkHttp", e)
                        loadUrl("javascript:$callback($error)")
                    } catch (ignore: Exception) {
                    }

                }
            }).execute()
        }

    }

    @JavascriptInterface
    fun onNetworkError() {
        // Lets page script report a failure it detected itself; the listener is invoked on the UI
        // thread.
        post(object : Runnable {
            override fun run() {
                if (listener != null) {
                    listener!!.onLoadError()
                }
            }
        })
    }


    @JavascriptInterface
    fun newPage(url: String) {
        post(object : Runnable {
            override fun run() {
                // The page passes a relative path; buildH5Url turns it into a full H5 address that
                // a new BrowserActivity opens.
                val newUrl = ConfigConstants.H5Urls.buildH5Url(url)
                BrowserActivity.start(context, newUrl)
            }
        })

    }

    /**
     * 调用原生分享
     *
     * @param shareType 分享类型 0: 拉新，其他代表普通分享
     * @param channel   分享到某个渠道, 普通分享时用
     */
    @JavascriptInterface
    fun share(shareType: Int, channel: Int) {
        post(object : Runnable {
            override fun run() {
                // shareType 0 needs this view's context to be a FragmentActivity, or the cast
                // fails. Other types pass the context as an Activity, or null when it is not one.
                if (shareType == 0) {
                    val activity = context as FragmentActivity
                    InviteFriendDialog(activity).show()
                } else {
                    SharePopup.share(context as? Activity, shareType, channel, null)
                }
            }
        })
    }

    /**
     * 显示成功弹窗
     */
    @JavascriptInterface
    fun showSuccessDialog() {
        post(object : Runnable {
            override fun run() {
                // Requires the view's context to be an Activity.
                PopupChecker.showWithdrawSuccessPopup(context as Activity)
            }
        })
    }

    /**
     * 提现
     */
    @JavascriptInterface
    fun withdrawCash(params: String, callback: String) {
        post(object : Runnable {
            override fun run() {
                // Checked on the UI thread after posting, against the page shown at that moment.
                if (!isAppPage()) return
                // Example: {"amount":250,"withdraw_type":1} reads amount as 250.0, so the computed
                // amount is 2 (2.5 truncated), and both submit events are logged.
                val map = Gson().fromJson<Map<String, Any>>(params, ParamMapTypeHolder().type)
                var amount = 0
                // A missing or non-numeric amount or withdraw_type makes the cast throw. The catch
                // leaves amount at 0 and skips the analytics, but the request below is still sent
                // with the same map.
                try {
                    val amountDouble = map.get("amount") as Double
                    amount = (amountDouble / 100).toInt()
                    val withdrawType = map["withdraw_type"] as Double

                    AnalyticsTracker.logEvent("ga_pv_withdraw_info","ga_withdraw_submit")

                    if (withdrawType == 1.0) {
                        AnalyticsTracker.logEvent("ga_pv_withdraw_info","ga_bu_withdraw_amazoncard_submit_click")
                    }
                } catch (ignore: Exception) {
                }

                val withdrawAmount = amount
                ApiClient.getApiService().post("user/withdraw/v2", map).onSuccess(object : Consumer<String> {

                    override fun accept(t: String) {
                        //提现专用埋点
                        AnalyticsTracker.logEvent("ga_pv_withdraw_info","ga_bu_withdraw_submit_click")
                        // The value event below carries withdrawAmount times 1000000, e.g. 2
                        // becomes "2000000".
                        AnalyticsTracker.logEvent("ga_pv_withdraw_info","ga_coins_reduce")
                        //提现成功
                        //减去 coins
                        AnalyticsTracker.logValueEvent("ga_coins_reduce", 1.toString(),(withdrawAmount * 1000000).toString())

                        // Parses the response for record_id, which buildH5Url turns into the
                        // address of the result page opened below.
                        val withDrawSuccessBean = Gson().fromJson(t, WithDrawSuccessBean::class.java)
                        //刷新
                        HomeDataManager.getInstance().fetchStatus(object : Consumer<StatusBean> {
                            // Once the status refresh completes, this view goes back one page if
                            // it has history.
                            override fun accept(statusBean: StatusBean) {
                                if (canGoBack()) {
                                    this@Browser.goBack()
                                }
                            }
                        })
                        val url = ConfigConstants.H5Urls.buildH5Url(withDrawSuccessBean.data.record_id)
                        BrowserActivity.start(context!!, url)
                        // The page callback runs after the result activity has been started.
                        loadUrl("javascript:$callback($t)")
                    }
                }).onError(object : Consumer<ApiException> {

                    override fun accept(e: ApiException) {
                        try {
                            val json = gson.toJson(e)

                            // Posted so the error callback's loadUrl runs on this view's UI
                            // thread.
                            post(object : Runnable {
                                override fun run() {
                                    loadUrl("javascript:$callback($json)")
                                }
                            })
                        } catch (ignore: Exception) {
                        }

                    }
                }).execute()
            }
        })
    }


    @JavascriptInterface
    fun showLoadingDialog() {
        post(object : Runnable {
            override fun run() {
                LogUtils.debug("h5-dialog: before show")
                // The dialog is created once and reused, and the isShowing check means repeated
                // show calls from the page open only one dialog.
                if (dialog == null) {
                    dialog = LoadingProgressDialog.create(context)
                }
                if (!dialog!!.isShowing) {
                    LogUtils.debug("h5-dialog: showing----")
                    dialog?.show()
                }
            }
        })
    }

    @JavascriptInterface
    fun hideLoadingDialog() {
        post(object : Runnable {
            override fun run() {
                LogUtils.debug("h5-dialog: hide")
                // Does nothing when the dialog was never created.
                dialog?.dismiss()
            }
        })
    }
}
