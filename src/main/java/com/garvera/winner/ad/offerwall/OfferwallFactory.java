/*
 * Hands out one offerwall loader per provider from a process-wide singleton, creating each loader
 * on the first request and rebinding it to the caller's activity afterwards. The source string
 * "ironsource" selects the IronSource loader; any other value, null included, selects Fyber. Both
 * overloads share the same two cached loaders.
 */
package com.garvera.winner.ad.offerwall;

import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.config.ConfigManager;
import com.garvera.winner.ui.base.BaseActivity;

public class OfferwallFactory {

    private FyberOfferwallLoader fyberLoader;
    private IronSourceOfferwallLoader ironSourceLoader;

    private OfferwallFactory() {
    }

    public static OfferwallFactory getInstance() {
        return OfferwallFactory.InstanceHolder.instance;
    }

    public OfferwallLoader createLoader(BaseActivity activity) {
        // This overload reads the provider from the app config.
        String offerwallSource = ConfigManager.getInstance().getAppConfig().lottery.offerwall_source;
        LogUtils.debugTagged("create %s offerwallicon loader", offerwallSource);

        if ("ironsource".equals(offerwallSource)) {
            if (ironSourceLoader == null) {
                ironSourceLoader = new IronSourceOfferwallLoader(activity);

            } else {
                ironSourceLoader.bindActivity(activity);
            }

            return ironSourceLoader;

        } else {
            if (fyberLoader == null) {
                fyberLoader = new FyberOfferwallLoader(activity);

            } else {
                fyberLoader.bindActivity(activity);
            }

            return fyberLoader;
        }
    }

    public OfferwallLoader createLoader(BaseActivity activity, String offerwallSource) {
        LogUtils.debugTagged("create %s offerwallicon loader", offerwallSource);

        if ("ironsource".equals(offerwallSource)) {
            if (ironSourceLoader == null) {
                // The source string is passed on as placement only when the loader is first
                // created; whichever overload creates a loader first decides which constructor
                // ran.
                ironSourceLoader = new IronSourceOfferwallLoader(activity, offerwallSource);

            } else {
                ironSourceLoader.bindActivity(activity);
            }

            return ironSourceLoader;

        } else {
            if (fyberLoader == null) {
                fyberLoader = new FyberOfferwallLoader(activity, offerwallSource);

            } else {
                fyberLoader.bindActivity(activity);
            }

            return fyberLoader;
        }
    }


    /**
     * The holder class delays creating the instance until getInstance is first called, relying on
     * JVM class initialisation.
     */
    private static class InstanceHolder {
        private static OfferwallFactory instance = new OfferwallFactory();
    }
}
