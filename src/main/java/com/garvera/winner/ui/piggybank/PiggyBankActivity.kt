/*
 * Runs the piggy bank screen: onCreate sets up the title bar and ads, then fetchData loads
 * saving-pot data and starts a once-per-second refresh. The loaded bean is stored in
 * savingPotBean, and updateUI pushes it into the progress, coin, piggy, invite and speed-up views,
 * passing adStrategy to those that need it. The periodic task changes that same bean with
 * updateCoin before each redraw. The task is cancelled in onDestroy.
 */
package com.garvera.winner.ui.piggybank

import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.garvera.winner.R
import com.garvera.winner.ad.BackGameType
import com.garvera.winner.ad.ExitGameStrategy
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.SavingPotBean
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.rx.RunnableScheduler
import com.garvera.winner.strategy.EnterGamePopupStrategy
import com.garvera.winner.strategy.GameType
import com.garvera.winner.ui.base.BaseActivity
import com.garvera.winner.ui.common.dialog.BaseDialog
import com.garvera.winner.widget.TitleBar
import io.reactivex.disposables.Disposable

class PiggyBankActivity : BaseActivity(R.layout.activity_piggy_bank) {
    var savingPotBean: SavingPotBean? = null
    lateinit var adStrategy: AdStrategy
    /**
     * Handle to the periodic refresh; it is replaced on each successful fetch and disposed in
     * onDestroy.
     */
    var disposable: Disposable? = null
    lateinit var coinAnimView: CoinAnimView

    /**
     * Makes the enter-game popup check run once per activity instance, not on every return to the
     * screen.
     */
    var isFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.logEvent("ga_pv_piggy")

        findViewById<TitleBar>(R.id.toolbar).apply {
            setLeftImage(R.mipmap.ic_browser_back) {
                onBackPressed()
            }
            setRightImage(R.mipmap.problem) {
                BaseDialog.BaseDialogBuilder(this@PiggyBankActivity.context).setTitle(R.string.terms_of_rules)
                    .setGravity(Gravity.START)
                    .setMessage(R.string.piggy_rules).setMessageSize(12f).setConfirmText(R.string.ok).show()
            }
        }

        // adStrategy must be assigned before fetchData, because updateUI passes it to PiggyView
        // and SpeedUpButton, and reading the lateinit field earlier would throw.
        adStrategy = AdStrategy(this)
        adStrategy.loadBannerAd(findViewById<FrameLayout>(R.id.adView))
        adStrategy.showRewardAd()

        coinAnimView = CoinAnimView(context)
        fetchData()

        BackGameType.PIGGY.also {
            ExitGameStrategy.setCurrentGameFlag(it.flagName)
        }
    }

    fun fetchData() {
        ApiClient.getApiService().savingpot(HashMap())
            .onSuccess({
                savingPotBean = it
                updateUI()
                // Disposing the old loop first means a repeated fetch never leaves two timers
                // running, which would call updateCoin twice per second.
                disposable?.dispose()
                // Refresh the coin count once a second
                disposable = RunnableScheduler.schedulePeriodicWithDelay(Runnable {
                    savingPotBean?.updateCoin()
                    updateUI()
                }, 1000L, 1000L)
            }).execute()
    }

    fun updateUI() {
        // Does nothing until the first fetch succeeds.
        val data = savingPotBean ?: return
        findViewById<ProgressView>(R.id.progressView).updateProgress(data)
        findViewById<CoinView>(R.id.coinView).bindData(data)
        // The callback animates coins from the piggy layout to the coin view.
        findViewById<PiggyView>(R.id.piggyView)
            .bind(data, adStrategy) {
                coinAnimView.flyCoins(
                    findViewById<PiggyView>(R.id.piggyView).findViewById<LinearLayout>(R.id.piggy),
                    findViewById<CoinView>(R.id.coinView).coinView
                )
            }
        findViewById<InviteView>(R.id.inviteView).bindData(data)
        findViewById<SpeedUpButton>(R.id.speedUpButton).bind(data, adStrategy)
    }

    override fun onBackPressed() {
        ExitGameStrategy.showExitAd(this)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()

        if (isFirst) {
            EnterGamePopupStrategy.gameFlag = GameType.PIGGY.flagName
            EnterGamePopupStrategy.checkAndShowEnterToast(this)
            isFirst = false
        }
    }
}
