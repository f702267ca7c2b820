/*
 * Acts as the process-wide entry point for ads: init loads the remote ad config, starts the
 * third-party SDKs, builds the AdLoader and hooks the activity lifecycle so activity-bound SDKs
 * start once an activity exists. Public load, show, preload and query calls look placements up by
 * name in the current config, hand enabled ones to the AdLoader and report disabled ones to the
 * listener. Each network other than AppLovin and Mintegral is started only when the config's
 * max-used-platform string does not contain its name. The config, the loader and the current
 * activity are shared by all calls; the load, show and canShow paths do nothing until init has
 * run, and refreshConfig later swaps in a newer config.
 */
package com.garvera.winner.adlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.AudienceNetworkAds;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.garvera.winner.adlibrary.config.AdConfigManager;
import com.garvera.winner.adlibrary.internal.AdConstants;
import com.garvera.winner.adlibrary.internal.AdLoader;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.adapter.PangleAdapter;
import com.garvera.winner.adlibrary.internal.adapter.VungleAdapter;
import com.garvera.winner.common.AppFlags;
import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.utils.ForegroundMonitor;
import com.garvera.winner.common.utils.LogUtils;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class AdManager {
    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this class, and
     * class initialization makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static AdManager INSTANCE = new AdManager();
    }

    /**
     * Set by init and never cleared; blocks a second init and gates the load, show and canShow
     * paths.
     */
    private boolean initialized = false;
    /**
     * True once initAdSdks has done its work; release clears it so the next activity runs that
     * setup again.
     */
    private boolean activityInitialized = false;
    private String userId = "";
    private String channel = "";
    private String campaign = "";
    private String subChannel = "";
    /**
     * The first activity seen by the lifecycle callbacks, or whatever setActivity last stored;
     * release sets it back to null.
     */
    private Activity activity;

    private Context context;
    /**
     * Created at the end of init, so methods that use it without an initialized check need init to
     * have run first.
     */
    private AdLoader placementManager;
    /**
     * Replaced wholesale by refreshConfig; its max-used-platform string decides which SDKs start.
     */
    private AdConfigBean.AdConfig config;
    private AdEventListener eventListener;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setDebug(boolean debug) {
        AdLog.setEnabled(debug);
    }

    /**
     * Only the first call does anything; later calls return at once, even with a different uid.
     */
    public void init(Application application, String uid) {
        if (initialized) {
            return;
        }
        setUserId(uid);
        context = application.getApplicationContext();
        // Marked before the config and SDKs are set up, so a call that throws part way still
        // leaves init blocked from running again.
        initialized = true;
        // The config must be loaded before getConfig is read a few lines below.
        AdConfigManager.getInstance().loadConfig(context);
        ForegroundMonitor.getInstance(context);
        config = AdConfigManager.getInstance().getConfig();

        // A non-empty max-used-platform string makes AppLovin run as the MAX mediation provider;
        // otherwise it starts plainly and opens its mediation debugger. Both branches set the user
        // identifier before initializeSdk.
        if (!TextUtils.isEmpty(config.getMax_used_platform())) {
            AppLovinSdk.getInstance(application).setMediationProvider("max");
            AppLovinSdk.getInstance(application).setUserIdentifier(uid);
            AppLovinSdk.initializeSdk(application, AdManager::onAppLovinMaxInitialized);
        } else {
            AppLovinSdk.getInstance(application).setUserIdentifier(uid);
            AppLovinSdk.getInstance(application).showMediationDebugger();
            AppLovinSdk.initializeSdk(application, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    AdLog.info("applovin init successfully");
                }
            });
        }

        // Substring test: the InMobi SDK starts only when the max-used-platform string does not
        // contain inmob, and the same pattern repeats for each network below.
        if (!config.getMax_used_platform().contains("inmob")) {
            //初始化 InMobi SDK
            InMobiSdk.a(AppFlags.DEBUG ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.ERROR);
            InMobiSdk.a(context, "", null,
                    AdManager::onInMobiInitialized);
        }
        if (!config.getMax_used_platform().contains("facebook")) {
            //初始化Facebook SDK
            AudienceNetworkAds.initialize(context);
        }
        if (!config.getMax_used_platform().contains("vungle")) {
            //初始化Vungle SDK
            VungleAdapter.initSdk(application);
        }
        // Mintegral starts unconditionally, whatever the max-used-platform string says.
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        sdk.init(sdk.getMTGConfigurationMap("", ""), context);
        if (!config.getMax_used_platform().contains("pangle")) {
            //初始化Pangle SDK
            PangleAdapter.initSdk(context);
        }
        // AdColony is configured here with the application and again in initAdSdks with an
        // activity; its zone ids are derived from the config's placements.
        if (!config.getMax_used_platform().contains("adcolony")) {
            //初使化AdColony SDK
            AdColony.configure(application, "", AdConfigBean.AdConfig.obtainAdColonyZoneIds(config.placements));
        }
        if (!config.getMax_used_platform().contains("fyber")) {
            //初始化Fyber SDK
            InneractiveAdManager.setUserId(uid);
            InneractiveAdManager.initialize(application, AdConstants.appId, AdManager::onFyberInitialized);
        }

        // The loader is built last from the config's refresh interval and load timeout, and the
        // lifecycle hook is registered after it because initAdSdks calls
        // placementManager.resume().
        placementManager = new AdLoader(context, config.getAd_refresh_interval(), config.getAd_load_timeout());
        registerLifecycleCallbacks(application);
    }

    private static void onAppLovinMaxInitialized(final AppLovinSdkConfiguration configuration) {
        AdLog.info("applovin max sdk init successfully");
    }

    /**
     * Receives null on success; any non-null error is only logged.
     */
    private static void onInMobiInitialized(Error error) {
        if (error == null) {
            AdLog.info("InMobiSdk init successfully");
        } else {
            AdLog.error("InMobiSdk init failed");
        }
    }

    private static void onFyberInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus status) {
        AdLog.debug("fyber init status:" + status.name());
    }


    private void registerLifecycleCallbacks(Application application) {
        // Only onActivityCreated does work: each created activity triggers initAdSdks, which acts
        // once until release.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity ac, Bundle savedInstanceState) {
                // Keeps the first activity; later ones do not replace it unless release clears the
                // field or setActivity stores another.
                if (activity == null) {
                    activity = ac;
                }
                initAdSdks();
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Guards initIronSource; once true, later calls from refreshConfig or initAdSdks return early.
     */
    private boolean ironSourceInitialized = false;

    private void initIronSource(Activity ac) {
        AdLog.debug("init iron source sdk");
        if (ironSourceInitialized) {
            return;
        }
        // The flag is set only when one of the two unit checks succeeds, so with no matching unit
        // the method returns unflagged and a later call after refreshConfig can still start the
        // SDK.
        if (hasEnabledUnit("ironsource") || hasEnabledUnit("")) {
            ironSourceInitialized = true;
        } else {
            return;
        }
        // In debug builds, SDK log lines are forwarded to LogUtils with tag, message and the int
        // joined into one string.
        if (AppFlags.DEBUG) {
            IronSource.setLogListener(new LogListener() {
                @Override
                public void onLog(IronSourceLogger.IronSourceTag tag, String message, int message1) {
                    LogUtils.debugTagged("", tag.name() + "" + message + "" + message1);
                }
            });
        }
        // Network state tracking, the adapter debug flag and the user id are all set before the
        // init call below.
        IronSource.shouldTrackNetworkState(ac, true);
        IronSource.setAdaptersDebug(AppFlags.DEBUG);
        // set user unique id
        IronSource.setUserId(getUserId());
        // Mode choice: demand-only init when the same second unit check as above succeeds,
        // mediation init otherwise; both register rewarded video, interstitial and banner.
        if (hasEnabledUnit("")) {
            //初始化 IronSource SDK: Demand Only
            AdLog.info("init iron source sdk: demand only");
            IronSource.initISDemandOnly(ac, "", IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
        } else {
            //初始化 IronSource SDK:mediation mode
            AdLog.info("init iron source sdk: mediation mode");
            IronSource.init(ac, "", IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
        }
    }

    private void setUserId(String uid) {
        this.userId = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }


    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Storing an activity also runs initAdSdks, which acts only if init has run and activity setup
     * is not already done.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        initAdSdks();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Shuts the loader down and forgets the activity; clearing activityInitialized lets the next
     * onActivityCreated or setActivity run initAdSdks again, which resumes the loader, while
     * initialized stays true.
     */
    public void release() {
        if (placementManager != null) {
            placementManager.shutdown();
        }
        activity = null;
        activityInitialized = false;
    }

    /*
        加载指定大小的banner广告：先到远程配置找指定checkerId的unit，然　后加载
     */
    public void loadBanner(final AdSize size, final AdTrackingListener listener) {
        // The retry goes through the private overload, which reloads without setting a new retry
        // action, so the same runnable stays in place for later retries and reloads on close.
        listener.setRetryAction(() -> loadBanner(listener, size));
        loadBannerPlacement(listener.getPlacementName(), size, listener);
    }

    private void loadBanner(final AdTrackingListener listener, AdSize size) {
        loadBannerPlacement(listener.getPlacementName(), size, listener);
    }

    /**
     * Shorthand for the four-argument overload with upload set to true.
     */
    public void loadBannerPlacement(final String name, final AdSize size, final AdListener adListener) {
        loadBannerPlacement(name, size, adListener, true);
    }

    /**
     * An Activity context makes the loader use its activity-bound load, any other context the
     * plain one.
     */
    public void loadBannerPlacement(final Context context, final AdSize size, final String name, final AdListener adListener, boolean upload) {
        if (!initialized) {
            return;
        }
        boolean find = false;
        // Every placement with the name is visited, not just the first, so duplicate names each
        // trigger their own load or failure callback.
        for (AdConfigBean.AdConfig.Placement placement : config.placements) {
            if (placement.name.equals(name)) {
                find = true;
                if (placement.enable) {
                    if (context instanceof Activity) {
                        placementManager.loadAd((Activity) context, placement, size, adListener, upload);
                    } else {
                        placementManager.loadAd(placement, size, adListener, upload);
                    }
                } else {
                    // A disabled placement fails at once with code 0 and a newly constructed
                    // AdUnit rather than a unit from the config.
                    adListener.onAdFailed(new AdFailure(0, "placement disabled"), new AdConfigBean.AdConfig.AdUnit());
                }
            }
        }
        if (!find) {
            AdLog.error("no placement found:" + name);
        }
    }

    /**
     * Same lookup as the Context overload, but always uses the loader's activity-free load.
     */
    public void loadBannerPlacement(final String name, final AdSize size, final AdListener adListener, boolean upload) {
        if (!initialized) {
            return;
        }
        boolean find = false;
        for (AdConfigBean.AdConfig.Placement placement : config.placements) {
            if (placement.name.equals(name)) {
                find = true;
                if (placement.enable) {
                    placementManager.loadAd(placement, size, adListener, upload);
                } else {
                    adListener.onAdFailed(new AdFailure(0, "placement disabled"), new AdConfigBean.AdConfig.AdUnit());
                }
            }
        }
        if (!find) {
            AdLog.error("no placement found:" + name);
        }
    }

    /*
        加载激励视频广告
     */
    public void loadRewardedAd(AdTrackingListener listener) {
        // Each retry re-runs loadPlacement with the listener's placement name as read at retry
        // time, so a later setPlacementName is picked up.
        listener.setRetryAction(() -> retryLoadRewardedAd(listener));
        loadPlacement(listener.getPlacementName(), listener);
    }

    private void retryLoadRewardedAd(AdTrackingListener listener) {
        loadPlacement(listener.getPlacementName(), listener);
    }

    /*
        加载指定checkerId的配置项
 */
    public void loadPlacement(final String name, final AdListener adListener) {
        // Without init this returns without any callback, so a listener waiting on a result is
        // never called.
        if (!initialized) {
            return;
        }
        boolean find = false;
        for (AdConfigBean.AdConfig.Placement placement : config.placements) {
            if (placement.name.equals(name)) {
                find = true;
                if (placement.enable) {
                    // Loads without an activity; showPlacement passes one for the same kind of
                    // placement.
                    placementManager.loadAd(placement, adListener);
                } else {
                    adListener.onAdFailed(new AdFailure(0, "placement disabled"), new AdConfigBean.AdConfig.AdUnit());
                }
            }
        }
        if (!find) {
            AdLog.error("no placement found:" + name);
        }
    }


    /*
        显示广告：先到远程配置找指定checkerId的unit
     */
    public void showAd(Activity activity, AdTrackingListener listener) {
        // Retries and reload-on-close re-run showPlacement with the same activity captured here.
        listener.setRetryAction(() -> retryShowAd(activity, listener));
        showPlacement(activity, listener.getPlacementName(), listener);
    }

    private void retryShowAd(Activity activity, AdTrackingListener listener) {
        showPlacement(activity, listener.getPlacementName(), listener);
    }

    public void showPlacement(Activity activity, final String name, final AdListener adListener) {
        if (!initialized) {
            return;
        }
        boolean find = false;
        for (AdConfigBean.AdConfig.Placement placement : config.placements) {
            if (placement.name.equals(name)) {
                find = true;
                if (placement.enable) {
                    placementManager.loadAd(activity, placement, adListener);
                } else {
                    adListener.onAdFailed(new AdFailure(0, "placement disabled"), new AdConfigBean.AdConfig.AdUnit());
                }
            }
        }
        if (!find) {
            AdLog.error("no placement found:" + name);
        }
    }

    /**
     * True if any placement with this name is enabled; unlike the load paths it has no initialized
     * check and reads the config directly.
     */
    public boolean isPlacementEnabled(String checkerId) {
        if (config.placements == null) {
            return false;
        }
        for (AdConfigBean.AdConfig.Placement placement : config.placements) {
            if (placement.name.equals(checkerId) && placement.enable) {
                return true;
            }
        }
        return false;
    }

    public void refreshConfig() {
        AdLog.info("ad config update...");
        // The old value is captured before the swap so the MAX start below fires only on a change
        // from empty to non-empty.
        String oldMaxPlatform = config.getMax_used_platform();

        config = AdConfigManager.getInstance().getConfig();

        // The loader sees the new config before any SDK start below.
        placementManager.onConfigUpdate(config);
        // IronSource gets another try here because its guard is set only once a matching unit
        // exists; without an activity it waits for initAdSdks.
        if (getActivity() != null) {
            //初始化IronSource广告
            if (!config.getMax_used_platform().contains("ironsource")) {
                initIronSource(getActivity());
            }
        }

        // The reverse change, from non-empty to empty, does nothing here.
        if (TextUtils.isEmpty(oldMaxPlatform) && !TextUtils.isEmpty(config.getMax_used_platform())) {
            //Initialize the AppLovin SDK:
            AppLovinSdk.getInstance(getContext()).setMediationProvider("max");
            AppLovinSdk.initializeSdk(getContext(), AdManager::onAppLovinMaxConfigured);
        }

    }

    private static void onAppLovinMaxConfigured(final AppLovinSdkConfiguration configuration) {
        AdLog.info("applovin max sdk init successfully");
    }

    /**
     * Asks the loader to load each enabled placement with this name, passing a null listener;
     * nothing is returned or reported to the caller here.
     */
    public void preloadPlacement(String name) {
        if (config == null || config.placements == null) {
            LogUtils.debug("ad config placements == null");
            return;
        }
        for (AdConfigBean.AdConfig.Placement placement : config.placements) {
            if (placement.name.equals(name)) {
                if (placement.enable) {
                    //尝试加载缓存广告
                    placementManager.loadAd(placement, null);
                }
            }
        }
    }

    /**
     * Resets the loader's listener for each enabled placement with this name; disabled ones are
     * left alone.
     */
    public void clearPlacement(String name) {
        if (config == null || config.placements == null) {
            LogUtils.debug("ad config placements == null");
            return;
        }
        for (AdConfigBean.AdConfig.Placement placement : config.placements) {
            if (placement.name.equals(name)) {
                if (placement.enable) {
                    //重置adloader的监听器，需要重新加载
                    placementManager.resetListener(placement);
                }
            }
        }
    }

    /**
     * Unlike the load paths, this stops at the first placement with the name: enabled returns
     * whether the loader reports a cached ad, disabled logs and returns false.
     */
    public boolean canShowPlacement(String placementName) {
        if (!initialized) {
            return false;
        }
        boolean find = false;
        for (AdConfigBean.AdConfig.Placement placement : config.placements) {
            if (placement.name.equals(placementName)) {
                find = true;
                if (placement.enable) {
                    return placementManager.hasCache(placement);
                } else {
                    AdLog.error("placement disabled:" + placementName);
                    break;
                }
            }
        }
        if (!find) {
            AdLog.error("no placement found:" + placementName);
        }
        return false;
    }

    /**
     * Delegates by name with no initialized or config check.
     */
    public void stopPlacement(String placementName) {
        placementManager.disablePlacement(placementName);
    }

    //判断是否包含远程配置中已启用的广告单元
    public boolean hasEnabledUnit(String platform) {
        if (config == null || config.placements == null) {
            return false;
        }
        for (AdConfigBean.AdConfig.Placement placement : config.placements) {
            if (!placement.enable) {
                continue;
            }
            for (AdConfigBean.AdConfig.AdUnit adUnit : placement.units) {
                if (platform.equals(adUnit.platform) && adUnit.enable) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Needs init done and an activity set, and sets its flag before any SDK work, so a repeat call
     * returns early until release.
     */
    private void initAdSdks() {
        if (activityInitialized || activity == null || !initialized) {
            return;
        }
        activityInitialized = true;
        placementManager.resume();
        AdLog.info("init with:" + activity.getLocalClassName());
        // Config updates are scheduled against this activity.
        AdConfigManager.getInstance().scheduleUpdate(activity);

        //初使化AdColony SDK
        if (!config.getMax_used_platform().contains("adcolony")) {
            // AdColony is configured again, now with the activity instead of the application.
            AdColony.configure(activity, "", AdConfigBean.AdConfig.obtainAdColonyZoneIds(config.placements));
        }
        //初始化IronSource SDK
        if (!config.getMax_used_platform().contains("ironsource")) {
            initIronSource(activity);
        }
        //初始化Chartboost SDK
        if (!config.getMax_used_platform().contains("chartboost")) {
            Chartboost.startWithAppId(activity, "", "");
        }
    }

    /**
     * Callback for named events with a label and string parameters; AdManager itself only stores
     * and returns it.
     */
    public interface AdEventListener {
        void onEvent(String eventName, String eventLabel, Map<String, String> params);
    }

    public void setEventListener(AdEventListener listener) {
        this.eventListener = listener;
    }

    public AdEventListener getEventListener() {
        return eventListener;
    }


}
