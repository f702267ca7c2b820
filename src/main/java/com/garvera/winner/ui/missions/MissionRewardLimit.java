/*
 * Limits mission reward ads to a configured number per UTC day of the server clock. The day of
 * year and a running count are kept in app preferences under "mission_reward_day" and
 * "mission_reward_count", and are compared with the configured maximum. canShowRewardAd only reads
 * the count, while callers that grant a reward pass true to checkRewardLimit to record it.
 */
package com.garvera.winner.ui.missions;

import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.config.ConfigManager;

import java.util.Calendar;
import java.util.TimeZone;

public class MissionRewardLimit {

    /**
     * Passes false, so this check never changes the stored count; it also requires the reward ad
     * switch in the app config.
     */
    public static boolean canShowRewardAd(){
        return ConfigManager.getInstance().getAppConfig().mission_reward_ad.enable
                && !checkRewardLimit(false);
    }

    public static int getMissionRewardCount(){
        return ConfigManager.getInstance().getAppConfig().mission_reward_ad.mission_reward_count;
    }

    public static boolean checkRewardLimit(boolean isAdd){
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The stored server time is in seconds; multiplying by 1000L in long arithmetic gives the
        // milliseconds the calendar needs.
        final long serverTime = AppPreferences.getInstance().getServerTime()*1000L;
        c.setTimeInMillis(serverTime);

        int curDay = c.get(Calendar.DAY_OF_YEAR);
        // The default of 0 can never equal a DAY_OF_YEAR value, which starts at 1, so the first
        // call always takes the new-day branch.
        int day = AppPreferences.getInstance().getInt("mission_reward_day", 0);
        LogUtils.debugTagged("CheckMission", String.format("today:%d, curday:%d", curDay, day));
        LogUtils.infoTagged("CheckMission", String.format("localtime:%d, server time:%d",System.currentTimeMillis(), serverTime));

        boolean isLimit = false;
        // Same day: with isAdd the count is raised before the comparison, so with a maximum of 3 a
        // stored count of 2 becomes 3 and reports the limit.
        if(curDay == day) {
            int count = AppPreferences.getInstance().getInt("mission_reward_count", 0);
            if(isAdd) {
                count++;
                AppPreferences.getInstance().putInt("mission_reward_count", count);
            }
            int max = getMissionRewardCount();
            if(count >= max) {
                isLimit = true;
            }
            LogUtils.debugTagged( "CheckMission", String.format("cur count:%d, max count:%d", count, max));
        } else {
            if(isAdd) {
                AppPreferences.getInstance().putInt("mission_reward_day", curDay);
                AppPreferences.getInstance().putInt("mission_reward_count", 1);
            }
        }

        return isLimit;
    }

}
