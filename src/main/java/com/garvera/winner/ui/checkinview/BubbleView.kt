/*
 * A LinearLayout that shows one check-in bubble. Assigning bubble switches its image, clickability
 * and countdown by status and ad_type. bubbleTypeName fills the reward label, and
 * setOnFinishCallback wires the countdown's end to a lambda. While attached, the view bobs
 * vertically with an animator that is started on attach and cancelled on detach.
 */
package com.garvera.winner.ui.checkinview

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvera.winner.R
import com.garvera.winner.common.bean.BubbleBean
import com.garvera.winner.widget.CountDownTextView

class BubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    var bubble: BubbleBean.Bubble = BubbleBean.Bubble()
        set(value) {
            field = value
            // Status 1 shows a lit image, enables clicks and cancels the countdown. The
            // "int_bubble" ad_type gets the not-ad image variants. Statuses other than 0 and 1
            // leave the views unchanged.
            if (value.status == 1) {
                if ("int_bubble" == bubble.ad_type) findViewById<ImageView>(R.id.bubbleImageView).setImageResource(
                    R.mipmap.check_bubble_not_ad
                )
                else findViewById<ImageView>(R.id.bubbleImageView).setImageResource(R.mipmap.check_in_bubble_light)
                isEnabled = true
                findViewById<CountDownTextView>(R.id.bubbleCDTV).cancel()
            }
            else if (bubble.status == 0) {
                if ("int_bubble" == bubble.ad_type) findViewById<ImageView>(R.id.bubbleImageView).setImageResource(
                    R.mipmap.check_bubble_not_ad_drak
                )
                else findViewById<ImageView>(R.id.bubbleImageView).setImageResource(R.mipmap.check_in_bubble_dark)
                isEnabled = false
                // The countdown restarts from count_down each time a status 0 bubble is assigned.
                findViewById<CountDownTextView>(R.id.bubbleCDTV).init(bubble.count_down,"")
                findViewById<CountDownTextView>(R.id.bubbleCDTV).start()
            }
        }

    var bubbleTypeName: String = ""
        set(value) {
            field = value
            val textView: TextView = findViewById(R.id.rewardTypeTextView)
            textView.setText(value)
        }

    /**
     * Children are inflated straight into this view, so the findViewById calls in the setters only
     * work after this. The property initializers do not run the setters.
     */
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_bubble_view, this, true)
    }

    /**
     * Kept so that onDetachedFromWindow can cancel the endless animation.
     */
    private var bubbleAnimator: ObjectAnimator? = null

    private fun startBubbleAnimation() {
        // 创建动画
        val animator = ObjectAnimator.ofFloat(
            this,
            "translationY",
            0f, 8f, 12f, 15f, 20f, 15f, 12f, 8f, 5f, 0f,
        )
        animator.repeatCount = ObjectAnimator.INFINITE // 无限循环
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.duration = 1800 // 设置动画持续时间

        // 设置动画的加速进入减速退出（ease in ease out）
        animator.interpolator = AccelerateDecelerateInterpolator()

        // 开始动画
        bubbleAnimator = animator
        animator.start()
    }

    /**
     * Each attach creates a fresh animator, and detach cancels it and drops the reference.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 启动动画
        startBubbleAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearAnimation()
        bubbleAnimator?.cancel()
        bubbleAnimator = null
    }

    fun setOnFinishCallback(callBack: () -> Unit) {
        val countDownTextView = findViewById<CountDownTextView>(R.id.bubbleCDTV)
        // Adapts the lambda to the CountDownTextView.OnFinishListener interface.
        countDownTextView.setOnFinishListener(CountDownFinishListener(callBack))
    }


    private class CountDownFinishListener(private val callBack: () -> Unit) : CountDownTextView.OnFinishListener {
        override fun onFinish() {
            callBack.invoke()
        }
    }

}
