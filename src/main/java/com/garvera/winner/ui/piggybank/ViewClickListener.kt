package com.garvera.winner.ui.piggybank

import android.os.SystemClock
import android.view.View

/**
 * Wraps a lambda as an OnClickListener and drops taps that follow the last accepted one within
 * [interval] ms, so a double tap does not start the same action twice.
 */
class ViewClickListener(
    private val callback: (v: View) -> Unit,
    private val interval: Long = 800L
) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) {
            return
        }
        lastClickTime = now
        callback(v)
    }
}
