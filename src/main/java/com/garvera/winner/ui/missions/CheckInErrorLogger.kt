/*
 * Adapts API failures to an RxJava Consumer so check-in requests can pass it to onError, logging
 * each message with a checkin prefix.
 */
package com.garvera.winner.ui.missions

import com.garvera.winner.common.http.ApiException
import com.garvera.winner.common.utils.LogUtils
import io.reactivex.functions.Consumer

internal object CheckInErrorLogger : Consumer<ApiException> {
    override fun accept(it: ApiException) {
        logError(it)
    }

    private fun logError(it: ApiException) {
        LogUtils.error("checkin:" + it.msg)
    }
}
