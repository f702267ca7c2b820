/*
 * Routes banner, interstitial and rewarded requests to the Unity Ads SDK and reports each result
 * through the caller's AdCallback. The SDK is started lazily: every load first calls
 * ensureInitialized, which needs the AdManager activity, starts the SDK once and registers one
 * shared UnityAdsListener. Interstitial and rewarded loads record a PendingRequest per placement
 * id, and the shared listener looks it up to report readiness, start, finish and close. A later
 * request for the same placement replaces the earlier entry, so only the newest callback gets that
 * placement's events. Banners instead use a banner listener that is set anew on every loadBanner
 * call.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.internal.ads.UnityBannerAd;
import com.garvera.winner.adlibrary.internal.ads.UnityInterstitialAd;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import java.util.HashMap;

public class UnityAdapter extends BaseAdapter {

  private static final String TAG = "UnityAdapter";

  /**
   * Becomes true as soon as initialize is called, before the SDK has finished starting, so loads
   * also check UnityAds.isInitialized() and an early request can still fail with NOT_INITIALIZED.
   */
  boolean initialized = false;

  /**
   * Keyed by placement id; entries are kept after an ad closes, so later start and finish events
   * for that placement still reach the stored callback.
   */
  private HashMap<String, PendingRequest> pendingRequests = new HashMap<>();
  private UnityAdsListener listener;


  @Override
  public void loadBanner(final Context context, final String placementId, AdSize adSize, final AdCallback callback) {


    // Building this message calls ensureInitialized, so SDK initialization can already start here,
    // before the check below.
    Log.d(TAG, "unity error: no init" + ensureInitialized() + UnityAds.isInitialized());

    if (!ensureInitialized() || !UnityAds.isInitialized()) {
      Log.d(TAG, "unity error: no init");
      callback.onFailed(AdFailure.NOT_INITIALIZED);
    } else {
      // The banner is loaded into the AdManager activity, not the context argument, so without an
      // activity the request fails at once.
      if (AdManager.getInstance().getActivity() == null) {
        callback.onFailed(AdFailure.NOT_INITIALIZED);
        return;
      }

      // The listener captures this request's callback and is set before loading, so load, show,
      // click and error events for the new banner reach it.
      UnityBanners.setBannerListener(new IUnityBannerListener() {
        @Override
        public void onUnityBannerLoaded(String s, View view) {

          Log.d(TAG, "unity onUnityBannerLoaded");
          callback.onLoaded( new UnityBannerAd(s, view));
        }

        @Override
        public void onUnityBannerUnloaded(String s) {

        }

        @Override
        public void onUnityBannerShow(String s) {

          Log.d(TAG, "unity onUnityBannerShow");
          callback.onDisplayed("unity");
        }

        @Override
        public void onUnityBannerClick(String s) {

          Log.d(TAG, "unity onUnityBannerClick");
          callback.onClicked();
        }

        @Override
        public void onUnityBannerHide(String s) {

        }

        @Override
        public void onUnityBannerError(String s) {

          Log.d(TAG, "unity onUnityBannerError" + s);
          callback.onFailed(new AdFailure(0, s));
        }
      });

      // Removes any banner already loaded before the new one is requested.
      UnityBanners.destroy();
      UnityBanners.loadBanner(AdManager.getInstance().getActivity(), placementId);

    }
  }

  @Override
  public void loadInterstitial(Context context, String placementId, final AdCallback callback) {
    if (!ensureInitialized() || !UnityAds.isInitialized()) {
      Log.d(TAG, "unity error int: no init");
      callback.onFailed(AdFailure.NOT_INITIALIZED);
    } else {
      // If the placement is already ready the caller is told at once and waitingForReady is stored
      // as false, so a later onUnityAdsReady does not report a second load; otherwise the listener
      // reports it when ready.
      if (UnityAds.isReady(placementId)) {
        callback.onLoaded(new UnityInterstitialAd(placementId));
        pendingRequests.put(placementId, new PendingRequest(false, callback));
      } else {
        pendingRequests.put(placementId, new PendingRequest(true, callback));
      }
    }
  }

  @Override
  public void loadRewardedVideo(Activity activity, String placementId, final AdCallback callback) {
    if (!ensureInitialized() || !UnityAds.isInitialized()) {
      Log.d(TAG, "unity error reward: no init");
      callback.onFailed(AdFailure.NOT_INITIALIZED);
    } else {
      if (UnityAds.isReady(placementId)) {
        // Rewarded videos use the same UnityInterstitialAd wrapper as interstitials; rewards are
        // reported later through onUnityAdsFinish.
        callback.onLoaded(new UnityInterstitialAd(placementId));
        pendingRequests.put(placementId, new PendingRequest(false, callback));
      } else {
        pendingRequests.put(placementId, new PendingRequest(true, callback));
      }
    }
  }

  /**
   * Returns false only when there is no activity yet; the SDK and listener are set up once, on the
   * first call that finds one.
   */
  private boolean ensureInitialized() {
    if (!initialized) {
      Activity activity = AdManager.getInstance().getActivity();
      if (activity != null) {
        initialized = true;
        listener = new UnityAdsListener();
        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID");
        UnityAds.addListener(listener);

        return true;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }

  private class UnityAdsListener implements IUnityAdsListener {
    @Override
    public void onUnityAdsReady(String placementId) {
      // Only a request still waiting for readiness is reported, and its flag is cleared, so each
      // request gets onLoaded at most once.
      if (pendingRequests.containsKey(placementId) && pendingRequests.get(placementId).waitingForReady) {
        pendingRequests.get(placementId).listener.onLoaded(new UnityInterstitialAd(placementId));
        pendingRequests.get(placementId).waitingForReady = false;

      }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
      Log.d(TAG, "unity ad start:" + placementId);
      if (pendingRequests.containsKey(placementId)) {
        pendingRequests.get(placementId).listener.onDisplayed("unity");
      }

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
      Log.d(TAG, "unity ad finish:" + placementId + " state:" + finishState.toString());

      if (pendingRequests.containsKey(placementId)) {
        // COMPLETED reports onVideoCompleted then onRewarded, ERROR reports INTERNAL_ERROR,
        // SKIPPED adds nothing; each case then ends with onClosed, so a skipped video yields only
        // onClosed.
        if (finishState == UnityAds.FinishState.COMPLETED) {
          pendingRequests.get(placementId).listener.onVideoCompleted();
          pendingRequests.get(placementId).listener.onRewarded();
        } else if (finishState == UnityAds.FinishState.SKIPPED) {
        } else if (finishState == UnityAds.FinishState.ERROR) {
          pendingRequests.get(placementId).listener.onFailed(AdFailure.INTERNAL_ERROR);
        }

        pendingRequests.get(placementId).listener.onClosed();

      } else {
        Log.e(TAG, "no callback found for unity ad placement:" + placementId);
      }

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
      // These SDK errors carry no placement id, so no callback is told; the message is only logged
      // and sent to Bugly as a caught exception.
      Log.d(TAG, "unity error:" + s);
      CrashReport.postCatchedException(new Throwable("unity ad:" + s));

    }
  }

  /**
   * Pairs a caller's callback with whether its onLoaded is still owed when the placement becomes
   * ready.
   */
  private static class PendingRequest {
    public PendingRequest(boolean waitingForReady, AdCallback listener) {
      this.waitingForReady = waitingForReady;
      this.listener = listener;
    }

    public boolean waitingForReady;
    public AdCallback listener;
  }

}
