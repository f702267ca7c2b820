/*
 * One shared callback receives the result of the resume script and discards it; the private
 * constructor limits it to one instance.
 */
package com.garvera.winner.hybrid

import android.webkit.ValueCallback

internal class ResumeScriptCallback private constructor() : ValueCallback<String> {
    companion object {
        val instance: ResumeScriptCallback = ResumeScriptCallback()
    }

    override fun onReceiveValue(value: String?) {
        discard(value)
    }

    fun discard(s: String?) {
    }
}
