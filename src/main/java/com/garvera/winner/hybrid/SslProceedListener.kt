/*
 * Dialog click listener that lets an SSL-error page load continue by calling proceed on its
 * handler.
 */
package com.garvera.winner.hybrid

import android.content.DialogInterface
import android.webkit.SslErrorHandler

internal class SslProceedListener(private val handler: SslErrorHandler) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
       handler.proceed()
    }


}
