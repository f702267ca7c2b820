/*
 * Loads ads for named placements through a priority chain of layers, where each layer starts one
 * or more units in parallel through platform adapters and reports results to a per-placement
 * AdListener and to AdManager's event listener. Every load step runs as a message on
 * MessageHandler: MSG_UNIT_LOAD starts a layer, MSG_UNIT_TIMEOUT closes it and moves on, and
 * MSG_REFRESH polls refreshPlacements every 5 seconds once resume or a config update starts it.
 * PlacementState, keyed by placement name, holds the listener, size, current layer, held results
 * and failure count that the adapter callbacks and the handler share. Loaded ads stay in
 * placementCache until they are used, refreshed or cleared. Once the chain has run out twice
 * without a primary success, the placement's second_units list is loaded instead.
 */
package com.garvera.winner.adlibrary.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdInstance;
import com.garvera.winner.adlibrary.AdListener;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.internal.PlacementState.LayerState;
import com.garvera.winner.adlibrary.internal.adapter.AdCallback;
import com.garvera.winner.adlibrary.internal.adapter.AdapterFactory;
import com.garvera.winner.adlibrary.internal.adapter.BaseAdapter;
import com.garvera.winner.common.bean.AdConfigBean.AdConfig;
import com.garvera.winner.common.utils.ForegroundMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps no locks, so its maps and state objects are only consistent if adapter callbacks, public
 * calls and handler messages all run on one thread; callbacks from other threads are only moved to
 * the handler for the final listener call.
 */
public class AdLoader {
    /**
     * Activity used by banner and native loads when it is still alive; when it has been collected,
     * those loads fall back to the constructor's context.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Activity needed by rewarded loads; loadUnit treats a reward unit as unavailable when this is
     * null or cleared.
     */
    private WeakReference<Activity> rewardActivityRef;

    /**
     * Per-placement load state keyed by placement name; an entry is created on the first loadAd
     * and kept until shutdown.
     */
    private HashMap<String, PlacementState> placementStates = new HashMap<>();
    /**
     * Ads ready to show, keyed by the Placement object. A key with a null value marks a failed
     * enabled placement: refreshPlacements walks it, but hasCache reports false for it.
     */
    private HashMap<AdConfig.Placement, AdInstance> placementCache = new HashMap<>();

    /**
     * Milliseconds. It is the default refresh period for placements whose own refresh_interval is
     * between 0 and 9, and a value of 0 stops the refresh loop.
     */
    private int refreshInterval = 60 * 1000;
    private int loadTimeout = 20 * 1000;
    /**
     * Created by the no-argument Handler constructor, so it runs on the Looper of the thread that
     * built this loader; every MSG_* message and posted callback goes through it.
     */
    private MessageHandler handler = new MessageHandler();
    /**
     * Placement names that refreshPlacements may reload and for which a failure leaves a null
     * marker in placementCache.
     */
    private HashSet<String> enabledPlacements = new HashSet<>();
    /**
     * Set by shutdown and cleared by resume; while set, callbacks are not dispatched, loaded ads
     * are destroyed and failed layers are not followed up.
     */
    private boolean shutdown = false;

    /**
     * Running impression count, restored from preferences so that the 20/50/100 milestones in
     * reportShowCount count across process restarts.
     */
    private int showCount = 0;

    private Context context;
    /**
     * Both intervals arrive in seconds and are stored in milliseconds, so refresh 30 becomes
     * 30000. The constructor does not start the refresh loop; resume or onConfigUpdate does.
     */
    public AdLoader(Context context, int refresh, int loadTime) {
        this.context = context;
        refreshInterval = refresh * 1000;
        loadTimeout = loadTime * 1000;
        showCount = context.getSharedPreferences("adsdk_prefs", Context.MODE_PRIVATE).getInt("ad_show_count", 0);
        AdLog.info("AdLoader:refresh interval:%d, load timeout:%d, ad_show:%d", refreshInterval, loadTimeout, showCount);
    }

    /**
     * Entry point for every load. It either hands back a cached ad through onAdShown(instance,
     * true) or resets the placement's state and queues layer 0 on the handler, and the result then
     * arrives through the listener.
     */
    public void loadAd(AdConfig.Placement placement, AdSize size, AdListener listener, boolean fromCache) {
        // When isFinished() reports true for an existing state, only the listener and size are
        // swapped, so the pending result goes to the newest caller and no second chain is started.
        PlacementState state = placementStates.get(placement.name);
        if (state != null) {
            if (state.isFinished()) {
                state.adListener = listener;
                state.size = size;
                AdLog.info("too frequent load request(%s), ignore...", placement.name);
                return;
            }
        } else {
            // A new state gets one LayerState per primary unit, built with 1; onConfigUpdate later
            // rebuilds them with each layer's parallel count.
            state = new PlacementState();
            state.groups = new LayerState[placement.units.size()];
            for (int i = 0; i < state.groups.length; i ++) {
                state.groups[i] = new LayerState(1);
            }
        }
        state.adListener = listener;
        state.size = size;
        // startTime is the base for refresh timing in refreshPlacements and for the 60-second
        // overall wait in the timeout handler.
        state.startTime = System.currentTimeMillis();
        state.state = 0; // loading
        placementStates.put(placement.name, state);

        // Without the cache path, a new network load is always queued even when an unused ad is
        // cached.
        if (fromCache) {
            AdInstance instance = placementCache.get(placement);
            if (instance != null && !instance.isUsed()) {
                // load ad from cache
                AdLog.info("load ad from cache:" + placement.name);
                // The state is marked finished before the listener runs, so a loadAd made from
                // inside onAdShown takes the normal path.
                state.state = 1; // finished
                if (listener != null) {
                    listener.onAdShown(instance, true);
                }
                return;
            } else {
                // second units
                if (hasSecondUnits(placement)) {
                    // state.adapter holds the last ad loaded from second_units, which is kept
                    // apart from placementCache.
                    instance = state.adapter;
                    if (instance != null && !instance.isUsed()) {
                        AdLog.info("load ad from second cache:" + placement.name);
                        state.state = 1; // finished
                        if (listener != null) {
                            listener.onAdShown(instance, true);
                        }
                        return;
                    }
                    // rollback
                    state.failureCount = 0;
                }
            }
        }

        // When second units applied but no unused second-unit ad was found, failureCount was just
        // reset to 0, so this load runs from the primary units again because the handler
        // re-evaluates hasSecondUnits.
        handler.sendMessage(Message.obtain(handler, MSG_UNIT_LOAD, 0, 0, placement));
    }

