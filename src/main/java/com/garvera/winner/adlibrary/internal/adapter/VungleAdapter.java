/*
 * Loads banner, MREC, interstitial and rewarded ads through the Vungle SDK once initSdk has
 * started it. Each load stores the caller's AdCallback in bannerListeners under the placement id,
 * then hands the SDK one of four shared callback objects, which look that callback up by placement
 * id when the SDK reports a load, an error or a play event. A second request for the same
 * placement overwrites the stored callback. The MREC callback also holds the Context of the latest
 * loadMrec call, for inflating its layout. A load error with code 9 restarts the SDK through
 * initSdk with the AdManager activity.
 */
package com.garvera.winner.adlibrary.internal.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvera.winner.adlibrary.AdFailure;
import com.garvera.winner.adlibrary.AdManager;
import com.garvera.winner.adlibrary.AdSize;
import com.garvera.winner.adlibrary.R;
import com.garvera.winner.adlibrary.internal.AdDisplayConfig;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.NativeType;
import com.garvera.winner.adlibrary.internal.ads.NativeBannerAd;
import com.garvera.winner.adlibrary.internal.ads.InterstitialBaseAd;
import com.garvera.winner.adlibrary.internal.ads.VungleInterstitialAdapter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;

public class VungleAdapter extends BaseAdapter {

  /**
   * Holds the pending callback for every ad format, not only banners, keyed by placement id.
   */
  private HashMap<String, AdCallback> bannerListeners = new HashMap<>();
  /**
   * Also serves as the play callback handed to loaded interstitial and rewarded ads, so display,
   * end and reward events come back through it.
   */
  private InterstitialCallback interstitialCallback = new InterstitialCallback();
  private MrecCallback mrecCallback = new MrecCallback();
  private RewardedCallback rewardedCallback = new RewardedCallback();
  private BannerCallback bannerCallback = new BannerCallback();

  /**
   * The init result is only logged; load methods learn of it through Vungle.isInitialized().
   */
  public static void initSdk(Context context) {
    Vungle.init("YOUR_VUNGLE_APP_ID", context, new InitCallback() {
      @Override
      public void onSuccess() {
        AdLog.info("vungle init success");

      }

      @Override
      public void onError(VungleException e) {
        e.printStackTrace();
        AdLog.error("vungle init error:"+e.toString());

      }

      @Override
      public void onAutoCacheAdAvailable(String s) {

      }
    });
  }

  @Override
  public void loadBanner(Context context, String placementId, AdSize adSize, AdCallback callback) {
    // When the SDK is not initialized, the caller is told at once through onFailed.
    if (Vungle.isInitialized()) {
      bannerListeners.put(placementId, callback);
      // The callback is stored first because bannerCallback finds it by placement id when the SDK
      // answers.
      Banners.loadBanner(placementId, AdConfig.AdSize.BANNER, bannerCallback);
    } else {
      callback.onFailed(AdFailure.NOT_INITIALIZED);
    }
  }

  @Override
  public void loadMrec(Context context, String placementId, AdSize adSize, NativeType nativeType, AdDisplayConfig config, AdCallback callback) {
    if (Vungle.isInitialized()) {
      bannerListeners.put(placementId, callback);
      // mrecCallback is shared, so each call overwrites its context; overlapping MREC loads all
      // inflate with the latest one.
      mrecCallback.context = context;
      mrecCallback.adSize = AdConfig.AdSize.VUNGLE_MREC;
      Vungle.loadAd(placementId, mrecCallback);
    } else {
      callback.onFailed(AdFailure.NOT_INITIALIZED);
    }
  }

  @Override
  public void loadInterstitial(Context context, String placementId, AdCallback callback) {
    if (Vungle.isInitialized()) {
      bannerListeners.put(placementId, callback);
      Vungle.loadAd(placementId, interstitialCallback);
    } else {
      callback.onFailed(AdFailure.NOT_INITIALIZED);
    }
  }

  @Override
  public void loadRewardedVideo(Activity activity, String placementId, AdCallback callback) {
    if (Vungle.isInitialized()) {
      bannerListeners.put(placementId, callback);
      Vungle.loadAd(placementId, rewardedCallback);
    } else {
      callback.onFailed(AdFailure.NOT_INITIALIZED);
    }
  }


  private class InterstitialCallback implements LoadAdCallback, PlayAdCallback {
    @Override
    public void onAdLoad(String placementId) {
      // The fully qualified name is needed because this enclosing class is itself named
      // VungleAdapter and hides the ad class of the same name.
      InterstitialBaseAd adapter = new com.garvera.winner.adlibrary.internal.ads.VungleAdapter(placementId, interstitialCallback);
      bannerListeners.get(placementId).onLoaded(adapter);
    }

    @Override
    public void onError(String placementId, VungleException exception) {
      AdLog.error("vungle load error:"+exception.toString());
      try {
        // The caller receives the SDK's own error code and message.
        bannerListeners.get(placementId).onFailed(new AdFailure(exception.getExceptionCode(), exception.getLocalizedMessage()));
        // Restarting the SDK happens after the failure is reported, so the caller has to retry the
        // load itself.
        if (exception.getExceptionCode() == 9) {
          //init失败，需要重新初始化
          initSdk(AdManager.getInstance().getActivity());
        }
      }  catch (ClassCastException e) {
        // If a ClassCastException is thrown, the caller gets LOAD_TIMEOUT instead of the SDK's
        // error.
        e.printStackTrace();
        bannerListeners.get(placementId).onFailed(AdFailure.LOAD_TIMEOUT);
      }
    }

    @Override
    public void onAdStart(String placementId) {
      bannerListeners.get(placementId).onDisplayed("vungle");
    }

