/*
 * Shows a full-screen overlay with the coins won from an egg, a native banner ad and an optional
 * button that doubles the reward through a rewarded ad. show attaches the view to the activity's
 * decor view and grows it in, then runs a countdown that keeps the close button hidden until it
 * finishes. Either button posts eggsReward with eggId and an is_double flag, saves the returned
 * coin total in HomeDataManager and calls dismiss with add_coin. dismiss shrinks the view out,
 * detaches it, then reports that amount to onDismissListener.
 */
package com.garvera.winner.ui.eggs

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.garvera.winner.R
import com.garvera.winner.ad.RewardAdLoader
import com.garvera.winner.adlibrary.AdInstance
import com.garvera.winner.adlibrary.AdManager
import com.garvera.winner.adlibrary.AdSize
import com.garvera.winner.adlibrary.AdTrackingListener
import com.garvera.winner.adlibrary.internal.view.AdCountDownTextView
import com.garvera.winner.common.HomeDataManager
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.CommonResultBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.datetime.PageNavigator
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.layout_egg_result.view.*

class EggResultView @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle) {
    // Must be assigned before the double button is tapped, or reading it throws
    // UninitializedPropertyAccessException.
    lateinit var adLoader: RewardAdLoader
    var onDismissListener: (result: Int) -> Unit = {}
    // Sent as "id" in both reward requests, so it must be set before either button is used.
    var eggId = -1

    var addCoin: Int = 0
    set(value) {
        field = value

        coinView.text = "+${field}"

    }

    var showDouble: Boolean = false
    set(value) {
        field = value

        doubleButton.visibility = if (value) View.VISIBLE else View.GONE
    }


    init {
        View.inflate(context, R.layout.layout_egg_result, this)

        // A clickable root takes the touches, so they do not reach the screen under the overlay.
        isClickable = true

        AdManager.getInstance().loadBanner(AdSize.FLUID, AdTrackingListener("egg_resultnative", true))

        doubleButton.setOnClickListener {
            AnalyticsTracker.logEvent("ga_bu_luckyeggs_getrewardx2")

            adLoader.setAnalyticsName("eggdouble")
            // The doubled reward request is sent only from onSuccess, that is, after the rewarded
            // ad reports success.
            adLoader.showRewardAd(object : RewardAdLoader.RewardListener {
                override fun onSuccess() {
                    val args = hashMapOf<String, Any>()

                    args["id"] = eggId
                    args["is_double"] = 1

                    ApiClient.getApiService().eggsReward(args)
                            .bindContext(context)
                            .onSuccess(Consumer<CommonResultBean> { bean ->
                                HomeDataManager.getInstance().setCoin(bean.coin)

                                // Passes the add_coin value from the server, not the addCoin
                                // field.
                                dismiss(bean.add_coin)
                            }).execute()
                }
            })
        }

        closeButton.setOnClickListener {
            AnalyticsTracker.logEvent("ga_bu_luckyeggs_getreward")

            val args = hashMapOf<String, Any>()

            args["id"] = eggId
            args["is_double"] = 0

            ApiClient.getApiService().eggsReward(args)
                    .bindContext(context)
                    .onSuccess(Consumer<CommonResultBean> { bean ->
                        HomeDataManager.getInstance().setCoin(bean.coin)

                        dismiss(bean.add_coin)
                    }).execute()
        }

        adCountDownView.setOnFinishListener {
            closeButton.visibility = View.VISIBLE
            adCountDownView.visibility = View.GONE
        }

        PageNavigator.showCountDownView(adCountDownView, closeButton)
    }

    fun show(activity: Activity) {
        (parent as? ViewGroup)?.removeView(this)

        (activity.window.decorView as ViewGroup).addView(this)

        // Starts invisible at zero size so the 300 ms animation grows it from the centre.
        alpha = 0f
        scaleX = 0f
        scaleY = 0f

        ViewCompat.animate(this)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(300)
                .withEndAction {
                    // The close button stays hidden until the countdown finishes
                    closeButton.visibility = View.GONE
                    adCountDownView.visibility = View.VISIBLE

                    adCountDownView.init(3)
                    adCountDownView.start()
                }
                .start()

        AdManager.getInstance().loadBanner(AdSize.FLUID, object : AdTrackingListener("egg_resultnative", false) {
            override fun onAdShown(ad: AdInstance?, fromCache: Boolean) {
                super.onAdShown(ad, fromCache)

                // The banner is placed in adLayout only once it has been shown.
                showIn(adLayout, ad, fromCache)
            }
        })
    }

    fun dismiss(result: Int) {
        ViewCompat.animate(this)
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(300)
                .withEndAction {
                    (parent as? ViewGroup)?.removeView(this)
                    // Runs only after the exit animation ends and the view is detached, and passes
                    // result on unchanged.
                    onDismissListener(result)
                }.start()

    }
}
