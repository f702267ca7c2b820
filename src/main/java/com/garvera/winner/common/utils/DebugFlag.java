/*
 * Reports AppFlags.DEBUG; LogUtils.setDebugEnabled uses it to force debug logging on.
 */
package com.garvera.winner.common.utils;

import com.garvera.winner.common.AppFlags;

public class DebugFlag {

    public static boolean isDebug() {
        return AppFlags.DEBUG;
    }

}
