package com.sylelix.innocommon.utils.captcha;

import com.sylelix.innocommon.logger.Logger;
import com.sylelix.innocommon.utils.CommonUtils;

/**
 * Debug log of the event pipeline; silent while CommonUtils.enabled is false.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        if (!CommonUtils.enabled) return;
        Logger.getLog(tag).d(msg);
    }
}
