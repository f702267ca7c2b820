package com.garvera.winner.notification

import android.content.Context
import android.content.Intent
import com.garvera.winner.common.utils.LogUtils

/**
 * The number on the launcher icon. From API 26 the launcher counts the posted notifications
 * (setNumber); older launchers that support badges listen for BADGE_COUNT_UPDATE, which names the
 * launcher activity. A launcher without badge support ignores the broadcast; 0 clears the badge.
 */
object BadgeCounter {

    @JvmStatic
    fun update(context: Context, count: Int) {
        try {
            val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            val launcherClass = launchIntent?.component?.className ?: return
            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", Math.max(count, 0))
            intent.putExtra("badge_count_package_name", context.packageName)
            intent.putExtra("badge_count_class_name", launcherClass)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            LogUtils.debugTagged("BadgeCounter", "update failed: $e")
        }
    }
}
