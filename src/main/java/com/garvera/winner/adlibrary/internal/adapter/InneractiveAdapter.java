/*
 * Loads Inneractive SDK ads as banner, interstitial and rewarded ads, reported under the "fyber"
 * network tag. Each method creates a spot, adds a unit controller, builds a request with video
 * muted, sets a RequestListener and then requests. On success, an events listener is attached to
 * the spot's selected controller, and it forwards impressions, clicks and dismissals to the
 * AdCallback. Load failures carry code 2001 and a fixed message per format, and the SDK error code
 * is not passed on.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.R;
import com.garvera.winner.adlibrary.internal.AdDisplayConfig;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.NativeType;
import com.garvera.winner.adlibrary.internal.ads.FyberInterstitialAd;
import com.garvera.winner.adlibrary.internal.ads.FyberRewardedAd;
import com.garvera.winner.adlibrary.internal.ads.NativeBannerAd;

public class InneractiveAdapter extends BaseAdapter {
    @Override
    public void loadBanner(final Context context, final String placementId, AdSize size, final AdCallback callback) {
        // Every call creates a fresh spot, and the request listener below compares later results
        // against this spot.
        final InneractiveAdSpot adSpot = InneractiveAdSpotManager.get().createSpot();
        // InneractiveAdSpot with a UnitController, to control events for Banner ad and attach the UnitController to your spot
        InneractiveAdViewUnitController controller = new InneractiveAdViewUnitController();
        adSpot.addUnitController(controller);
        // Request an ad
        InneractiveAdRequest request = new InneractiveAdRequest(placementId);
        InneractiveUserConfig config = new InneractiveUserConfig();
        request.setUserParams(config);
        request.setMuteVideo(true);
        adSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode inneractiveErrorCode) {
                // Any SDK error code collapses into 2001 with a fixed banner message.
                callback.onFailed(new AdFailure(2001, "fyber banner load failed"));
            }

            @Override
            public void onInneractiveSuccessfulAdRequest(final InneractiveAdSpot spot) {
                // A result for a different spot is only logged, and no callback is made for it.
                if (spot != adSpot) {
                    AdLog.debug("Wrong Banner Spot: Received - " + spot + ", Actual - " + String.valueOf(adSpot));
                    return;
                }

                // The selected controller is cast to the banner type added above. If it is null,
                // the success is not forwarded.
                final InneractiveAdViewUnitController controller = (InneractiveAdViewUnitController) adSpot.getSelectedUnitController();
                if (null != controller) {
                    controller.setEventsListener(new InneractiveAdViewEventsListener() {
                        @Override
                        public void onAdImpression(InneractiveAdSpot spot) {
                            callback.onDisplayed("fyber");
                        }

                        @Override
                        public void onAdClicked(InneractiveAdSpot spot) {
                            AdLog.info("onAdClicked");
                            callback.onClicked();
                        }

                        @Override
                        public void onAdWillOpenExternalApp(InneractiveAdSpot spot) {
                        }

                        @Override
                        public void onAdWillCloseInternalBrowser(InneractiveAdSpot spot) {
                        }

                        @Override
                        public void onAdResized(InneractiveAdSpot spot) {
                        }

                        @Override
                        public void onAdExpanded(InneractiveAdSpot spot) {
                        }

                        @Override
                        public void onAdEnteredErrorState(InneractiveAdSpot spot, InneractiveUnitController.AdDisplayError error) {
                        }

                        @Override
                        public void onAdCollapsed(InneractiveAdSpot spot) {
                        }
                    });
                    // onLoaded is called only when the spot reports ready. Otherwise this success
                    // produces no callback.
                    if (adSpot.isReady()) {
                        // The banner is bound into a container inflated without a parent, and the
                        // caller attaches it. No SDK ad object is passed to NativeBannerAd.
                        View convertView = LayoutInflater.from(context).inflate(R.layout.fyber_banner_container, null, false);
                        // The controller binds into the bannerView child, which is the view passed
                        // on; the rest of the inflated tree is never returned.
                        ViewGroup container = (ViewGroup) convertView.findViewById(R.id.bannerView);
                        controller.bindView(container);

                        NativeBannerAd nativeAd = new NativeBannerAd(container, null, "fyber", placementId);
                        callback.onLoaded(nativeAd);
                    }
                }
            }
        });
        // The request is made last so that the request listener is already attached.
        adSpot.requestAd(request);
    }

    @Override
    public void loadMrec(final Context context, String placementId, AdSize size, NativeType type, AdDisplayConfig displayConfig, AdCallback callback) {

    }

    @Override
    public void loadInterstitial(Context context, final String placementId, final AdCallback callback) {
        // Create a new InneractiveAdSpot with a UnitController to handle
        // delegate (listener) callbacks
        final InneractiveAdSpot adSpot = InneractiveAdSpotManager.get().createSpot();

        // The fullscreen controller has to be added to the spot before requesting; on success it
        // is fetched back through getSelectedUnitController.
        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        adSpot.addUnitController(controller);

        InneractiveAdRequest request = new InneractiveAdRequest(placementId);
        InneractiveUserConfig config = new InneractiveUserConfig();
        request.setUserParams(config);
        request.setMuteVideo(true);
        adSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(final InneractiveAdSpot spot) {
                // onLoaded fires before the events listener is attached, so the caller holds the
                // ad straight away.
                FyberInterstitialAd myAd = new FyberInterstitialAd(spot);
                callback.onLoaded(myAd);

                InneractiveFullscreenUnitController controller1 = (InneractiveFullscreenUnitController) adSpot.getSelectedUnitController();
                if (null != controller1) {
                    controller1.setEventsListener(new InneractiveFullscreenAdEventsListener() {
                        @Override
                        public void onAdImpression(InneractiveAdSpot spot) {
                            callback.onDisplayed("fyber");
                        }

                        @Override
                        public void onAdClicked(InneractiveAdSpot spot) {
                            callback.onClicked();
                        }

                        @Override
                        public void onAdWillOpenExternalApp(InneractiveAdSpot spot) {
                        }

                        @Override
                        public void onAdWillCloseInternalBrowser(InneractiveAdSpot spot) {
                        }

                        @Override
                        public void onAdEnteredErrorState(InneractiveAdSpot spot, InneractiveUnitController.AdDisplayError error) {
                            // A display error after loading reaches the callback as onFailed with
                            // code 2001 and the SDK message, even though onLoaded has already been
                            // called.
                            callback.onFailed(new AdFailure(2001, error.getMessage()));
                        }

                        @Override
                        public void onAdDismissed(InneractiveAdSpot spot) {
                            // Closing is reported first, and the wrapper is destroyed afterwards.
                            callback.onClosed();
                            myAd.destroy();
                        }
                    });
                }
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode inneractiveErrorCode) {
                // A failed interstitial request reports 2001 with a fixed message.
                callback.onFailed(new AdFailure(2001, "fyber int load failed"));
            }
        });
        // Request an ad
        adSpot.requestAd(request);
    }

    @Override
    public void loadRewardedVideo(Activity activity, final String placementId, final AdCallback callback) {
        // Create the InneractiveAdSpot Object
        final InneractiveAdSpot adSpot = InneractiveAdSpotManager.get().createSpot();
        // The rewarded listener is set on this controller before the controller is added to the
        // spot.
        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();

        // Add rewarded listener
        controller.setRewardedListener(spot -> {
            // The reward comes from the controller's rewarded listener, not from the events
            // listener below.
            notifyRewarded(callback, spot);
        });

        InneractiveAdRequest request = new InneractiveAdRequest(placementId);
        InneractiveUserConfig config = new InneractiveUserConfig();
        request.setUserParams(config);

        // Add a controller to a spot
        adSpot.addUnitController(controller);

        // Muting is set before requestAd, which is what counts; its place after addUnitController
        // does not matter.
        request.setMuteVideo(true);

        adSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {

            @Override
            public void onInneractiveSuccessfulAdRequest(final InneractiveAdSpot spot) {
                final FyberRewardedAd myAd = new FyberRewardedAd(spot);
                callback.onLoaded(myAd);

                // This local controller shadows the one above and is read back from the spot.
                InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) adSpot.getSelectedUnitController();
                if (null != controller) {
                    controller.setEventsListener(new InneractiveFullscreenAdEventsListener() {
                        @Override
                        public void onAdImpression(InneractiveAdSpot spot) {
                            callback.onDisplayed("fyber");
                        }

                        @Override
                        public void onAdClicked(InneractiveAdSpot spot) {
                            callback.onClicked();
                        }

                        @Override
                        public void onAdDismissed(InneractiveAdSpot spot) {
                            // As with interstitials, onClosed comes before the wrapper is
                            // destroyed.
                            callback.onClosed();
                            myAd.destroy();
                        }

                        @Override
                        public void onAdWillOpenExternalApp(InneractiveAdSpot spot) {
                        }

                        @Override
                        public void onAdWillCloseInternalBrowser(InneractiveAdSpot spot) {
                        }

                        // Unlike the interstitial path, a display error here is ignored, and no
                        // failure reaches the callback.
                        @Override
                        public void onAdEnteredErrorState(InneractiveAdSpot spot, InneractiveUnitController.AdDisplayError error) {
                        }
                    });
                }
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode inneractiveErrorCode) {
                // A failed rewarded request reports 2001 with a fixed message.
                callback.onFailed(new AdFailure(2001, "fyber reward load failed"));
            }

        });

        adSpot.requestAd(request);
    }

    /**
     * Only onRewarded is sent; no onVideoCompleted is called for this network.
     */
    private static void notifyRewarded(AdCallback callback, InneractiveAdSpot spot) {
        callback.onRewarded();
    }

}
