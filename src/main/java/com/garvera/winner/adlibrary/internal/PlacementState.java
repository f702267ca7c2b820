package com.garvera.winner.adlibrary.internal;

import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdListener;
import com.garvera.winner.adlibrary.AdSize;

import java.util.HashSet;
import java.util.Set;

/**
 * Load state of one placement, kept by AdLoader under the placement name.
 */
public class PlacementState {
    public static final int STATE_LOADING = 0;
    public static final int STATE_FINISHED = 1;
    public static final int STATE_FAILED = 2;

    public AdListener adListener;
    public AdSize size;
    /**
     * 0 loading, 1 finished, 2 failed.
     */
    public int state = STATE_FINISHED;
    /**
     * One entry per layer of the placement's units.
     */
    public LayerState[] groups;
    /**
     * Layer now loading, -1 when no layer is pending.
     */
    public int currentIndex = -1;
    /**
     * Layer that filled the cache. A late ad from a smaller index replaces it.
     */
    public int maxIndex = 9999;
    /**
     * Full passes over the primary units that ended without an ad.
     */
    public int failureCount;
    /**
     * Ad loaded from the second units.
     */
    public AdInstance adapter;
    /**
     * Start of the current load or refresh, in ms.
     */
    public long startTime;
    /**
     * Time of the last impression, in ms.
     */
    public long endTime;

    /**
     * True while a load is still running (state 0). AdLoader ignores new requests and refreshes
     * until the load has ended.
     */
    public boolean isFinished() {
        return state == STATE_LOADING;
    }

    /**
     * Parallel slots of one layer.
     */
    public static class LayerState {
        /**
         * Number of slots started.
         */
        public int total;
        /**
         * Slots that failed.
         */
        public Set<Integer> indices = new HashSet<>();
        /**
         * Loaded ads waiting for a lower slot to fail, by slot.
         */
        public AdInstance[] ads;
        /**
         * Start of the last slot load, in ms.
         */
        public long lastTime;

        public LayerState(int count) {
            total = count;
            ads = new AdInstance[count];
        }

        /**
         * True when every slot of the layer failed.
         */
        public boolean isComplete() {
            return indices.size() >= total;
        }
    }
}