    @Override
    public void onAdEnd(String placementId) {
      // Every end of play reports onVideoCompleted and then onClosed, whether or not a reward was
      // earned; rewards come separately through onAdRewarded.
      bannerListeners.get(placementId).onVideoCompleted();
      bannerListeners.get(placementId).onClosed();

    }

    @Override
    public void onAdRewarded(String placementId) {
      bannerListeners.get(placementId).onRewarded();

    }

    @Override
    public void onAdClick(String placementId) {

    }


    @Override
    public void onAdEnd(String s, boolean b, boolean b1) {

    }

    @Override
    public void onAdLeftApplication(String s) {

    }
  }

  /**
   * Differs from InterstitialCallback only in the ad wrapper it builds; error and play handling
   * are inherited.
   */
  private class RewardedCallback extends InterstitialCallback {

    @Override
    public void onAdLoad(String placementId) {
      // The wrapper is given interstitialCallback, so play events for rewarded ads are handled by
      // the same InterstitialCallback methods.
      VungleInterstitialAdapter adapter = new VungleInterstitialAdapter(placementId, interstitialCallback);
      bannerListeners.get(placementId).onLoaded(adapter);
    }


  }

  private class BannerCallback implements LoadAdCallback, PlayAdCallback {

    /**
     * Matches the BANNER size used in loadBanner, since getBanner below fetches the banner with
     * this size.
     */
    public AdConfig.AdSize adSize = AdConfig.AdSize.BANNER;

    @Override
    public void onAdLoad(String placementId) {
      // Passing this routes play events here, where they are ignored. If no banner is returned,
      // the request is reported as failed.
      VungleBanner banner = Banners.getBanner(placementId, adSize, this);
      if (banner != null) {
        // Leaves pausing and resuming the banner to the code that holds the NativeBannerAd.
        banner.disableLifeCycleManagement(true);
        // The caller gets the wrapper before rendering starts; the empty string is passed as the
        // wrapper's second argument.
        bannerListeners.get(placementId).onLoaded(new NativeBannerAd(banner, "", "vungle", placementId));
        banner.renderAd();
      } else {
        bannerListeners.get(placementId).onFailed(new AdFailure(1001, "vungle banner error"));
      }

    }

    @Override
    public void onError(String placementId, VungleException exception) {
      AdLog.debug("vungle error:"+exception.getLocalizedMessage());
      // Every banner load error becomes the same failure with code 1001; the SDK's message is only
      // logged.
      bannerListeners.get(placementId).onFailed(new AdFailure(1001, "vungle banner error"));
    }

    @Override
    public void onAdStart(String placementId) {

    }

    @Override
    public void onAdEnd(String placementId) {

    }

    @Override
    public void onAdEnd(String placementId, boolean b, boolean b1) {

    }

    @Override
    public void onAdClick(String placementId) {

    }

    @Override
    public void onAdRewarded(String placementId) {

    }

    @Override
    public void onAdLeftApplication(String placementId) {

    }
  }
  private class MrecCallback implements LoadAdCallback, PlayAdCallback {

    public AdConfig.AdSize adSize = AdConfig.AdSize.VUNGLE_MREC;
    public Context context;

    @Override
    public void onAdLoad(String placementId) {
      // A fresh config per load asks for the MREC size and muted playback.
      AdConfig adConfig = new AdConfig();
      adConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
      adConfig.setMuted(true);
      // Passing this makes MrecCallback also receive the play events of the native ad.
      VungleNativeAd nativeAd = Vungle.getNativeAd(placementId, adConfig,this);
      AdLog.debug("vungle mrec onLoaded");
      if (nativeAd != null) {
        // The native view is placed in the container of a layout inflated with the context stored
        // by the latest loadMrec, and the caller gets that layout together with the native ad.
        View cover = LayoutInflater.from(context).inflate(R.layout.vungle_mrec_ad, null, false);
        RelativeLayout container = cover.findViewById(R.id.vungle_ad_contanier);
        container.addView(nativeAd.renderNativeView());
        bannerListeners.get(placementId).onLoaded(new NativeBannerAd(cover, nativeAd, "vungle", placementId));
        AdLog.debug("vungle mrec onLoaded success");
      } else {
        bannerListeners.get(placementId).onFailed(new AdFailure(1001, "vungle mrec error"));
      }

    }

    @Override
    public void onAdStart(String placementId) {
      // Reports the MREC as displayed when its playback starts.
      bannerListeners.get(placementId).onDisplayed("vungle");
      AdLog.debug("vungle mrec onAdStart");
    }

    @Override
    public void onError(String placementId, VungleException exception) {
      AdLog.error("vungle load error:"+exception.toString());
      try {
        // Unlike InterstitialCallback, the SDK is restarted before the failure is reported, and
        // the message uses the exception's toString.
        if (exception.getExceptionCode() == 9) {
          //init失败，需要重新初始化
          initSdk(AdManager.getInstance().getActivity());
        }
        bannerListeners.get(placementId).onFailed(new AdFailure(exception.getExceptionCode(), exception.toString()));
      }   catch (ClassCastException e) {
        e.printStackTrace();
        bannerListeners.get(placementId).onFailed(AdFailure.LOAD_TIMEOUT);
      }
    }


    @Override
    public void onAdEnd(String placementId) {

    }

    @Override
    public void onAdEnd(String placementId, boolean b, boolean b1) {

    }

    @Override
    public void onAdClick(String placementId) {

    }

    @Override
    public void onAdRewarded(String placementId) {

    }

    @Override
    public void onAdLeftApplication(String placementId) {

    }
  }
}
