/*
 * Shows an API error's message as a short toast; accept casts its argument to ApiException first.
 */
package com.garvera.winner.common.datetime

import com.garvera.winner.common.http.ApiException
import com.garvera.winner.common.utils.ToastUtils
import io.reactivex.functions.Consumer

object ApiErrorConsumer : Consumer<Any> {
    override fun accept(t: Any?) {
        showError(t as ApiException)
    }

    fun showError(e: ApiException) {
        ToastUtils.showToastShort(e.msg)
    }
}
