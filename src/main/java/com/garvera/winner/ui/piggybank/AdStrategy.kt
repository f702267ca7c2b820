/*
 * Manages the ads for the piggy bank screens with two RewardAdLoader instances and one native-ad
 * call. A popup counter is stored under piggy_popup_count in AppPreferences and increases on every
 * popup. When piggy_int is enabled and the counter reaches show_interval, the interstitial loader
 * is shown with a PopupResetCallback, and its onShown sets the counter back to zero.
 */
package com.garvera.winner.ui.piggybank

import android.view.ViewGroup
import com.garvera.winner.ad.NativeAdLoader
import com.garvera.winner.ad.RewardAdLoader
import com.garvera.winner.adlibrary.AdSize
import com.garvera.winner.common.utils.AppPreferences
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.ui.base.BaseActivity

class AdStrategy(private val activity: BaseActivity) {

    class PopupResetCallback : RewardAdLoader.RewardListener {
        override fun onShown() {
            AppPreferences.getInstance().putInt("piggy_popup_count", 0)
        }

        override fun onSuccess() {

        }
    }

    private val interstitialAd = RewardAdLoader(activity, "game_int", "piggy_int")
    private val rewardAd = RewardAdLoader(activity, "game_reward", "piggy_reward")

    fun showInterstitial() {
        interstitialAd.loadAd()
    }

    fun onPopupTriggered() {
        val count = AppPreferences.getInstance().getInt("piggy_popup_count", 0)
        // The counter is written before the enable check, so popups are still counted while
        // piggy_int is disabled.
        AppPreferences.getInstance().putInt("piggy_popup_count", count + 1)
        with (ConfigManager.getInstance().appConfig.piggy_int) {
            if (!enable) {
                return@onPopupTriggered
            }
            // Example: show_interval 3 and stored count 2 gives count + 1 = 3, so the ad is
            // requested. Until onShown resets the counter, every later popup also meets this test.
            if (count + 1 >= show_interval) {
                interstitialAd.showRewardAd(PopupResetCallback())
            }
        }
    }

    fun showRewardAd() {
        rewardAd.loadAd()
    }

    fun addRewardCallback(adCallback: RewardAdLoader.RewardListener) {
        rewardAd.showRewardAd(adCallback)
    }

    fun loadBannerAd(adView: ViewGroup) {
        NativeAdLoader.loadNativeAd(adView, AdSize(-1, 250), "scratcher_bigbanner", "piggybank")
    }
}
