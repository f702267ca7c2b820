/*
 * One shared callback for the share-button script drops whatever value the page returns; the
 * private constructor limits it to one instance.
 */
package com.garvera.winner.hybrid

import android.webkit.ValueCallback

internal class ResultIgnoringCallback private constructor() : ValueCallback<String> {
    companion object {
        val instance: ResultIgnoringCallback = ResultIgnoringCallback()
    }

    override fun onReceiveValue(value: String?) {
        discard(value)
    }

    fun discard(s: String?) {
    }
}
