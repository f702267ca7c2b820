/*
 * Holds check-in state fetched from the server and derives today, the next day, totals and the
 * current eight-day page from it. loadCheckInList must succeed before claimReward, since the claim
 * posts the day of today. A successful claim then updates today and checkedDays in place, so views
 * reading this object see the change.
 */
package com.garvera.winner.ui.missions

import android.content.Context
import com.garvera.winner.common.AnalyticsTracker
import com.garvera.winner.common.bean.CheckInBean
import com.garvera.winner.common.bean.CheckInBean.CheckInData
import com.garvera.winner.common.http.ApiClient
import com.garvera.winner.common.http.ApiException
import io.reactivex.functions.Consumer
import java.util.TimeZone

class CheckInHelper {

    var totalCoin: Long = 0
    var totalCash: Int = 0

    var checkedDays: Int = 0
    var checkedList: MutableList<CheckInBean.CheckInData> = ArrayList()
    var today: CheckInBean.CheckInData = CheckInBean.CheckInData()
    var nextDay: CheckInBean.CheckInData = CheckInBean.CheckInData()

    var days: MutableList<CheckInData> = ArrayList()

    var extraRewardDays: List<CheckInData> = emptyList()

    fun loadCheckInList(onLoaded: Runnable?, onError: Consumer<ApiException?>) {
        val params = mutableMapOf<String, Any>()
        val timeZone = TimeZone.getDefault()
        // The raw offset is in milliseconds and ignores daylight saving.
        params["user_time_zone"] = timeZone.rawOffset
        ApiClient.getApiService().checkInList(params)
            .onSuccess {
                days = it.list
                totalCoin = 0
                totalCash = 0
                for (day in days) {
                    // Totals cover every day whatever its status.
                    totalCoin += day.coin + day.extra_coin
                    totalCash += day.extra_cash
                }

                extraRewardDays = days.filter {
                    it.extra_coin > 0
                }

                val next = days.indexOfFirst { it.status == 0 }
                /* status 0: not reached, 1: available, 2: claimed, 3: extra reward claimed */
                var pos = if(next < 0) days.size else next
                // Example: statuses 2,2,1,0 give next 3 and pos 3, so today is index 2 and nextDay
                // is index 3. If no day has status 0, pos is the size and today is the last day,
                // with nextDay unchanged. A leading 0 is bumped to 1, so today is the first day.
                if (pos == 0) pos = 1
                // With no days, today keeps its previous value.
                if (days.isNotEmpty()) today = days[pos - 1]
                if (pos < days.size) {
                    nextDay = days[pos]
                }
                checkedDays = days.count { it.status == 2 }

                // Pages hold eight days: pos 10 gives page 1, days 8 to 15, clipped at the list
                // end; subList is a view backed by days.
                val pageNumber = (pos - 1) / 8
                checkedList = days.subList(
                    pageNumber * 8,
                    if (((pageNumber + 1) * 8) >= days.size) days.size else (pageNumber + 1) * 8
                )
                onLoaded?.run()
            }
            .onError(onError)
            .execute()
    }

    fun claimReward(context: Context, callback: GameTypeCallback) {
        val params = mutableMapOf<String, Any>()
        params["day"] = today.day

        ApiClient.getApiService().checkInReward(params).bindContext(context).onSuccess {
            today.status = 2
            // A local counter only; the list is not reloaded.
            checkedDays++
            AnalyticsTracker.logEvent("checkin_succeed")

            callback.onGameTypeSelected(it.game_type)
        }.execute()
    }

    interface GameTypeCallback {
        fun onGameTypeSelected(gameType: String)
    }
}
