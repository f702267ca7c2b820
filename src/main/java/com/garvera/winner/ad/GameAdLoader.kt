/*
 * Requests and displays game ads by type through AdManager, and reports each outcome to a single
 * callback. showAd marks the type as loading and showing, numbers the request, and calls loadAd.
 * For "int" and "reward" it also arms a five-second timeout. loadAd picks a placement and attaches
 * a fresh AdListener, whose events update the same per-type maps. A shown ad goes into the
 * ViewGroup registered for its type or, when there is none and the type is still loading, is shown
 * over the activity; closing it reports the result and reloads the type with tag "preload".
 */
package com.garvera.winner.ad

import android.view.ViewGroup
import com.garvera.winner.R
import com.garvera.winner.adlibrary.AdFailure
import com.garvera.winner.adlibrary.AdInstance
import com.garvera.winner.adlibrary.AdListener
import com.garvera.winner.adlibrary.AdManager
import com.garvera.winner.adlibrary.AdSize
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.AdConfigBean
import com.garvera.winner.common.utils.DensityUtils
import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.common.datetime.EventTracker
import com.garvera.winner.ui.base.BaseActivity

/**
 * One instance serves one activity; its per-type maps are shared by showAd, the timeout runnables
 * and every listener that loadAd creates.
 */
class GameAdLoader(activity: BaseActivity?) {

    /**
     * Only release sets this, to null; after that every activity?. call here is skipped and
     * isActivityGone is true.
     */
    var activity: BaseActivity? = activity
        private set

    /**
     * All four maps are keyed by ad type rather than placement, so only one request per type is
     * tracked at a time.
     */
    private val loadingMap = HashMap<String, Boolean>()
    private val showingMap = HashMap<String, Boolean>()
    private val groupMap = HashMap<String, ViewGroup>()

    /**
     * Counts load-failure retries for "int" and "reward" across all placements; inside this class
     * it is reset to 0 only when a loading ad is shown over the activity.
     */
    var retryCount: Int = 0
    /**
     * With the check retryCount <= maxRetry, retries happen while retryCount is 0 through 5, so up
     * to six in a row.
     */
    private val maxRetry = 5

    // Latest showAd request number per type, so a timeout only acts on its own request.
    private val requestIdMap = HashMap<String, Int>()

    // callback args: tag, type, success
    var callback: ((String?, String, Boolean) -> Unit)? = null

    /**
     * Passes nativeHeight 0, so a "native" request uses MEDIUM_RECTANGLE.
     */
    @JvmOverloads
    fun loadAd(placeName: String, type: String, tag: String? = null) {
        loadAd(placeName, type, tag, 0)
    }

