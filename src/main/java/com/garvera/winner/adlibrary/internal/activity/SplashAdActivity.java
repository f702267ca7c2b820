/*
 * Shows a Facebook native ad as a full-screen interstitial with a sized close button; the ad is
 * taken out of AdCache using the "adid" extra. onCreate reads the extras and lays out the close
 * button. It then renders the cached ad, or, when none is found, posts a what=3 Message on the
 * default EventBus and finishes. Closing posts the same message and logs a skip event.
 * onAttachedToWindow and onDestroy pass displayed and dismissed events to the ad's own listener.
 */
package com.garvera.winner.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.garvera.winner.adlibrary.R;
import com.garvera.winner.adlibrary.internal.AdCache;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.ads.FacebookInterstitialAd;
import com.garvera.winner.adlibrary.util.AdUtils;
import com.garvera.winner.common.AnalyticsTracker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SplashAdActivity extends Activity implements View.OnClickListener {
    private View closeButton;

    private FacebookInterstitialAd interstitialAd;
    /**
     * Sets which views respond to ad clicks: "all" and "content" are handled in renderNativeAd,
     * and any other value leaves only the call-to-action button clickable.
     */
    String clickableArea = "all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        Intent intent = getIntent();
        String adid = intent.getStringExtra("adid");
        String area = intent.getStringExtra("clickable_area");
        if (area != null) {
            clickableArea = area;
        }
        // Width is this many dp and height is two thirds of it, with the integer division done
        // first: 60 gives 60/3*2 = 40 dp, while 50 gives 16*2 = 32 dp.
        int closeButtonSize = intent.getIntExtra("closebutton_size", 60);
        closeButton = findViewById(R.id.close_ad);
        closeButton.setOnClickListener(this);
        AdLog.debug("close button size:" + closeButtonSize);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AdUtils.dpToPx(this,closeButtonSize),AdUtils.dpToPx(this,closeButtonSize / 3 * 2));
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.setMargins(0, AdUtils.dpToPx(this,5.0F), AdUtils.dpToPx(this,5.0F), 0);
        closeButton.setLayoutParams(params);
        if(adid != null){
            // The entry is removed right after it is read, so each cached ad is shown by one
            // activity only. The cast expects the cached object to be a FacebookInterstitialAd.
            // When no adid is passed, nothing is rendered and the activity stays open.
            interstitialAd = (FacebookInterstitialAd)AdCache.getInstance().get(adid);
            AdCache.getInstance().remove(adid);
            if(interstitialAd != null) {
                renderNativeAd(interstitialAd);
            }else{
                // With no cached ad, the same what=3 message as the close button is sent, so
                // subscribers handle it like a close.
                Message message = Message.obtain();
                message.what = 3;
                EventBus.getDefault().post(message);
                finish();
            }
        }
    }

    private void renderNativeAd(NativeAd ad) {
        // Clears any earlier view registration before the ad is registered again at the end of
        // this method.
        ad.unregisterView();
        ViewGroup adChoicesContainer = findViewById(R.id.ad_choices_container);
        RelativeLayout adUnit = findViewById(R.id.ad_unit);
        NativeAdLayout nativeAdLayout = findViewById(R.id.nativead_layout);
        AdOptionsView adOptionsView = new AdOptionsView(
                this, ad, nativeAdLayout);
        adOptionsView.setIconColor(this.getResources().getColor(R.color.ad_label_bg));
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView adIconView = findViewById(R.id.native_ad_icon);
        TextView titleView = findViewById(R.id.native_ad_title);
        MediaView coverView = findViewById(R.id.native_ad_media);
        TextView bodyView = findViewById(R.id.native_ad_body);
        bodyView.requestFocus();

        String body = ad.getAdBodyText();
        // Falls back to the social context line when the body text is null or empty.
        if (TextUtils.isEmpty(body)) {
            body = ad.getAdSocialContext();
            bodyView.setText(body);
        } else {
            bodyView.setText(body);
        }

        // Set the Text.
        titleView.setText(ad.getAdvertiserName());
        TextView adCallToAction = findViewById(R.id.native_ad_call_to_action);
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        adCallToAction.setVisibility(ad.hasCallToAction()?View.VISIBLE:View.INVISIBLE);
        adCallToAction.setText(ad.getAdCallToAction());

        // Register the views that listen for clicks, depending on the clickable area.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(adCallToAction);
        AdLog.info("clickable area:"+clickableArea);
        if(clickableArea.equals("all")||clickableArea.equals("content")){
            clickableViews.add(bodyView);
            clickableViews.add(titleView);
            clickableViews.add(adIconView);
        }
        if(clickableArea.equals("all")) {
            clickableViews.add(coverView);
        }
        ad.registerViewForInteraction(adUnit,coverView,adIconView,clickableViews);
    }

    @Override
    public void onAttachedToWindow() {
        // Attachment to the window is treated as the moment the ad is displayed.
        if(interstitialAd != null && interstitialAd.getAdListener() != null) {
            interstitialAd.getAdListener().onInterstitialDisplayed(interstitialAd);
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.close_ad) {
            Message message = Message.obtain();
            message.what = 3;
            EventBus.getDefault().post(message);
            finish();
            // finish() does not end this method, so the skip event is still logged after the
            // message is posted.
            if (interstitialAd != null) {
                AnalyticsTracker.logEvent("", "ga_ad_skip_openint", "facebook", interstitialAd.getAdId());
            }
        }
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissal is reported from onDestroy, so closing by the button and closing by back press
        // both reach the listener here.
        if(interstitialAd != null && interstitialAd.getAdListener() != null) {
            interstitialAd.getAdListener().onInterstitialDismissed(interstitialAd);
        }
    }
}
