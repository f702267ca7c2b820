/*
 * One shared callback receives the result of the pause script and discards it; the private
 * constructor limits it to one instance.
 */
package com.garvera.winner.hybrid

import android.webkit.ValueCallback

internal class PauseScriptCallback private constructor() : ValueCallback<String> {
    companion object {
        val instance: PauseScriptCallback = PauseScriptCallback()
    }

    override fun onReceiveValue(value: String?) {
        discard(value)
    }

    fun discard(s: String?) {
    }
}
