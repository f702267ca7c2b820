/*
 * Measures elapsed wall-clock time between a named mark and a later query, keeping start times in
 * a static map shared by the whole process. Each mark is consumed by the first elapsedSince call
 * for it, so a second call returns -1.
 */
package com.garvera.winner.common.datetime;

import java.util.HashMap;

public class TimingTracker {

    private static HashMap<String, Long> startTimes = new HashMap<>();
    public static long appStartTime = 0;

    /**
     * 记录一个计时点
     *
     * @param point 计时点的关键词
     */
    public static void markStart(String point) {
        long now = System.currentTimeMillis();
        // Marking the same point again overwrites the earlier start time.
        startTimes.put(point, now);
    }

    /**
     * @return 实际运行耗时（毫秒），未找到计时点返回 -1
     */
    public static long elapsedSince(String point) {
        long now = System.currentTimeMillis();
        Long mark = startTimes.get(point);
        if (mark == null) {
            return -1;
        }
        // 找到后移除，防止重复计算
        startTimes.remove(point);
        return now - mark;
    }

    /**
     * 清除某个计时点
     */
    public static void clearMark(String point) {
        startTimes.remove(point);
    }

    // 重置冷热启动标记
    public static void reset() {
        clearMark("hot_start");
        clearMark("cold_start");
        appStartTime = 0;
    }
}
