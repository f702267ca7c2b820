package com.garvera.winner.adlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.garvera.winner.adlibrary.config.AdConfigManager;
import com.garvera.winner.adlibrary.config.AlarmReceiver;
import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.AppStart;
import com.garvera.winner.host.AppHost;
import com.garvera.winner.server.StandInApiServer;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("winner.api.url", StandInApiServer.start());
    }

    /** Shows the ad once it loads, as the app's screens do, and notes what the listener hears. */
    private static AdListener showing(Activity activity, List<String> seen) {
        // Records callbacks in arrival order and shows the ad from onAdShown, so a rewarded unit
        // yields "loaded", "rewarded", "closed".
        return new AdListener() {
            @Override
            public void onAdShown(AdInstance ad, boolean fromCache) {
                seen.add("loaded");
                ad.show(activity);
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {
                seen.add("rewarded");
            }

            @Override
            public void onAdClosed(AdConfigBean.AdConfig.AdUnit unit) {
                seen.add("closed");
            }
        };
    }

    @Test
    public void rewardedPlacementReportsRewardedThenClosed() throws Exception {
        AppHost host = AppStart.home();
        List<String> seen = new ArrayList<>();
        AdManager.getInstance().showPlacement(host.top(), "game_reward", showing(host.top(), seen));
        // Polls until all three callbacks have arrived; the next line checks their order.
        host.until(() -> seen.size() == 3);
        assertEquals(Arrays.asList("loaded", "rewarded", "closed"), seen);

        // Two placements hold IronSource videos; the one shown is rewarded, the other not.
        IronSource.init(host.top(), "", IronSource.AD_UNIT.REWARDED_VIDEO);   // as the app starts it when its config names IronSource
        for (AdConfigBean.AdConfig.Placement p : AdConfigManager.getInstance().getConfig().placements) {
            // Only the first unit of each of the two placements is switched to IronSource.
            if (p.name.equals("game_reward") || p.name.equals("lotto_reward")) p.units.get(0).platform = "ironsource";
        }
        List<String> other = new ArrayList<>();
        AdManager.getInstance().showPlacement(host.top(), "lotto_reward", new AdListener() {
            @Override
            public void onAdShown(AdInstance ad, boolean fromCache) {
                other.add("loaded");
            }

            @Override
            public void onAdRewarded(AdConfigBean.AdConfig.AdUnit unit) {
                other.add("rewarded");
            }
        });
        // The lotto_reward ad is only loaded, never shown, so it stays waiting alongside
        // game_reward's.
        host.until(() -> other.contains("loaded"));
        seen.clear();
        AdManager.getInstance().showPlacement(host.top(), "game_reward", showing(host.top(), seen));
        host.until(() -> seen.size() == 3);
        // Showing game_reward again goes through the same three callbacks in the same order, even
        // with the other video waiting.
        assertEquals(Arrays.asList("loaded", "rewarded", "closed"), seen);
        // The listener of the unshown placement heard only its load, proving the reward went to
        // the placement that was shown.
        assertEquals(Arrays.asList("loaded"), other);
    }

    @Test
    public void shownAdsReportTheirImpressions() throws Exception {
        AppHost host = AppStart.home();
        Activity home = host.top();
        List<String> shown = new ArrayList<>();
        // AdTrackingListener's own handlers run through super calls; the overrides only add
        // showing and recording.
        AdManager.getInstance().showAd(home, new AdTrackingListener("wheel_int", false) {
            @Override
            public void onAdShown(AdInstance ad, boolean fromCache) {
                super.onAdShown(ad, fromCache);
                // The size check stops showing after two impressions, so a third load is not shown
                // and the count stays at two.
                if (shown.size() < 2) show(home, ad, fromCache);
            }

            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
                super.onAdImpression(unit);
                // Interstitial impressions are recorded by ad id; the banner listener below
                // records the platform instead.
                shown.add(unit.ad_id);
            }
        });
        // a closed interstitial loads again and is shown again
        host.until(() -> shown.size() == 2);
        assertEquals(Arrays.asList("standin_wheel_int", "standin_wheel_int"), shown);

        // a Pangle feed ad without a video is shown once it is bound
        for (AdConfigBean.AdConfig.Placement p : AdConfigManager.getInstance().getConfig().placements) {
            // Switches only the first unit of me_native to Pangle.
            if (p.name.equals("me_native")) p.units.get(0).platform = "pangle";
        }
        AdManager.getInstance().loadBannerPlacement(home, AdSize.MEDIUM_RECTANGLE, "me_native", new AdListener() {
            @Override
            public void onAdImpression(AdConfigBean.AdConfig.AdUnit unit) {
                shown.add(unit.platform);
            }
        }, false);
        host.until(() -> shown.size() == 3);
        assertEquals(Arrays.asList("standin_wheel_int", "standin_wheel_int", "pangle"), shown);
    }

    @Test
    public void adScreensOfTheUnitTypeOpenAndHandBackOnClose() throws Exception {
        AppHost host = AppStart.home();
        Activity home = host.top();
        // Each row gives the placement, the unit type forced onto its first unit, and the simple
        // name of the activity that type must open.
        String[][] cases = {{"sdk_int", "splash", "SplashAdActivity"}, {"withdraw_int", "nativeint", "NativeIntAdActivity"},
                {"offline_reward", "nativereward", "NativeRewardAdActivity"}};
        for (String[] c : cases) {
            for (AdConfigBean.AdConfig.Placement p : AdConfigManager.getInstance().getConfig().placements) {
                if (p.name.equals(c[0])) {
                    p.units.get(0).type = c[1];
                    p.units.get(0).clickable_area = null; // a unit that names no clickable area
                }
            }
            List<String> seen = new ArrayList<>();
            AdManager.getInstance().loadBannerPlacement(home, AdSize.MEDIUM_RECTANGLE, c[0], showing(home, seen), false);
            // Waits until the ad activity is on top before checking it and closing it.
            host.until(() -> c[2].equals(host.top().getClass().getSimpleName()));
            assertEquals(c[2], host.top().getClass().getSimpleName());
            // Lets time pass before close_ad is clicked on the ad screen.
            host.wait(6);
            host.click("close_ad");
            // Closing must return to the same home activity instance, checked with assertSame.
            host.until(() -> home == host.top());
            assertSame(home, host.top());
            // Only the nativereward type adds "rewarded" between load and close.
            assertEquals(c[1].equals("nativereward") ? Arrays.asList("loaded", "rewarded", "closed")
                    : Arrays.asList("loaded", "closed"), seen);
        }
    }

    @Test
    public void configRefreshKeepsThePreviousConfigOnCode9029() throws Exception {
        AppHost host = AppStart.home();
        // An explicit intent aimed at AlarmReceiver, as the config-update alarm delivers it.
        Intent alarm = new Intent(AlarmReceiver.ACTION_UPDATE_CONFIG).setClass(host.top(), AlarmReceiver.class);
        AdConfigBean.AdConfig config = AdConfigManager.getInstance().getConfig();
        // The home screen's config must already hold placements before a refresh is tried.
        assertFalse(config.placements.isEmpty());
        host.broadcast(alarm);
        host.settle(1000);
        // The same object must still be in place after the first refresh, so that reply did not
        // replace it.
        assertSame(config, AdConfigManager.getInstance().getConfig());
        // An older copy is replaced by the server's.
        config.file_version = 0;
        host.broadcast(alarm);
        // With file_version lowered to 0, the server's copy counts as newer and a new config
        // object replaces the old one.
        host.until(() -> config != AdConfigManager.getInstance().getConfig());
        assertNotSame(config, AdConfigManager.getInstance().getConfig());
    }
}
