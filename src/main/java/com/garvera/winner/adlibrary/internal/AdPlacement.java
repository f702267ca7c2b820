/*
 * Mutable state for one ad placement: its loader, its groups of ad instances, the current adapter,
 * start and end times, index progress, a failure count and a listener. Most fields are
 * package-private, for code in this internal package. state starts at 1, and isFinished reports
 * true only once it is 0. Each AdGroup holds a fixed-size array of ads plus a list of recorded
 * indices.
 */
package com.garvera.winner.adlibrary.internal;

import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdListener;
import com.garvera.winner.adlibrary.AdSize;

import java.util.ArrayList;
import java.util.List;

public class AdPlacement {
    public AdSize loader;
    AdGroup[] groups;
    AdInstance adapter;
    long startTime = 0;
    long endTime = 0;

    public int state = 1;
    int currentIndex = -1;
    int maxIndex = 9999;
    int failureCount = 0;

    boolean isFinished() {
        return state == 0;
    }

    public AdListener adListener;

    static class AdGroup {
        List<Integer> indices = new ArrayList<>();
        long lastTime = 0;
        int total = 0;

        AdGroup(int size) {
            ads = new AdInstance[size];
        }

        AdInstance[] ads;

        boolean isComplete() {
            // Complete when the number of recorded indices equals total; a group whose total is 0
            // and whose list is empty counts as complete at once.
            return indices.size() == total;
        }
    }

}
