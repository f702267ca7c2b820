/*
 * Turns an ApiException from a request into a short toast of its msg. It holds no state, so one
 * companion instance is shared by all callers.
 */
package com.garvera.winner.ui.common.adapter

import com.garvera.winner.common.http.ApiException
import com.garvera.winner.common.utils.ToastUtils
import io.reactivex.functions.Consumer

internal class GiftCardErrorHandler : Consumer<ApiException> {

    override fun accept(t: ApiException) {
        showError(t)
    }

    fun showError(t: ApiException) {
        ToastUtils.showShortToast(t.msg)
    }

    companion object {
        val errorHandler = GiftCardErrorHandler()
    }
}
