/*
 * Shows a full-screen, non-cancelable popup that displays a coin amount, shakes its free button at
 * random and loads a native ad into its container. onCreate sets up the window, starts a
 * once-per-second task and requests the ad; showWithCoins then shows the dialog and binds the coin
 * text and both click handlers. The periodic task lives until dismiss disposes it, and the click
 * handlers only run the caller's callbacks, so closing the dialog rests on those callbacks.
 */
package com.garvera.winner.ui.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvera.winner.R
import com.garvera.winner.ad.NativeAdLoader
import com.garvera.winner.adlibrary.AdSize
import com.garvera.winner.common.datetime.EventTracker
import com.garvera.winner.common.rx.RunnableScheduler
import com.garvera.winner.ui.base.BaseActivity
import io.reactivex.disposables.Disposable
import java.util.Random

class EnterAppDialog(context: Context) : Dialog(context, R.style.MyDialog) {
    /**
     * Handle of the periodic shake task; set in onCreate and disposed in dismiss.
     */
    private var disposable: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            //背景取消
            window.setBackgroundDrawableResource(android.R.color.transparent)
            //设置宽度全屏
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            //设置中间
            window.setGravity(Gravity.CENTER)
            window.setDimAmount(0.7f)
        }
        setContentView(com.garvera.winner.R.layout.layout_enter_app_pop)
        // Back presses and outside taps cannot close the popup, so it closes only through the
        // callbacks bound in showWithCoins.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        disposable = RunnableScheduler.schedulePeriodic(Runnable {
            // nextInt(10) yields 0 to 9 and five of those are even, so each tick shakes the free
            // button about half the time; e.g. 4 shakes it, 7 does not.
            val random = Random().nextInt(10)
            if (random % 2 == 0) {
                val freeButton = findViewById<LinearLayout>(com.garvera.winner.R.id.freeButton)
                val shakeAnim = AnimationUtils.loadAnimation(context,
                    com.garvera.winner.R.anim.shake_anim)
                freeButton.startAnimation(shakeAnim)
            }
        }, 1000L)
        EventTracker.logAdPlacement("offline_resultnative")
        NativeAdLoader.loadNativeAd(
            findViewById<ViewGroup>(com.cmcm.cmgame.R.id.ad_container),
            AdSize(
                -1,
                250
            ),
            "offline_resultnative",
            "offline_resultnative",
            false,
            false
        )
    }

    fun showWithCoins(
        activity: BaseActivity, coins: Int, freeCallBack: () -> Unit,
        closeCallBack: () -> Unit
    ) {
        if (activity.isFinishing) return
        // show() must come first: the first show runs onCreate, which sets the content view, and
        // before that the findViewById calls below would find nothing.
        show()
        findViewById<TextView>(com.garvera.winner.R.id.coin_text_view).text =
            coins.toString()
        findViewById<LinearLayout>(com.garvera.winner.R.id.freeButton).setOnClickListener(
            FreeClickListener(
                freeCallBack
            )
        )
        findViewById<ImageView>(com.garvera.winner.R.id.closeIV).setOnClickListener(
            CloseClickListener(closeCallBack)
        )
    }

    override fun dismiss() {
        try {
            // The periodic task is stopped before the window closes so it no longer animates the
            // dismissed view; any Throwable from either step is swallowed.
            disposable?.dispose()
            super.dismiss()
        } catch (e: Throwable) {
        }
    }

    private class FreeClickListener(private val callback: () -> Unit) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            callback.invoke()
        }
    }

    private class CloseClickListener(private val callback: () -> Unit) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            callback.invoke()
        }
    }

}
