/*
 * Turns a lambda into a View.OnClickListener that passes along the clicked view.
 */
package com.garvera.winner.ui.piggybank

import android.view.View

internal open class FunctionClickListener(
        private val callback: (v: View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        callback(v)
    }
}
