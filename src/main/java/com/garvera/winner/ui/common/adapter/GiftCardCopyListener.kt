/*
 * On click, puts the card's code on the system clipboard as plain text and shows a confirmation
 * toast. The clipboard service is looked up through the application context.
 */
package com.garvera.winner.ui.common.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.garvera.winner.R
import com.garvera.winner.common.AppGlobals
import com.garvera.winner.common.bean.GiftCard
import com.garvera.winner.common.utils.ToastUtils

internal class GiftCardCopyListener(private val card: GiftCard.GiftCardItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        val clipboard: ClipboardManager? = AppGlobals.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("Label", card.card_code)
        // If no clipboard service is returned, the copy is skipped, but the success toast is still
        // shown.
        clipboard?.setPrimaryClip(clip)
        ToastUtils.showToastShort(R.string.copy_success)
    }
}
