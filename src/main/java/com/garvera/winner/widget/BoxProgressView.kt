/*
 * Lays out a row of six treasure-box slots above a segmented progress bar. Each slot has a
 * clickable container, an image, a halo and a value text. Taps go to mListener with the slot index
 * 0 to 5. updateItem sets one slot's look and, for available boxes, starts a repeating shake whose
 * disposable is kept per slot. onDetachedFromWindow stops every shake, and onAttachedToWindow
 * restarts the shakes for slots still recorded in shakeItems, so shaking resumes after the view is
 * reattached.
 */
package com.garvera.winner.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvera.winner.R
import com.garvera.winner.callback.ItemClickListener
import com.garvera.winner.common.rx.RunnableScheduler
import com.garvera.winner.common.utils.DensityUtils
import io.reactivex.disposables.Disposable

class BoxProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These are the box states read by updateItem and the show and hide methods. They are instance
     * vals, so reading them needs a view instance.
     */
    val TREASEBOX_STATE_UNAVAILABLE = 1
    val TREASEBOX_STATE_AVAILABLE = 2
    val TREASEBOX_STATE_OPENED = 3

    var mListener: ItemClickListener? = null
    /**
     * Holds the current periodic shake task for each slot, so it can be disposed before it is
     * replaced or when the view detaches.
     */
    var shakeDisposables = arrayOfNulls<Disposable>(6)
    /**
     * Holds the image to shake for each slot. An entry is non-null only while that slot is
     * AVAILABLE, and it is what onAttachedToWindow uses to restart shaking.
     */
    private val shakeItems = arrayOfNulls<ImageView>(6)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_box_progress_view, this, true)

        val items = arrayOf(
                findViewById<LinearLayout>(R.id.item_1),
                findViewById<LinearLayout>(R.id.item_2),
                findViewById<LinearLayout>(R.id.item_3),
                findViewById<LinearLayout>(R.id.item_4),
                findViewById<LinearLayout>(R.id.item_5),
                findViewById<LinearLayout>(R.id.item_6)
        )
        for (item in items) {
            item.setOnClickListener { v: View ->
                mListener?.onItemClick(v, when (v.getId()) {
                    R.id.item_1 -> 0;
                    R.id.item_2 -> 1;
                    R.id.item_3 -> 2;
                    R.id.item_4 -> 3;
                    R.id.item_5 -> 4;
                    R.id.item_6 -> 5;
                    else -> 0;
                }, null)
            }
        }

        // Sets a 30 dp inset on the progress bar, converted to pixels for this device.
        findViewById<SegmentProgressView>(R.id.segmentProgressView)
                .progressPadding = DensityUtils.dpToPx(context, 30f)
    }

    /**
     * The value text is always set. The halo shows only for AVAILABLE, and the image is disabled
     * only for OPENED, so an UNAVAILABLE box stays enabled.
     */
    fun updateItem(index: Int, state: Int, value: Int) {
        val halos = arrayOf(
                findViewById<ImageView>(R.id.halo1),
                findViewById<ImageView>(R.id.halo2),
                findViewById<ImageView>(R.id.halo3),
                findViewById<ImageView>(R.id.halo4),
                findViewById<ImageView>(R.id.halo5),
                findViewById<ImageView>(R.id.halo6)
        )

        val items = arrayOf(
                findViewById<ImageView>(R.id.item_image_1),
                findViewById<ImageView>(R.id.item_image_2),
                findViewById<ImageView>(R.id.item_image_3),
                findViewById<ImageView>(R.id.item_image_4),
                findViewById<ImageView>(R.id.item_image_5),
                findViewById<ImageView>(R.id.item_image_6)
        )

        val texts = arrayOf(
                findViewById<TextView>(R.id.item_text_view1),
                findViewById<TextView>(R.id.item_text_view2),
                findViewById<TextView>(R.id.item_text_view3),
                findViewById<TextView>(R.id.item_text_view4),
                findViewById<TextView>(R.id.item_text_view5),
                findViewById<TextView>(R.id.item_text_view6)
        )

        // An index outside 0 to 5 returns without changing anything, although the view lookups
        // above still run on every call.
        if (index < 0 || index >= 6) {
            return
        }

        texts[index].setText(value.toString())

        halos[index].setVisibility(if (state == TREASEBOX_STATE_AVAILABLE) View.VISIBLE else View.INVISIBLE)
        items[index].setEnabled(state != TREASEBOX_STATE_OPENED)

        if (state == TREASEBOX_STATE_AVAILABLE) {
            // Any earlier shake for this slot is disposed first, so repeated AVAILABLE updates do
            // not stack timers.
            shakeDisposables[index]?.dispose()
            // Replays the shake animation every 1000 ms while attached, until a later update moves
            // the box out of the AVAILABLE state.
            shakeItems[index] = items[index]
            shakeDisposables[index] = RunnableScheduler.schedulePeriodic({
                items[index].startAnimation(AnimationUtils.loadAnimation(context, R.anim.box_shake_anim))
            }, 1000L)
        } else {
            // Leaving AVAILABLE stops the running animation, forgets the slot so reattaching will
            // not restart it, and disposes its timer.
            items[index].clearAnimation()
            shakeItems[index] = null
            shakeDisposables[index]?.dispose()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only slots recorded by updateItem restart, and each one's old task is disposed before
        // the new one is scheduled.
        shakeItems.forEachIndexed { i, item ->
            if (item != null) {
                shakeDisposables[i]?.dispose()
                shakeDisposables[i] = RunnableScheduler.schedulePeriodic({
                    item.startAnimation(AnimationUtils.loadAnimation(context, R.anim.box_shake_anim))
                }, 1000L)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Every task is disposed, but shakeItems is kept, so the next attach can resume the same
        // slots.
        shakeDisposables.forEach { it?.dispose() }
        super.onDetachedFromWindow()
    }

    fun setSegmentData(segments: List<Int>) {
        // The bar receives a new list, so later changes to the caller's list do not reach it.
        findViewById<SegmentProgressView>(R.id.segmentProgressView).segments = segments.toMutableList()
    }

    fun setProgress(progress: Int) {
        findViewById<SegmentProgressView>(R.id.segmentProgressView).progress = progress
    }

    /**
     * This acts only for OPENED. It hides slots 4 to 6 (indexes 3 to 5) and leaves slots 1 to 3 as
     * they are.
     */
    fun hideLastThreeItems(state: Int) {
        if (state == TREASEBOX_STATE_OPENED) {
            findViewById<LinearLayout>(R.id.item_4).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.item_5).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.item_6).setVisibility(View.GONE)
        }
    }

    /**
     * For OPENED this swaps the row to show only slots 4 to 6. hideLastThreeItems does not make
     * slots 1 to 3 visible again.
     */
    fun showLastThreeItems(state: Int) {
        if (state == TREASEBOX_STATE_OPENED) {
            findViewById<LinearLayout>(R.id.item_1).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.item_2).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.item_3).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.item_4).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.item_5).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.item_6).setVisibility(View.VISIBLE)
        }
    }

    fun setExtraBonus(current: Int, total: Int) {
        findViewById<TextView>(R.id.extra_text_view).setText("Extra bonus")
        findViewById<TextView>(R.id.progressNumTextView).setVisibility(View.VISIBLE)
        // current is capped at total, so current 7 with total 5 shows (5/5).
        findViewById<TextView>(R.id.progressNumTextView).setText(String.format("(%d/%d)", current.coerceAtMost(total), total))
    }

}
