/*
 * Plays a coin-burst effect. flyCoins adds an overlay to the activity's decor view, scatters ten
 * coin images around its center and animates each one toward a target screen point. Each coin's
 * flight is posted so that it runs after layout, when the coin's on-screen position is known, and
 * each coin removes itself when its animation ends. A delayed runnable detaches the whole overlay
 * one second after the call.
 */
package com.garvera.winner.ui.eggs

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.garvera.winner.R
import com.garvera.winner.ext.DimensionUtils

class CoinsAnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private class CoinRemoveRunnable(private val coinsView: CoinsAnimView) : Runnable {
        override fun run() {
            (coinsView.parent as? ViewGroup)?.removeView(coinsView)
        }
    }

    companion object {
        //fly to the view
        fun flyCoins(activity: Activity, to: IntArray) {
            val coinsView = CoinsAnimView(activity)
            (coinsView.parent as? ViewGroup)?.removeView(coinsView)
            activity.window.decorView.let {
                (it as ViewGroup).addView(coinsView)
            }
            (1..10).forEach { position ->
                val coinView = ImageView(activity).apply {
                    this.setImageResource(R.mipmap.ic_jinbi)
                }
                coinsView.addView(coinView)
                // The cast holds because addView gave the coin the FrameLayout's default layout
                // params.
                val coinLp = coinView.layoutParams as FrameLayout.LayoutParams
                coinLp.width = DimensionUtils.dpToPx(24)
                coinLp.height = DimensionUtils.dpToPx(24)
                coinLp.gravity = Gravity.CENTER
                // Random offsets place each coin within [-50, 50) dp horizontally and [-30, 30) dp
                // vertically of the centered position.
                val right = Math.random() * DimensionUtils.dpToPxFloat(100) - DimensionUtils.dpToPxFloat(50)
                val top = Math.random() * DimensionUtils.dpToPxFloat(60) - DimensionUtils.dpToPxFloat(30)
                coinLp.rightMargin = right.toInt()
                coinLp.topMargin = top.toInt()
                coinView.layoutParams = coinLp
                coinView.post(CoinFlyRunnable(coinView, to, coinsView))
            }
            // The longest coin flight is a 200 ms start delay plus 750 ms, 950 ms in total, so the
            // overlay is removed just after the last coin should land.
            coinsView.postDelayed(CoinRemoveRunnable(coinsView), 1000)
        }

        private class CoinFlyRunnable(
            private val imageView: ImageView,
            private val to: IntArray,
            private val container: CoinsAnimView
        ) : Runnable {
            override fun run() {
                // get location
                val location = IntArray(2)
                imageView.getLocationOnScreen(location)
                // Translation is the target minus the coin's current top-left corner, so the
                // coin's top-left corner ends at the target point.
                val x = to[0] - location[0]
                val y = to[1] - location[1]

                // move the coin to the target point, then remove it
                ViewCompat.animate(imageView)
                    .translationX(x.toFloat())
                    .translationY(y.toFloat())
                    .setDuration(750)
                    .withEndAction {
                        container.removeView(imageView)
                    }.setStartDelay((100 + 100 * Math.random()).toLong()).start()
            }
        }

    }
}