    /**
     * Each call builds a new listener that captures placeName, type, tag and nativeHeight, so
     * retries reload the same placement. This method never sets loadingMap, so the failure
     * callback and the over-the-activity show depend on the flag left by showAd.
     */
    fun loadAd(placeName: String, type: String, tag: String?, nativeHeight: Int) {
        LogUtils.debugFormatted("GameAdLoader", "loadAd:%s,%s", placeName, type)
        val listener = object : AdListener() {
            // Kept per listener, so a reward earned in one request never marks another as
            // rewarded.
            private var rewarded = false

            override fun onAdRequested(adUnit: AdConfigBean.AdConfig.AdUnit) {
                AnalyticsTracker.track("ga_pv_game", "ga_ad_request_$placeName", adUnit.platform, adUnit.ad_id)
            }

            override fun onAdFailed(errorCode: AdFailure, adUnit: AdConfigBean.AdConfig.AdUnit) {
                activity?.dismissProgress()
                // Only a request still waiting after showAd reports failure; once the timeout, a
                // show or an earlier failure has cleared the flag, later failures stay silent.
                if (loadingMap[type] == true) {
                    loadingMap[type] = false
                    LogUtils.debugFormatted("H5Game", "ad load failed:$placeName")
                    callback?.invoke(tag, type, false)
                }
                // Clearing this lets the next showAd for this type through.
                showingMap[type] = false
                AnalyticsTracker.track(
                    "ga_pv_game",
                    "ga_ad_fail_$placeName",
                    adUnit.platform,
                    adUnit.ad_id,
                    errorCode.code,
                    errorCode.message
                )
                // Only "int" and "reward" are retried, three seconds later.
                if ((type == "reward" || type == "int") && retryCount <= maxRetry) {
                    retryCount++
                    activity?.post(
                        object : Runnable {
                            override fun run() {
                                // Skips the retry when a new showAd for this type has started
                                // meanwhile, since that call issued its own load.
                                if (showingMap[type] != true) {
                                    LogUtils.debugFormatted("H5Game", "retry on load error:$placeName")
                                    loadAd(placeName, type, "preload", nativeHeight)
                                }
                            }
                        }, 3000
                    )
                }
            }

            override fun onAdShown(ad: AdInstance, fromCache: Boolean) {
                // Container path: showAd registered a ViewGroup for this type; loadingMap is left
                // unchanged here.
                if (!isActivityGone && groupMap[type] != null) {
                    val adView = ad.view
                    // An Android View can have only one parent, so the ad view is detached first;
                    // addView would otherwise throw.
                    if (adView.parent != null) {
                        val viewParent = adView.parent as ViewGroup
                        viewParent.removeView(ad.view)
                    }
                    groupMap[type]?.alpha = 1f
                    groupMap[type]?.removeAllViews()
                    groupMap[type]?.addView(ad.view)
                    showingMap[type] = false
                    AnalyticsTracker.track(
                        "ga_pv_game",
                        "ga_ad_show_$placeName",
                        ad.platform,
                        ad.adId,
                        fromCache
                    )
                    EventTracker.recordPlacementShown(placeName)
                } else if (!isActivityGone && loadingMap[type] == true) {
                    LogUtils.debugFormatted("GameAdLoader", "loadAd", "showAd", type)
                    retryCount = 0
                    activity?.dismissProgress()
                    ad.show(activity)
                    loadingMap[type] = false
                    AnalyticsTracker.track(
                        "ga_pv_game",
                        "ga_ad_show_$placeName",
                        ad.platform,
                        ad.adId,
                        fromCache
                    )
                    EventTracker.recordPlacementShown(placeName)
                }
                // Fill is logged only for freshly fetched ads, even when neither branch above
                // displayed the ad.
                if (!fromCache) {
                    AnalyticsTracker.track(
                        "ga_pv_game",
                        "ga_ad_fill_$placeName",
                        ad.platform,
                        ad.adId
                    )
                }
            }

            override fun onAdLoaded(adUnit: AdConfigBean.AdConfig.AdUnit) {
                AnalyticsTracker.track("ga_pv_game", "ga_ad_click_$placeName", adUnit.platform, adUnit.ad_id)
            }

            override fun onAdImpression(adUnit: AdConfigBean.AdConfig.AdUnit) {
                AnalyticsTracker.track("ga_pv_game", "ga_ad_impression_$placeName", adUnit.platform, adUnit.ad_id)
            }

            override fun onAdRewarded(adUnit: AdConfigBean.AdConfig.AdUnit) {
                rewarded = true
                AnalyticsTracker.track("ga_pv_game", "ga_ad_reward_$placeName", adUnit.platform, adUnit.ad_id)
            }

            override fun onVideoFinished(adUnit: AdConfigBean.AdConfig.AdUnit) {
                AnalyticsTracker.track(
                    "ga_pv_game",
                    "ga_ad_playvideofinished_$placeName",
                    adUnit.platform,
                    adUnit.ad_id
                )
            }

            override fun onAdClosed(adUnit: AdConfigBean.AdConfig.AdUnit) {
                AnalyticsTracker.track("ga_pv_game", "ga_ad_close_$placeName", adUnit.platform, adUnit.ad_id)
                showingMap[type] = false
                LogUtils.debugFormatted("GameAdLoader", "ad closed, callback:$tag")
                // For "reward", success means onAdRewarded fired on this listener before the
                // close, so closing a rewarded video before the reward gives false. Other types
                // always report true on close.
                val rwTag = type == "reward"
                if (rwTag) {
                    if (rewarded) {
                        callback?.invoke(tag, type, true)
                    } else {
                        callback?.invoke(tag, type, false)
                    }
                } else {
                    callback?.invoke(tag, type, true)
                }
                // Reloads at once so the next showAd for this type can find a ready ad; this
                // listener's callbacks carry the tag "preload".
                loadAd(placeName, type, "preload", nativeHeight)
            }
        }
        // Both prize reward names use the fixed "game_reward" placement, as does the generic
        // "reward" branch below.
        if ((placeName == "prizereward" || placeName == "prizerewaredx2") && type == "reward") {
            AdManager.getInstance().showPlacement(activity, "game_reward", listener)
        } else if (placeName == "prizebanner" && type == "banner") {
            AdManager.getInstance()
                .loadBannerPlacement("prize_banner", AdSize.SMART_BANNER, listener)
        } else {
            when (type) {
                "banner" -> {
                    // Falls back to the shared "game_banner" placement ("game_int" below) when
                    // AdManager reports placeName as not enabled.
                    val code: String =
                        if (!AdManager.getInstance().isPlacementEnabled(placeName)) {
                            "game_banner"
                        } else {
                            placeName
                        }
                    AdManager.getInstance().loadBannerPlacement(code, AdSize.SMART_BANNER, listener)
                }

                "int" -> {
                    val code: String =
                        if (!AdManager.getInstance().isPlacementEnabled(placeName)) {
                            "game_int"
                        } else {
                            placeName
                        }
                    AdManager.getInstance().loadPlacement(code, listener)
                }

                "reward" -> AdManager.getInstance()
                    .showPlacement(activity, "game_reward", listener)

                "native" -> if (nativeHeight > 0) AdManager.getInstance()
                    .loadBannerPlacement(
                        placeName,
                        AdSize(-1, DensityUtils.dpToPx(activity, nativeHeight)),
                        listener
                    ) else AdManager.getInstance()
                    .loadBannerPlacement(placeName, AdSize.MEDIUM_RECTANGLE, listener)

                else -> {
                    // ignore
                }
            }
        }
    }

