/*
 * Shows a page's alert() text in a native dialog built on the WebView's context, and releases the
 * waiting script through JsResult when the user presses OK.
 */
package com.garvera.winner.hybrid

import android.content.DialogInterface
import android.webkit.JsResult
import android.webkit.WebView

import androidx.appcompat.app.AlertDialog

internal class JsAlertRunnable(private val view: WebView, private val message: String, private val result: JsResult) : Runnable {
    
    override fun run() {
        val builder = AlertDialog.Builder(view.context)
        // The dialog cannot be cancelled, so OK, which confirms the result, is the only way to
        // close it.
        builder.setTitle(android.R.string.dialog_alert_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        result.confirm()
                    }
                })
        builder.show()
    }

}
