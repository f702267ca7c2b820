/*
 * Shows a full-screen, non-cancelable popup with a coin amount, a free button that shakes on
 * random ticks, and a native ad. onCreate prepares the window and content, starts the one-second
 * shake task kept in disposable and requests the ad; showWithCoins shows the dialog, then fills
 * the coin text and binds the caller's callbacks to the free button and close icon. dismiss stops
 * the task before closing.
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
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvera.winner.R
import com.garvera.winner.ad.NativeAdLoader
import com.garvera.winner.adlibrary.AdSize
import com.garvera.winner.common.datetime.EventTracker
import com.garvera.winner.common.rx.RunnableScheduler
import com.garvera.winner.ui.base.BaseActivity
import io.reactivex.disposables.Disposable
import java.util.Random

class GameEnterDialog(context: Context) : Dialog(context, R.style.MyDialog) {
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
        setContentView(R.layout.layout_enter_game_pop)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Runs every 1000 ms; a tick shakes the button when nextInt(10) is even, that is for 0, 2,
        // 4, 6 or 8, half of the ten outcomes.
        disposable = RunnableScheduler.schedulePeriodic(Runnable {
            val random = Random().nextInt(10)
            if (random % 2 == 0) {
                // The free button is a RelativeLayout in this layout, and the type requested here
                // must match it.
                val freeButton = findViewById<RelativeLayout>(R.id.freeButton)
                val shakeAnim = AnimationUtils.loadAnimation(context,
                    R.anim.shake_anim)
                freeButton.startAnimation(shakeAnim)
            }
        }, 1000L)
        // The placement logged here is "enter_resultnative", which is also the fourth argument of
        // the load call below.
        EventTracker.logAdPlacement("enter_resultnative")
        NativeAdLoader.loadNativeAd(
            findViewById<ViewGroup>(com.cmcm.cmgame.R.id.ad_container),
            AdSize(
                -1,
                250
            ),
            "offline_resultnative",
            "enter_resultnative",
            false,
            false
        )
    }

    fun showWithCoins(
        activity: BaseActivity, coins: Int, freeCallBack: () -> Unit,
        closeCallBack: () -> Unit
    ) {
        // Returns without showing for a finishing activity, so no window is opened over an
        // activity that is going away.
        if (activity.isFinishing) return
        show()
        // Runs after show() so that onCreate has already set the layout these views live in.
        findViewById<TextView>(R.id.coin_text_view).text = coins.toString()
        findViewById<RelativeLayout>(R.id.freeButton).setOnClickListener(
            FreeClickListener(
                freeCallBack
            )
        )
        findViewById<ImageView>(R.id.closeIV).setOnClickListener(
            CloseClickListener(closeCallBack))
    }

    override fun dismiss() {
        try {
            disposable?.dispose()
            super.dismiss()
        } catch (e: Throwable) {
        }
    }

    /**
     * Both listeners only forward the click to their callback; neither dismisses the dialog.
     */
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
