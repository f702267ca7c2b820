/*
 * Handles the free cash button. It posts the string event "10_activity_close" on the default
 * EventBus, opens the browser screen at the mission URL built from mission_id, and then finishes
 * the mission dialog. The browser is started before the dialog is finished.
 */
package com.garvera.winner.ui.common.dialog

import android.view.View
import com.garvera.winner.common.bean.EveryDayMission
import com.garvera.winner.config.ConfigConstants
import com.garvera.winner.hybrid.BrowserActivity
import org.greenrobot.eventbus.EventBus

internal class FreeCashClickListener(private val item: EveryDayMission.MissionItem, private val dialog: EverydayMissionDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus.getDefault().post("10_activity_close")
        BrowserActivity.start(v!!.context, ConfigConstants.H5Urls.activityMissionUrl(item.mission_id))
        dialog.finish()
    }
}
