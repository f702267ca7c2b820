/*
 * Hands out one adapter per ad platform, keyed by platform name and created lazily on first
 * request. The factory is a process-wide singleton, so every caller asking for the same name gets
 * the same adapter instance and shares its state.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.common.utils.LogUtils;

public class AdapterFactory {
    /**
     * Each field stays null until its platform name is first requested, then holds that adapter
     * for the singleton's lifetime.
     */
    private FacebookAdapter facebookAdapter;
    private InMobiAdapter inmobiAdapter;
    private UnityAdapter unityAdapter;
    private IronSourceAdapter ironSourceAdapter;
    private IronSourceDemandOnlyAdapter isdlAdapter;
    private VungleAdapter vungleAdapter;
    private AppLovinAdapter applovinAdapter;
    private MaxAdapter maxAdapter;
    private MintegralAdapter mintegralAdapter;
    private ChartboostAdapter chartboostAdapter;
    private PangleAdapter pangleAdapter;
    private AdColonyAdapter adcolonyAdapter;
    private InneractiveAdapter fyberAdapter;



    private AdapterFactory() {

    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and JVM class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static AdapterFactory INSTANCE = new AdapterFactory();
    }

    public static AdapterFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Compares the name against fixed strings in order. A null name throws NullPointerException on
     * the first equals. Matching is case-sensitive, so "Facebook" counts as unknown.
     */
    public BaseAdapter getAdapter(String name) {
        if (name.equals("facebook")) {
            if(facebookAdapter == null) {
                facebookAdapter = new FacebookAdapter();
            }
            return facebookAdapter;
        } else if(name.equals("inmob") || name.equals("inmobi")) {
            if(inmobiAdapter == null) {
                inmobiAdapter = new InMobiAdapter();
            }
            return inmobiAdapter;
        } else if(name.equals("unity")) {
            if(unityAdapter == null) {
                unityAdapter = new UnityAdapter();
            }
            return unityAdapter;
        } else if(name.equals("ironsource")) {
            if(ironSourceAdapter == null) {
                ironSourceAdapter = new IronSourceAdapter();
            }
            return ironSourceAdapter;
        } else if(name.equals("isdl")) {
            if(isdlAdapter == null) {
                isdlAdapter = new IronSourceDemandOnlyAdapter();
            }
            return isdlAdapter;
        }else if(name.equals("vungle")) {
            if(vungleAdapter == null) {
                vungleAdapter = new VungleAdapter();
            }
            return vungleAdapter;
        }else if(name.equals("applovin")) {
            if(applovinAdapter == null) {
                applovinAdapter = new AppLovinAdapter();
            }
            return applovinAdapter;
        } else if(name.equals("max")) {
            LogUtils.errorTagged("AdapterFactory","max");
            if(maxAdapter == null) {
                maxAdapter = new MaxAdapter();
            }
            return maxAdapter;
        } else if(name.equals("mintegral")) {
            if(mintegralAdapter == null) {
                mintegralAdapter= new MintegralAdapter();
            }
            return mintegralAdapter;

        } else if(name.equals("chartboost")) {
            LogUtils.errorTagged("AdapterFactory","chartboost");
            if(chartboostAdapter == null) {
                chartboostAdapter= new ChartboostAdapter();
            }
            return chartboostAdapter;

        } else if(name.equals("pangle")) {
            LogUtils.errorTagged("AdapterFactory","pangle");
            if(pangleAdapter == null) {
                pangleAdapter= new PangleAdapter();
            }
            return pangleAdapter;

        } else if(name.equals("adcolony")) {
            LogUtils.errorTagged("AdapterFactory","adcolony");
            if(adcolonyAdapter == null) {
                adcolonyAdapter= new AdColonyAdapter();
            }
            return adcolonyAdapter;
        } else if(name.equals("fyber")) {
            LogUtils.errorTagged("AdapterFactory","fyber");
            if(fyberAdapter == null) {
                fyberAdapter= new InneractiveAdapter();
            }
            return fyberAdapter;
        }
         else {
            // Unknown names are only logged; callers receive null and must check for it.
            AdLog.error("unknown platform:" + name);
        }
        return null;
    }
}