    @JvmOverloads
    fun showAd(placeName: String, type: String, group: ViewGroup? = null, tag: String? = null) {
        showAd(placeName, type, group, tag, 0)
    }

    @JvmOverloads
    fun showAd(placeName: String, type: String, group: ViewGroup? = null, tag: String? = null, nativeHeight: Int) {
        // Recorded before the duplicate check, so ignored calls are counted too.
        EventTracker.recordPlacementRequest(placeName)
        LogUtils.debugFormatted("GameAdLoader", "showAd:%s,%s", placeName, type)
        // One show per type at a time, whatever the placeName.
        if (showingMap[type] == true) {
            LogUtils.debugFormatted("GameAdLoader", "previous showAd in progress ignored...")
            return
        }
        // A null group keeps any container registered earlier for this type.
        if (group != null) {
            groupMap[type] = group
        }
        if (type == "int" || type == "reward") {
            LogUtils.debugFormatted("GameAdLoader", "showAd:%s,%s", placeName, type, "$activity")
            activity?.showProgress(R.string.ad_load_message)
        }
        loadingMap[type] = true
        showingMap[type] = true
        // Example: two "int" calls get ids 1 and 2; when the first call's timeout runs, the map
        // holds 2, so it returns and leaves the second request alone.
        val requestId = (requestIdMap[type] ?: 0) + 1
        requestIdMap[type] = requestId
        loadAd(placeName, type, tag, nativeHeight)
        if (type == "int" || type == "reward") {
            // After 5000 ms, if nothing has cleared loadingMap, the request is given up with
            // callback false. An ad arriving later finds loadingMap false and, without a
            // container, is not shown.
            activity?.post(Runnable {
                if (requestIdMap[type] != requestId) return@Runnable
                activity?.dismissProgress()
                if (loadingMap[type] == true) {
                    loadingMap[type] = false
                    LogUtils.debugFormatted("H5Game", "show timeout:$placeName")
                    showingMap[type] = false
                    callback?.invoke(tag, type, false)
                }
            }, 5_000)
        }
    }


    /**
     * Leaves AdManager preloading the shared placements, with "game_banner" only when the app
     * config enables it. With groupMap cleared and activity null, a late onAdShown takes neither
     * branch; showingMap and requestIdMap keep their entries.
     */
    fun release() {
        AdManager.getInstance().preloadPlacement("game_int")
        AdManager.getInstance().preloadPlacement("game_reward")
        val configManager = ConfigManager.getInstance()
        if (configManager.appConfig.gamebannerad.enable)
            AdManager.getInstance().preloadPlacement("game_banner")
        AdManager.getInstance().preloadPlacement("game_native")
        groupMap.clear()
        loadingMap.clear()
        activity = null
    }

    /**
     * True when there is no activity or it is finishing; onAdShown checks it before touching
     * views.
     */
    private val isActivityGone: Boolean get() = activity == null || activity?.isFinishing == true

    companion object
}
