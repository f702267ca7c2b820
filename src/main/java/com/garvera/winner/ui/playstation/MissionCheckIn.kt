/*
 * Reports through the callback whether today's mission check-in can be offered. The answer is
 * false when missions are disabled in the app config, when loading the check-in list fails, or
 * when today's entry is not open, and true otherwise.
 */
package com.garvera.winner.ui.playstation

import com.garvera.winner.common.utils.LogUtils
import com.garvera.winner.config.ConfigManager
import com.garvera.winner.ui.missions.CheckInHelper

object MissionCheckIn {
    val missionManager = CheckInHelper()
    private var enabled = true

    fun checkIn(callback: (Boolean) -> Unit) {
        val mConfig = ConfigManager.getInstance()
        if (!mConfig.appConfig.mission_enable) {
            callback(false)
            return
        }
        // The first lambda runs once the list has loaded, so today's status is read only after
        // loading. The second lambda is the failure path.
        missionManager.loadCheckInList({
            // Status 1 means today's check-in is still available
            if (missionManager.today.status != 1) {
                LogUtils.debugTagged("CheckIn", "Today cannot check in")
                callback(false)
            }else {
                callback(true)
            }
        }, {
            callback(false)
        })
    }

}