    /**
     * Uses the cache and no size, which is enough for interstitial and splash units; banner and
     * native units need a size, and reward units need an activity set by another overload.
     */
    public void loadAd(AdConfig.Placement placement, AdListener listener) {
        loadAd(placement, null, listener, true);
    }

    /**
     * Stores the activity for rewarded units; passing null keeps any activity stored earlier.
     */
    public void loadAd(Activity context, AdConfig.Placement placement, AdListener listener) {
        // rewarded activity
        if (context != null) {
            rewardActivityRef = new WeakReference<Activity>(context);
        }
        loadAd(placement, null, listener, true);
    }

    /**
     * Stores the activity for banner and native units and passes the size, which those unit types
     * need before loadUnit starts them.
     */
    public void loadAd(Activity context, AdConfig.Placement placement, AdSize size, AdListener listener, boolean fromCache) {
        // banner and native
        if (context != null) {
            activityRef = new WeakReference<Activity>(context);
        }
        loadAd(placement, size, listener, fromCache);
    }

    /**
     * Called every 5 seconds by MSG_REFRESH. It reloads cached placements whose interval has
     * passed and does nothing while the app is in the background.
     */
    public void refreshPlacements() {
        if (ForegroundMonitor.get().isInBackground()) {
            return;
        }
        // Only placements present in the cache, including null failure markers, are considered; a
        // placement that has never loaded or failed is never refreshed.
        if (placementCache.size() == 0) {
            AdLog.debug("no ad cache, no need to refresh");
            return;
        }
        // The iterator is needed because due entries are removed during the walk; removing through
        // the map would throw ConcurrentModificationException.
        Iterator<Map.Entry<AdConfig.Placement, AdInstance>> iterator = placementCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AdConfig.Placement, AdInstance> entry = iterator.next();
            AdConfig.Placement placement = entry.getKey();
            if (!enabledPlacements.contains(placement.name)) {
                continue;
            }
            AdInstance instance = entry.getValue();
            PlacementState state = placementStates.get(placement.name);
            // an ad view that is not attached to a parent is not refreshed
            if (instance != null) {
                // A loaded ad whose view has no parent is not on screen, so it is kept as it is
                // and not replaced.
                View view = instance.getView();
                if (view != null && view.getParent() == null) {
                    continue;
                }
            }
            if (state != null) {
                // 当前广告未加载完成
                if (state.isFinished()) {
                    // A placement whose isFinished() returns true is skipped, which is the same
                    // test loadAd uses to ignore duplicate requests.
                    AdLog.info("ad placement(%s) is loading, ignore...", placement.name);
                    continue;
                }
                // A negative per-placement interval turns refresh off for that placement only.
                if (placement.refresh_interval < 0) {
                    // no need to refresh
                    continue;
                }
                int interval = refreshInterval;
                // A per-placement value is in seconds and counts only from 10 upward: 30 gives
                // 30000 ms, while 5 falls back to the loader-wide refreshInterval.
                if (placement.refresh_interval >= 10) {
                    interval = placement.refresh_interval * 1000;
                }
                // Measured from startTime, so a refresh also restarts the clock for the next one
                // and for the timeout's 60-second limit.
                if ((System.currentTimeMillis() - state.startTime) >= interval) {
                    state.startTime = System.currentTimeMillis();
                    // The entry is removed before the ad is destroyed and the reload is queued, so
                    // hasCache is false while the new chain runs and the old instance is not
                    // handed out again.
                    iterator.remove();
                    if (instance != null) {
                        instance.destroy();
                    }
                    state.state = 0; // loading
                    AdLog.debug("refresh ad placement(%s)...", placement.name);
                    // Always restarts at layer 0; the handler decides again between primary and
                    // second units.
                    handler.sendMessage(Message.obtain(handler, MSG_UNIT_LOAD, 0, 0, placement));
                }
            } else {
                AdLog.info("no listener(%s), ignore...", placement.name);
            }
        }
    }

    /**
     * Destroys the cached ad, drops its entry and detaches the listener. The PlacementState itself
     * stays, so the next loadAd reuses its failure count.
     */
    public void clearPlacement(AdConfig.Placement placement) {
        if (placementCache.containsKey(placement)) {
            AdInstance ad = placementCache.get(placement);
            if (ad != null) {
                ad.destroy();
            }
            placementCache.remove(placement);
        }
        resetListener(placement);
    }

    /**
     * Only detaches the listener; a load in progress still fills the cache, but its callbacks
     * reach nobody until the next loadAd sets a listener.
     */
    public void resetListener(AdConfig.Placement placement) {
        if (placementStates.containsKey(placement.name)) {
            PlacementState st = placementStates.get(placement.name);
            st.adListener = null;
        }
    }

    /**
     * Applies new timing and layer layout. It drops all cached ads without destroying them and
     * resizes layer state only for placements that already have state.
     */
    public void onConfigUpdate(AdConfig config) {
        AdLog.info("config update, reset adcache and layer info");
        int oldInterval = refreshInterval;
        loadTimeout = config.getAd_load_timeout() * 1000;
        refreshInterval = config.getAd_refresh_interval() * 1000;
        // A refresh interval of 0 stops the loop by removing the pending MSG_REFRESH.
        if (refreshInterval == 0) {
            AdLog.info("refresh interval is 0, stop refresh");
            handler.removeMessages(MSG_REFRESH);
        } else {
            // The loop is only started on a change from 0 to non-zero; when it is already running,
            // it keeps its single chain of messages.
            if (oldInterval == 0) {
                // 第一次生效时，启动定时器
                handler.sendEmptyMessageDelayed(MSG_REFRESH, 5000);
            }
        }
        // Clearing also drops failure markers, so refreshPlacements has nothing to walk until new
        // loads finish.
        placementCache.clear();
        // 还原广告位状态
        for (AdConfig.Placement placement : config.placements) {
            if (placementStates.containsKey(placement.name)) {
                PlacementState state = placementStates.get(placement.name);
                state.groups = new LayerState[placement.units.size()];
                for (int i = 0; i < state.groups.length; i ++) {
                    // Each layer is sized to its parallel unit count, with a minimum of 1; a layer
                    // with 3 parallel units gets LayerState(3).
                    state.groups[i] = new LayerState(placement.units.get(i).parallel_units.size() > 1 ? placement.units.get(i).parallel_units.size() : 1);
                }
            }
        }
    }

    /**
     * Central event path. It records statistics, updates state on a successful load, then calls
     * the matching AdListener method, moving the call to the handler when it does not run on the
     * main thread.
     */
    private void dispatchCallback(final AdInstance instance, final AdConfig.Placement placement, final AdConfig.AdUnit unit, final int type) {
        // After shutdown nothing is reported, even for events from ads already on screen.
        if (shutdown) {
            return;
        }
        // event for statistics
        if (!placementStates.containsKey(placement.name)) {
            // ignore
            return;
        }
        // DISPATCH is not tracked here because onLoaded has already sent its own ads_response
        // event with the load time.
        if (type != MSG_CALLBACK_DISPATCH) {
            trackEvent(type, placement.name, instance != null ? instance.getPlatform() : unit.platform);
        }
        // A successful load ends the chain: currentIndex -1 makes isLayer false for every layer,
        // so later failures and timeouts of that chain are ignored.
        if (type == MSG_CALLBACK_DISPATCH) {
            placementStates.get(placement.name).state = 1; // finished
            placementStates.get(placement.name).currentIndex = -1;
        }
        // The listener is read here, after the state update, so the listener that loadAd most
        // recently set receives the event.
        final AdListener listener = placementStates.get(placement.name).adListener;
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The posted call carries the listener captured now, so a listener reset in between
            // still receives this event.
            handler.post(() -> dispatchCallback(type, listener, unit, instance));
        } else {
            if (type == MSG_CALLBACK_REQUEST) {
                listener.onAdRequested(unit);
            } else if (type == MSG_CALLBACK_DISPATCH) {
                listener.onAdShown(instance, false);
            } else if (type == MSG_CALLBACK_CLICKED) {
                listener.onAdLoaded(unit);
            } else if (type == MSG_CALLBACK_IMPRESSION) {
                listener.onAdImpression(unit);
            } else if (type == MSG_CALLBACK_COMPLETED) {
                listener.onVideoFinished(unit);
            } else if (type == MSG_CALLBACK_CLOSED) {
                listener.onAdClosed(unit);
            } else if (type == MSG_CALLBACK_REWARD) {
                listener.onAdRewarded(unit);
            }
        }
    }

    /**
     * Static twin of the type-to-method mapping, used for calls posted to the handler; it keeps no
     * loader state and does no tracking.
     */
    private static void dispatchCallback(final int type, final AdListener listener, final AdConfig.AdUnit unit, AdInstance instance) {
        if (type == MSG_CALLBACK_REQUEST) {
            listener.onAdRequested(unit);
        } else if (type == MSG_CALLBACK_DISPATCH) {
            listener.onAdShown(instance, false);
        } else if (type == MSG_CALLBACK_CLICKED) {
            listener.onAdLoaded(unit);
        } else if (type == MSG_CALLBACK_IMPRESSION) {
            listener.onAdImpression(unit);
        } else if (type == MSG_CALLBACK_COMPLETED) {
            listener.onVideoFinished(unit);
        } else if (type == MSG_CALLBACK_CLOSED) {
            listener.onAdClosed(unit);
        } else if (type == MSG_CALLBACK_REWARD) {
            listener.onAdRewarded(unit);
        }
    }

    /**
     * Event types passed to dispatchCallback and trackEvent; the trailing comments name the events
     * they stand for.
     */
    private static final int MSG_CALLBACK_DISPATCH = 0;  // ad loaded
    private static final int MSG_CALLBACK_CLICKED = 1;
    private static final int MSG_CALLBACK_IMPRESSION = 2; // imp
    private static final int MSG_CALLBACK_COMPLETED = 3;
    private static final int MSG_CALLBACK_CLOSED = 4;
    private static final int MSG_CALLBACK_REWARD = 5;
    /**
     * A negative value, so trackEvent's final else branch turns it into ads_request.
     */
    private static final int MSG_CALLBACK_REQUEST = -1;

    /**
     * Ends a placement's chain as failed and notifies its listener. It is reached after the last
     * layer fails or times out, or when a layer cannot be started.
     */
    private void onLoadFailed(AdFailure failure, AdConfig.Placement placement, AdConfig.AdUnit unit) {
        AdLog.error("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, failure.message);
        if (!placementStates.containsKey(placement.name)) {
            return;
        }
        PlacementState state = placementStates.get(placement.name);
        AdListener listener = state.adListener;
        // currentIndex -1 stops stale layer callbacks, and maxIndex 9999 lets any ad that arrives
        // later take the empty slot through the replace path in onLoaded.
        state.state = 2; // failed
        state.currentIndex = -1;
        state.maxIndex = 9999;
        if (listener != null) {
            listener.onAdFailed(failure, unit);
            // add to failed cache
            if (!placementCache.containsKey(placement) && enabledPlacements.contains(placement.name)) {
                // A null entry puts the failed placement in refreshPlacements' walk, so it is
                // retried on the next refresh without a new loadAd, while hasCache still reports
                // false.
                placementCache.put(placement, null);
            }
        }
    }

    /**
     * Turns an event type into an analytics event with placement, platform, sub-channel and
     * campaign. REWARD sends nothing, and the impression and close pair measures how long an ad
     * was shown.
     */
    private void trackEvent(int type, String placement, String platform) {
        AdManager.AdEventListener listener = AdManager.getInstance().getEventListener();
        if (listener != null) {
            String event;
            if (type == AdLoader.MSG_CALLBACK_DISPATCH) {
                event = "ads_response";
            } else if (type == AdLoader.MSG_CALLBACK_CLICKED) {
                event = "ads_click";
            } else if (type == AdLoader.MSG_CALLBACK_IMPRESSION) {
                event = "ads_imp";
            } else if (type == AdLoader.MSG_CALLBACK_CLOSED) {
                event = "ads_closed";
            } else if (type == AdLoader.MSG_CALLBACK_COMPLETED) {
                event = "ads_finishclosed";
            } else if (type == AdLoader.MSG_CALLBACK_REWARD) {
                // Rewards produce no analytics event, but dispatchCallback still passes them to
                // the listener.
                return;
            } else {
                event = "ads_request";
            }
            // WeakHashMap with String keys: the entries only stay while their key strings are
            // reachable, which holds here because the literals are interned.
            WeakHashMap<String, String> extra = new WeakHashMap<>();
            extra.put("placement", placement);
            extra.put("platform", platform);
            extra.put("country", AdManager.getInstance().getSubChannel());
            extra.put("channel", AdManager.getInstance().getCampaign());
            PlacementState state = placementStates.get(placement);
            if (state != null) {
                // The impression time is kept in endTime so that the close event can report the
                // display time.
                if (type == AdLoader.MSG_CALLBACK_IMPRESSION) {
                    state.endTime = System.currentTimeMillis();
                } else if (type == AdLoader.MSG_CALLBACK_CLOSED) {
                    // Seconds on screen, rounded: a close 7600 ms after the impression gives
                    // Math.round(7.6) = 8 in "value".
                    int time = Math.round((System.currentTimeMillis() - state.endTime) / 1000.0f);
                    extra.put("value", String.valueOf(time));
                }
            }

            listener.onEvent("ad", event, extra);
        }
    }

    /**
     * Sends one ads_fail event for each failed adapter attempt, so a layer with several parallel
     * units can send several of these.
     */
    private void trackError(int code, String error, String placement, String platform) {
        AdManager.AdEventListener listener = AdManager.getInstance().getEventListener();
        if (listener != null) {
            WeakHashMap<String, String> extra = new WeakHashMap<>();
            extra.put("placement", placement);
            extra.put("platform", platform);
            extra.put("country", AdManager.getInstance().getSubChannel());
            extra.put("channel", AdManager.getInstance().getCampaign());
            extra.put("errorcode", String.valueOf(code));
            // Keeps at most the first 100 characters of the adapter's message; error must not be
            // null.
            extra.put("errormsg", error.length() > 100 ? error.substring(0, 100) : error);
            listener.onEvent("ad", "ads_fail", extra);
        }
    }

    // 是否为某个队列
    private boolean isLayer(String placementName, int layer) {
        // True only while the placement's chain is working on this exact layer; after a dispatch
        // or failure, currentIndex is -1 and nothing matches.
        return placementStates.containsKey(placementName) && placementStates.get(placementName).currentIndex == layer;
    }

    /**
     * Returns the state's isFinished() result, or false when the placement has no state.
     */
    private boolean isLoading(String placementName) {
        if (placementStates.containsKey(placementName)) {
            return placementStates.get(placementName).isFinished();
        }
        return false;
    }

    /**
     * Milliseconds since loadAd or the last refresh started the chain; 0 when the placement has no
     * state.
     */
    private long elapsedSinceLoad(String placementName) {
        if (placementStates.containsKey(placementName)) {
            return System.currentTimeMillis() - placementStates.get(placementName).startTime;
        }
        return 0;
    }

    /**
     * Starts every unit of one layer at once and wires each slot to a callback. Results then
     * decide between dispatching, holding an ad until earlier slots resolve, moving to the next
     * layer or failing the placement.
     */
    private void loadUnit(final AdConfig.Placement placement, final int index, final boolean useSecond) {
        // The index refers to whichever list the handler chose, but the layer states are sized
        // from the primary units.
        List<AdConfig.AdUnit> units = useSecond ? placement.second_units : placement.units;
        if (useSecond) {
            AdLog.info("call adapter using second units(%s)", placement.name);
        }
        final AdConfig.AdUnit unit = units.get(index);
        List<AdConfig.Property> parallel_units;
        // A unit with no parallel list is loaded as a single slot built from its own platform, ad
        // id and display settings, so the code below always loops over slots.
        if (unit.parallel_units.size() > 0) {
            parallel_units = unit.parallel_units;
            AdLog.info("load %d ad units parallelly for %s layer %d", parallel_units.size(), placement.name, index);
        } else {
            parallel_units = new ArrayList<>();
            parallel_units.add(new AdConfig.Property(unit.platform, unit.ad_id, unit.clickable_area, unit.closebutton_size));
        }

        final PlacementState state = placementStates.get(placement.name);
        if (state == null) {
            return;
        }
        final LayerState[] layerStates = state.groups;
        // An index with no matching layer state ends the placement as INTERNAL_ERROR instead of
        // throwing; this can happen when second_units has more layers than units.
        if (layerStates == null || layerStates.length <= index) {
            AdLog.error("layer index out of range, check placement config");
            onLoadFailed(AdFailure.INTERNAL_ERROR, placement, unit);
            return;
        }
        // Resets the layer for this run: total is the slot count, indices collects failed slot
        // numbers and ads holds results waiting on earlier slots.
        layerStates[index].total = parallel_units.size();
        layerStates[index].indices.clear();
        layerStates[index].ads = new AdInstance[parallel_units.size()];

        for (int i = 0; i < parallel_units.size(); i ++) {
            final int fi = i;
            final AdConfig.Property property = parallel_units.get(fi);
            // Set for each slot as it starts; onLoaded reads it to report load time, so the time
            // is measured from the last slot started.
            layerStates[index].lastTime = System.currentTimeMillis();
            AdLog.debug("load %s %s ad:%s(%s)", property.platform , unit.type, placement.name, property.ad_id);
            // fi is the slot's priority inside the layer. A slot's ad is only shown when every
            // lower-numbered slot has failed, so results are used in slot order whatever order
            // they arrive in.
            AdCallback callback = new AdCallback() {
                @Override
                public void onLoaded(AdInstance instance) {
                    // The log label is the configured platform plus the adapter-reported platform
                    // in brackets when they differ.
                    String sdkPlatform = new StringBuilder(property.platform).toString();
                    if (!instance.getPlatform().equals(sdkPlatform)) {
                        sdkPlatform += "(" + instance.getPlatform() + ")";
                    }
                    AdLog.info("[%d:%d]%s %s ad loaded %s", index, fi, sdkPlatform, unit.type, placement.name);
                    // timer
                    AdManager.AdEventListener listener = AdManager.getInstance().getEventListener();
                    if (listener != null && index < state.groups.length) {
                        // Load time in rounded seconds: 2400 ms gives Math.round(2.4) = 2.
                        int time = Math.round((System.currentTimeMillis() - state.groups[index].lastTime) / 1000.0f);
                        HashMap<String, String> extra = new HashMap<>();
                        extra.put("value", String.valueOf(time));
                        extra.put("platform", instance.getPlatform());
                        extra.put("placement", placement.name);
                        extra.put("country", AdManager.getInstance().getSubChannel());
                        extra.put("channel", AdManager.getInstance().getCampaign());
                        listener.onEvent("ad", "ads_response", extra);
                    }
                    // The check comes after the timing event, so an ad that finishes after
                    // shutdown is still measured but is then destroyed.
                    if (shutdown) {
                        AdLog.info("AdLoader shutdown, ignore loaded ad");
                        instance.destroy();
                        return;
                    }
                    final PlacementState state = placementStates.get(placement.name);
                    // Branch taken when isLoading, which returns the state's isFinished(), is
                    // true; otherwise the ad arrived after the chain ended.
                    if (isLoading(placement.name)) {
                        // dispatch ad loaded
                        if (state == null || index >= state.groups.length) {
                            AdLog.error("layer out of bound");
                            return;
                        }
                        final LayerState subState = state.groups[index];
                        // Counts failed slots among 0..fi-1. For fi = 2 with only slot 0 failed,
                        // subCount is 1 < 2, so the ad is held in ads[2] until slot 1 resolves.
                        int subCount = 0;
                        for (int i = 0; i < fi; i ++) {
                            if (subState.indices.contains(i)) {
                                subCount ++;
                            }
                        }
                        if (subCount >= fi) {
                            // Second-unit ads go to state.adapter, which loadAd checks, and not to
                            // placementCache; only a primary success clears the failure count.
                            if (useSecond) {
                                state.adapter = instance;
                            } else {
                                placementCache.put(placement, instance);
                                state.failureCount = 0;
                            }
                            // Records which layer filled the placement, so a later result from a
                            // lower-numbered layer can still replace it.
                            state.maxIndex = index;
                            // Handler.removeMessages matches obj by identity. Only the timeout
                            // posted with this same Placement object is cancelled.
                            handler.removeMessages(MSG_UNIT_TIMEOUT, placement);
                            dispatchCallback(instance, placement, unit, MSG_CALLBACK_DISPATCH);
                            AdLog.info("%s load complete: success[%d:%d]", placement.name, index, fi);
                        } else {
                            // Held ads are used by onFailed when the earlier slots fail, or by the
                            // timeout handler.
                            state.groups[index].ads[fi] = instance;
                        }
                    } else {
                        if (state != null) {
                            // With maxIndex 2, a late result from layer 0 replaces the cache and
                            // is dispatched again; after onLoadFailed, maxIndex 9999 lets any late
                            // result in.
                            if (index < state.maxIndex) {
                                // higher priority layer loaded, replace current ad
                                AdLog.info("[%d:%d] %s %s (%s) ad loaded, replace current(%d layer) cache", index, fi, property.platform, unit.type, placement.name, state.maxIndex);
                                state.maxIndex = index;
                                placementCache.put(placement, instance);
                                dispatchCallback(instance, placement, unit, MSG_CALLBACK_DISPATCH);
                            } else {
                                // The late ad would not be used, so it is destroyed instead of
                                // being kept.
                                instance.destroy();
                                AdLog.info("[%d:%d]%s %s (%s) ad loaded, but placement ad has been filled by higher layer ad, ignored", index, fi, property.platform, unit.type, placement.name);
                            }
                        }
                    }
                }

                // A failed slot is ignored unless its layer is still the current one. Otherwise it
                // is recorded, and either the layer is closed and the chain moves on, or a held ad
                // whose earlier slots have now all failed is dispatched.
                @Override
                public void onFailed(AdFailure failure) {
                    // track
                    trackError(failure.code, failure.message, placement.name, property.platform);
                    AdLog.error("[%d:%d]%s %s ad(%s) load failed:%s", index, fi, property.platform, unit.type, placement.name, failure.message + " code:" + failure.code);
                    // After shutdown the failure is still reported to analytics but does not start
                    // the next layer.
                    if (shutdown) {
                        AdLog.info("AdLoader shutdown, don't request layer");
                        return;
                    }
                    // Failures from a layer the chain has already left, or from a finished chain,
                    // change nothing.
                    if (isLayer(placement.name, index)) {
                        PlacementState state = placementStates.get(placement.name);
                        if (index >= state.groups.length) {
                            AdLog.error("layer out of bound");
                            return;
                        }
                        LayerState subState = state.groups[index];
                        // Adding the same slot twice has no effect because indices is a set.
                        subState.indices.add(fi);
                        if (subState.isComplete()) {
                            // load next layer
                            if (index + 1 < units.size()) {
                                // Moves to the next layer right away instead of waiting for the
                                // timeout.
                                handler.sendMessage(Message.obtain(handler, MSG_UNIT_LOAD, index + 1, 0, placement));
                            } else {
                                // 失败计数加1
                                state.failureCount ++;
                                // This is the point where the second failed chain switches to
                                // second_units: with failureCount now 2, the new load message
                                // makes the handler pick the second list.
                                if (!useSecond && hasSecondUnits(placement)) {
                                    handler.sendMessage(Message.obtain(handler, MSG_UNIT_LOAD, 0, 0, placement));
                                } else {
                                    AdLog.info("%s load complete: failed", placement.name);
                                    handler.removeMessages(MSG_UNIT_TIMEOUT, placement);
                                    // dispatch failed
                                    onLoadFailed(failure, placement, unit);
                                }
                            }
                        } else {
                            // 从第一个开始，保证优先级
                            for (int i = 0; i < subState.ads.length; i ++) {
                                // Scans from slot 0 so the highest-priority held ad wins. With
                                // slots 0 and 1 failed and ads[2] held, failCount is 2 >= 2 and
                                // ads[2] is dispatched.
                                if (subState.ads[i] != null) {
                                    // 前面都失败了
                                    int failCount = 0;
                                    for (int j = 0; j < i; j ++) {
                                        if (subState.indices.contains(j)) {
                                            failCount ++;
                                        }
                                    }
                                    // Only the first held ad that qualifies is used; ads in later
                                    // slots stay in the array and are not destroyed here.
                                    if (failCount >= i) {
                                        handler.removeMessages(MSG_UNIT_TIMEOUT, placement);
                                        placementCache.put(placement, subState.ads[i]);
                                        dispatchCallback(subState.ads[i], placement, unit, MSG_CALLBACK_DISPATCH);
                                        AdLog.info("%s load complete: success[%d:%d]", placement.name, index, i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Click, impression, close and completion events report the ad currently in
                // placementCache for the placement, which may be null for second-unit ads.
                @Override
                public void onClicked() {
                    AdLog.debug("%s %s ad clicked %s", property.platform,  unit.type, placement.name);
                    dispatchCallback(placementCache.get(placement), placement, unit, MSG_CALLBACK_CLICKED);
                }

                @Override
                public void onDisplayed(String impid) {
                    // Each impression raises the persisted counter and may fire a milestone event
                    // before the listener hears of it.
                    showCount ++;
                    reportShowCount();
                    AdLog.debug("%s %s ad impression %s", property.platform,  unit.type, placement.name);
                    dispatchCallback(placementCache.get(placement), placement, unit, MSG_CALLBACK_IMPRESSION);
                    // af
                    AdManager.AdEventListener listener = AdManager.getInstance().getEventListener();
                    if (listener != null) {
                        // The adapter's impression id becomes part of the event name.
                        listener.onEvent("af", "af_ad_view_" + impid, null);
                    }
                }

                @Override
                public void onClosed() {
                    AdLog.debug("%s %s ad closed %s", property.platform,  unit.type, placement.name);
                    // An interstitial from second_units earns a reward on close, so REWARD is
                    // dispatched before CLOSED.
                    if (useSecond && (unit.type.equals("int") || unit.type.equals("nativeint"))) {
                        dispatchCallback(placementCache.get(placement), placement, unit, MSG_CALLBACK_REWARD);
                    }
                    dispatchCallback(placementCache.get(placement), placement, unit, MSG_CALLBACK_CLOSED);
                }

                @Override
                public void onVideoCompleted() {
                    AdLog.debug("%s %s ad completed %s", property.platform,  unit.type, placement.name);
                    dispatchCallback(placementCache.get(placement), placement, unit, MSG_CALLBACK_COMPLETED);
                }

                // Only passed to the listener; trackEvent sends no analytics for rewards.
                @Override public void onRewarded() {
                    AdLog.debug("%s %s ad rewarded %s", property.platform,  unit.type, placement.name);
                    dispatchCallback(placementCache.get(placement), placement, unit, MSG_CALLBACK_REWARD);
                }
            };

            // success means this slot started a load; when it stays false, the chain moves to the
            // next layer instead of waiting for a timeout.
            boolean success = false;
            BaseAdapter adapter = AdapterFactory.getInstance().getAdapter(property.platform);
            // No adapter for the platform: the next layer is queued right away, or the placement
            // fails with NOT_IMPLEMENTED when this is the last layer. This happens once for each
            // slot that lacks an adapter.
            if (adapter == null) {
                if (index + 1 < units.size()) {
                    AdConfig.AdUnit badUnit = units.get(index);
                    AdLog.error("%s %s ad(%s) load failed:%s", badUnit.platform, badUnit.type, placement.name, "unit error");
                    handler.sendMessage(Message.obtain(handler, MSG_UNIT_LOAD, index + 1, 0, placement));
                } else {
                    onLoadFailed(AdFailure.NOT_IMPLEMENTED, placement, unit);
                }
                continue;
            }
            // 添加当前layer
            if (placementStates.containsKey(placement.name)) {
                // Set before the adapter is called, so failures reported synchronously during the
                // load call already match isLayer.
                placementStates.get(placement.name).currentIndex = index;
            }

            // The unit type string selects the adapter method: "int" for interstitial, any
            // "native" prefix for native, "banner", "reward" and "splash"; any other type leaves
            // success false.
            if (unit.type.equals("int")) {
                adapter.loadInterstitial(context, property.ad_id, callback);
                success = true;
            } else {
                if (unit.type.startsWith("native")) {
                    if (placementStates.containsKey(placement.name)) {
                        AdSize size = placementStates.get(placement.name).size;
                        // A native load needs a size unless the type is "nativeint".
                        if (unit.type.equals("nativeint") || size != null) {
                            // Native Ad
                            Activity nativeActivity = null;
                            if (activityRef != null) {
                                nativeActivity = activityRef.get();
                            }
                            // A live activity is preferred, and the application context is used
                            // when there is none.
                            if (nativeActivity != null) {
                                adapter.loadMrec(nativeActivity, property.ad_id, placementStates.get(placement.name).size, NativeType.fromString(unit.type), new AdDisplayConfig(property.clickable_area, property.closebutton_size), callback);
                            } else {
                                adapter.loadMrec(context, property.ad_id, placementStates.get(placement.name).size, NativeType.fromString(unit.type), new AdDisplayConfig(property.clickable_area, property.closebutton_size), callback);
                            }
                        } else {
                            AdLog.error("native ad doesn't have a size property, check config!");
                        }
                        success = true;
                    }
                } else if (unit.type.equals("banner")) {
                    if (placementStates.containsKey(placement.name)) {
                        AdSize size = placementStates.get(placement.name).size;
                        Activity nativeActivity = null;
                        if (activityRef != null) {
                            nativeActivity = activityRef.get();
                        }
                        // Without a size the banner is not requested, but success is still set, so
                        // the chain waits for the layer timeout instead of moving on right away.
                        if (size != null) {
                            if (nativeActivity != null) {
                                adapter.loadBanner(nativeActivity, property.ad_id, size, callback);
                            } else {
                                adapter.loadBanner(context, property.ad_id, size, callback);
                            }
                        } else {
                            AdLog.error("banner ad doesn't have a size property, check config!");
                        }
                        success = true;
                    }
                } else if (unit.type.equals("reward")) {
                    // rewarded
                    Activity act = rewardActivityRef != null ? rewardActivityRef.get() : null;
                    // A reward unit counts as started only while its activity is alive; otherwise
                    // the chain skips straight to the next layer.
                    success = act != null;
                    if (success) {
                        adapter.loadRewardedVideo(rewardActivityRef.get(), property.ad_id, callback);
                    } else {
                        AdLog.info("activity weak ref is null, don't load reward");
                    }
                } else if (unit.type.equals("splash")) {
                    // splash
                    success = placementStates.containsKey(placement.name);
                    // Splash always uses the constructor's context and needs no activity or size.
                    if (success) {
                        adapter.loadSplash(context, property.ad_id, new AdDisplayConfig(property.clickable_area, property.closebutton_size), callback);
                    }
                } else {
                    AdLog.error("unknown ad type");
                }
            }
            // Each started slot reports a request event and re-arms the single per-layer timeout;
            // with loadTimeout 20000, the layer is judged 20 s after its last slot started.
            if (success) {
                // dispatch request
                dispatchCallback(null, placement, unit, MSG_CALLBACK_REQUEST);
                // Each slot that started replaces the pending timeout, so one timeout per layer
                // remains, with the layer index in arg1. The first dispatch cancels it.
                handler.removeMessages(MSG_UNIT_TIMEOUT, placement);
                handler.sendMessageDelayed(Message.obtain(handler, MSG_UNIT_TIMEOUT, index, 0, placement), loadTimeout);
            } else {
                // A slot that could not start moves the chain on at once, or ends it with
                // UNIT_DISABLED on the last layer.
                if (index + 1 < units.size()) {
                    AdLog.error("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, "unit error");
                    handler.sendMessage(Message.obtain(handler, MSG_UNIT_LOAD, index + 1, 0, placement));
                } else {
                    onLoadFailed(AdFailure.UNIT_DISABLED, placement, unit);
                }
            }
        }
    }

    /**
     * Handler message codes. For LOAD and TIMEOUT, obj is the Placement and arg1 is the layer
     * index; REFRESH carries nothing and re-posts itself.
     */
    private final static int MSG_UNIT_LOAD = 1;
    private final static int MSG_UNIT_TIMEOUT = 2;
    private final static int MSG_REFRESH = 3;

    // enable load for the placement
    public void enablePlacement(String placement) {
        // Enabling only affects refresh and failure markers; loadAd works for any placement.
        enabledPlacements.add(placement);
    }

    // stop refreshing the placement
    public void disablePlacement(String placement) {
        // Removing a placement stops its refreshes and its null failure markers but does not clear
        // an existing cache entry.
        enabledPlacements.remove(placement);
    }

    /**
     * Clears the shutdown flag and starts the refresh loop after 5 seconds; nothing in the loop is
     * restarted when refreshInterval is 0.
     */
    public void resume() {
        shutdown = false;
        if (refreshInterval > 0) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 5000);
        }
    }

    // 上报af适配需要的展示次数
    private void reportShowCount() {
        AdManager.AdEventListener listener = AdManager.getInstance().getEventListener();
        if (listener != null) {
            // Milestone events fire only at exactly 20, 50 and 100 impressions, each named with
            // the count.
            if (showCount == 20 || showCount == 50 || showCount == 100) {
                listener.onEvent("af", "af_ad_show_" + showCount, null);
            }
        }
        // apply() writes the counter in the background; the count is saved even when no event
        // listener is set.
        context.getSharedPreferences("adsdk_prefs", Context.MODE_PRIVATE).edit().putInt("ad_show_count", showCount).apply();
    }

    /**
     * Stops all work. It drops every state and cache entry without destroying cached ads and
     * removes all pending messages, which ends the refresh loop until resume.
     */
    public void shutdown() {
        shutdown = true;
        // clear up
        if (rewardActivityRef != null) {
            rewardActivityRef.clear();
        }
        placementCache.clear();
        placementStates.clear();
        // The null token removes every message and posted callback, including callbacks already
        // waiting to reach a listener.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the load chain one step per message; loadUnit and the timeout logic only run from here.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each MSG_UNIT_LOAD works out again whether second_units apply, based on the current
            // failureCount.
            if (msg.what == MSG_UNIT_LOAD) {
                final int index = msg.arg1;
                final AdConfig.Placement placement = (AdConfig.Placement)msg.obj;
                boolean useSecond = hasSecondUnits(placement);
                List<AdConfig.AdUnit> units = useSecond ? placement.second_units : placement.units;
                if (index >= units.size()) {
                    AdLog.error("nolayer, check code");
                    return;
                }
                AdConfig.AdUnit unit = units.get(index);
                // A missing or disabled unit is skipped without starting anything: the next layer
                // is queued, or the chain counts as failed after the last layer.
                if (unit == null || !unit.enable) {
                    // ignore unit, load next
                    if (index + 1 < units.size()) {
                        sendMessage(Message.obtain(this, MSG_UNIT_LOAD, index + 1, 0, placement));
                    } else {
                        // Skipping disabled units to the end counts as a failed chain and can
                        // switch to second_units in the same way as real failures.
                        placementStates.get(placement.name).failureCount ++;
                        if (!useSecond && hasSecondUnits(placement)) {
                            sendMessage(Message.obtain(this, MSG_UNIT_LOAD, 0, 0, placement));
                        } else {
                            onLoadFailed(AdFailure.UNIT_DISABLED, placement, unit);
                        }
                    }
                } else {
                    loadUnit(placement, index, useSecond);
                }
            } else if (msg.what == MSG_REFRESH) {
                refreshPlacements();
                // Re-posts itself, so the loop keeps running until shutdown removes the message or
                // a config update sets the interval to 0.
                sendEmptyMessageDelayed(MSG_REFRESH, 5000);
            } else if (msg.what == MSG_UNIT_TIMEOUT) {
                // check if current layer failed
                int index = msg.arg1;
                final AdConfig.Placement placement = (AdConfig.Placement)msg.obj;
                boolean useSecond = hasSecondUnits(placement);
                List<AdConfig.AdUnit> units = useSecond ? placement.second_units : placement.units;
                final PlacementState state = placementStates.get(placement.name);
                if (state == null) {
                    return;
                }
                boolean success = false;
                // A timeout for a layer the chain has already left, or for a finished chain, is
                // ignored.
                if (isLayer(placement.name, index)) {
                    if (index >= state.groups.length) {
                        AdLog.error("layer out of bound");
                        return;
                    }
                    LayerState subState = state.groups[index];
                    // Takes the first held ad in slot order, even if an earlier slot has not yet
                    // reported failure.
                    for(int i = 0; i < subState.ads.length; i ++) {
                        if (subState.ads[i] != null) {
                            success = true;
                            handler.removeMessages(MSG_UNIT_TIMEOUT, placement);
                            placementCache.put(placement, subState.ads[i]);
                            dispatchCallback(subState.ads[i], placement, units.get(index), MSG_CALLBACK_DISPATCH);
                            AdLog.info("%s load complete: success[%d, %d]", placement.name, index, i);
                            break;
                        }
                    }
                    if (!success) {
                        // load next layer
                        if (index + 1 < units.size()) {
                            // No held ad: the chain moves to the next layer, and slots of the old
                            // layer that answer late take the late-result path in onLoaded.
                            AdConfig.AdUnit unit = units.get(index);
                            AdLog.info("layer %d %s(%s) ad load timeout, try next layer...", index, unit.type, placement.name);
                            sendMessage(Message.obtain(this, MSG_UNIT_LOAD, index + 1, 0, placement));
                        } else {
                            long elapsed = elapsedSinceLoad(placement.name);
                            // On the last layer the chain waits until 60 s after loadAd started;
                            // with loadTimeout 20000 on one layer, the first timeout re-posts for
                            // about 40000 ms more.
                            if (elapsed < 60 * 1000) {
                                // wait
                                handler.sendMessageDelayed(Message.obtain(handler, MSG_UNIT_TIMEOUT, index, 0, placement), 60 * 1000 - elapsed);
                            } else {
                                if (index < units.size()) {
                                    // After the 60-second limit, a timed-out last layer counts as
                                    // a failed chain, like a failure reported by every slot.
                                    state.failureCount ++;
                                    // This is the same switch to second_units as in onFailed, so a
                                    // timeout can start the second list too.
                                    if (!useSecond && hasSecondUnits(placement)) {
                                        // 请求第二次
                                        handler.sendMessage(Message.obtain(handler, MSG_UNIT_LOAD, 0, 0, placement));
                                        return;
                                    }
                                    AdConfig.AdUnit unit = units.get(index);
                                    AdLog.info("%s %s(%s) ad load timeout, all layers done.", unit.platform, unit.type, placement.name);
                                    onLoadFailed(AdFailure.LOAD_TIMEOUT, placement, units.get(index));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True once the placement has a non-empty second_units list and its chain has failed at least
     * twice since the last primary success or reset in loadAd.
     */
    private boolean hasSecondUnits(AdConfig.Placement placement) {
        return placement.second_units != null && placement.second_units.size() > 0 && placementStates.get(placement.name).failureCount >= 2;
    }

    /**
     * Only a real ad counts; a missing entry and a null failure marker both give false.
     */
    public boolean hasCache(AdConfig.Placement placement) {
        return placementCache.get(placement) != null;
    }
}
