/*
 * Shows a full-screen overlay that darkens the activity, holds a promotional layout with a pulsing
 * entry button, and fades in and out. show() attaches it to the activity window's decor view, and
 * dismiss() fades it out and then detaches it. The entry button logs an analytics event and opens
 * a web page before dismissing.
 */
package com.garvera.winner.ui.common.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.garvera.winner.R
import com.garvera.winner.common.datetime.ViewEffects
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.config.Constant
import com.garvera.winner.hybrid.BrowserActivity
import kotlinx.android.synthetic.main.layout_black_friday_dialog.view.*

class QualifyingEventDialog(context: Context) : FrameLayout(context) {
    init {
        // Semi-transparent black backdrop.
        setBackgroundColor(0xCC000000.toInt())

        LayoutInflater.from(context).inflate(R.layout.layout_black_friday_dialog, this)
        closeImageView.setOnClickListener {
            dismiss()
        }

        ViewEffects.createPulseAnimation(entry_button)
        entry_button.setOnClickListener {
            AnalyticsTracker.logEvent("ga_bu_qualify_pop_click")
            val quilizingUrl = Constant.H5Url.getQualifying()
            BrowserActivity.start(context, quilizingUrl)
            dismiss()
        }
    }

    fun show() {
        // The cast needs the view to be built with an Activity context; any other context throws
        // ClassCastException here.
        val contentContainer = (context as Activity).window.decorView as ViewGroup

        // Remove from parent.
        (parent as? ViewGroup)?.removeView(this)

        // Because the view is detached just above, a repeated show() re-adds it instead of failing
        // on an existing parent.
        contentContainer.addView(this)
        alpha = 0f

        ViewCompat.animate(this)
                .alpha(1f)
                .setDuration(250L)
                .start()
    }

    fun dismiss() {
        ViewCompat.animate(this)
                .alpha(0f)
                .setDuration(250L)
                .withEndAction {
                    (parent as? ViewGroup)?.run {
                        // Removal waits for the end of the fade so that the fade-out stays
                        // visible.
                        removeView(this@QualifyingEventDialog)
                    }
                }
                .start()

    }

}
