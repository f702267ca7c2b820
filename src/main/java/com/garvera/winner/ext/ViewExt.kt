package com.garvera.winner.ext

import android.view.View

/**
 * GONE rather than INVISIBLE, so the hidden view frees its layout space.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
