/*
 * Shows a cached Facebook native ad as an interstitial screen with a countdown before the ad can
 * be left with the back key. The launching intent supplies the cache key, which views count as
 * clickable, and the close button size. The ad is taken out of the cache and bound to the layout's
 * title, body, icon, media and call-to-action views. The ad's listener, when present, is told when
 * the screen is attached to a window and when it is dismissed through the close button or the back
 * key.
 */
package com.garvera.winner.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.garvera.winner.adlibrary.R;
import com.garvera.winner.adlibrary.util.AdUtils;
import com.garvera.winner.adlibrary.internal.AdCache;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.ads.FacebookNativeAdapter;
import com.garvera.winner.adlibrary.internal.view.AdCountDownTextView;

import java.util.ArrayList;

public class NativeIntAdActivity extends Activity implements View.OnClickListener {

    private AdCountDownTextView countDownView;
    private ImageView closeView;

    private FacebookNativeAdapter interstitialAd;
    /**
     * Turned true only when the countdown finishes; until then onBackPressed does nothing.
     */
    boolean canExit =false;
    String clickableArea = "all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nativeint);
        countDownView = (AdCountDownTextView) findViewById(R.id.ad_count_down_text_view);
        countDownView.setOnFinishListener(new AdCountDownTextView.CountDownFinishListener() {
            @Override
            public void onFinish() {
                canExit = true;
                closeView.setVisibility(View.VISIBLE);
                countDownView.setVisibility(View.GONE);
            }
        });
        // The countdown starts before the ad is looked up, so it runs even if the activity then
        // finishes because the ad is missing.
        countDownView.init(5);
        countDownView.start();

        Intent intent = getIntent();
        String adid = intent.getStringExtra("adid");
        // Without this extra the field keeps its default, "all".
        String area = intent.getStringExtra("clickable_area");
        if (area != null) {
            clickableArea = area;
        }

        // Size in dp, 30 when the extra is absent. It is converted to pixels for both width and
        // height, so the button stays square. The cast below requires the close button's layout
        // params to be RelativeLayout ones.
        int buttonsize = intent.getIntExtra("closebutton_size", 30);
        closeView = (ImageView)findViewById(R.id.close_ad);
        closeView.setOnClickListener(this);

        AdLog.debug("close button size:"+buttonsize);

        ViewGroup.LayoutParams params = closeView.getLayoutParams();
        ((RelativeLayout.LayoutParams) params).width = AdUtils.dpToPx(this,buttonsize);
        ((RelativeLayout.LayoutParams) params).height = AdUtils.dpToPx(this,buttonsize);
        closeView.setLayoutParams(params);

        // Without an adid, nothing is bound and the activity stays open with only the countdown
        // running.
        if (adid != null) {

            interstitialAd = (FacebookNativeAdapter) AdCache.getInstance().get(adid);
            // Removing the entry means the same cached ad cannot be fetched again by this id.
            AdCache.getInstance().remove(adid);
            if (interstitialAd != null) {
                bindNativeAd(interstitialAd);
            } else {
                finish();
            }

        }

    }

    private void bindNativeAd(NativeAd nativeAd) {
        // Clears any earlier registration so the views below can be registered fresh.
        nativeAd.unregisterView();

        // Add the AdChoices icon
        ViewGroup adChoicesContainer = (ViewGroup) findViewById(R.id.ad_choices_container);
        RelativeLayout adUnit = (RelativeLayout) findViewById(R.id.ad_unit);

        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, (NativeAdLayout) findViewById(R.id.nativead_layout));
        adOptionsView.setIconColor(getResources().getColor(R.color.ad_label_bg));
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = (MediaView) findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) findViewById(R.id.native_ad_media);
        TextView nativeAdBody = (TextView) findViewById(R.id.native_ad_body);
        nativeAdBody.requestFocus();

        //tune ad body, ad social context
        final String adBody = nativeAd.getAdBodyText();
        if (TextUtils.isEmpty(adBody))
            nativeAdBody.setText(nativeAd.getAdSocialContext());
        else
            nativeAdBody.setText(adBody);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        TextView mCallActionTextView = findViewById(R.id.native_ad_call_to_action);
        mCallActionTextView.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        mCallActionTextView.setText(nativeAd.getAdCallToAction());

        // The CTA button is always clickable; the clickable area decides the rest.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(mCallActionTextView);

        AdLog.info("clickable area:"+clickableArea);
        // Area values: "all" adds body, title, icon and media; "content" adds only media. Any
        // other value leaves the call-to-action as the only clickable view.
        if (clickableArea.equals("all")) {
            //add all
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
        }
        if (clickableArea.equals("all") || clickableArea.equals("content")) {
            clickableViews.add(nativeAdMedia);
        }

        nativeAd.registerViewForInteraction(adUnit, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onAttachedToWindow() {
        // Reported on attach rather than in onCreate, so the displayed callback comes once the
        // window exists.
        if (interstitialAd != null && interstitialAd.getListener() != null)
            interstitialAd.getListener().onInterstitialDisplayed(interstitialAd);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_ad) {
            // The close button does not check canExit; it reports dismissal and finishes whenever
            // it is clicked.
            if (interstitialAd != null && interstitialAd.getListener() != null)
                interstitialAd.getListener().onInterstitialDismissed(interstitialAd);

            finish();
        }
    }

    @Override
    public void onBackPressed() {
       if(canExit) {
           if (interstitialAd != null && interstitialAd.getListener() != null)
               interstitialAd.getListener().onInterstitialDismissed(interstitialAd);
           super.onBackPressed();
       }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(countDownView != null) {
            countDownView.setOnFinishListener(null);
            countDownView.cancel();
        }
    }

}
