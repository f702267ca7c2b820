/*
 * Shows a cached Facebook native ad as a rewarded screen whose progress bar must fill before the
 * reward is granted and the back key works. A long-running CountDownTimer ticking every 500 ms
 * drives the bar, using elapsed time until a video starts and the video renderer's position after
 * that. The media listener, the timer and showRewardComplete share videoStarted, progressTimer and
 * the text views. Completion reveals the body, call-to-action and close button and tells the ad's
 * listener the reward is earned.
 */
package com.garvera.winner.adlibrary.internal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.DefaultMediaViewVideoRenderer;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.garvera.winner.adlibrary.R;
import com.garvera.winner.adlibrary.internal.AdCache;
import com.garvera.winner.adlibrary.internal.ads.FacebookRewardedNativeAdapter;

import java.util.ArrayList;

public class NativeRewardAdActivity extends Activity implements View.OnClickListener {

    ProgressBar progressBar ;

    /**
     * Taken from AdCache by the intent's adid and then removed from the cache; null without that
     * extra.
     */
    FacebookRewardedNativeAdapter rewardAd;

    DefaultMediaViewVideoRenderer videoRenderer;

    TextView bodyTextView, ctaTextView;

    ImageView closeView;

    /**
     * Created after bindNativeAd has installed mediaListener, which starts and cancels this same
     * timer.
     */
    CountDownTimer progressTimer;

    AdOptionsView adOptionsView;
    /**
     * Switches the tick computation from elapsed time to video position; set once playback starts
     * and never reset.
     */
    boolean videoStarted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nativereward);

        progressBar = (ProgressBar) findViewById(R.id.pb_show);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        closeView = (ImageView)findViewById(R.id.close_ad);
        closeView.setOnClickListener(this);

        String adid = getIntent().getStringExtra("adid");

        if (adid != null) {
            rewardAd = (FacebookRewardedNativeAdapter) AdCache.getInstance().get(adid);
            AdCache.getInstance().remove(adid);
            if (rewardAd == null) {
                finish();
                return;
            }

            //show ad
            videoRenderer = new DefaultMediaViewVideoRenderer(this);

            bindNativeAd(rewardAd);
            // 3,600,000 ms with 500 ms ticks. The long total only keeps the timer ticking, since
            // onFinish does nothing.
            progressTimer = new CountDownTimer(3600000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(videoStarted) {
                        // Position as a percentage of duration: 15,000 ms into a 30,000 ms video
                        // shows 50.
                        progressBar.setProgress((int) (videoRenderer.getCurrentTimeMs() * 100 / videoRenderer.getDuration()));
                    }else {
                        // without video playback, the progress fills up in 5 seconds
                        progressBar.setProgress((int) ((3600000 - millisUntilFinished) * 100 / 5000));
                        // Elapsed time is 3,600,000 minus the remaining ms. After 1,000 ms this
                        // gives 1000*100/5000 = 20, and after 5,000 ms it gives 100, which
                        // triggers completion.
                        if (progressBar.getProgress() >= 100) {
                            showRewardComplete();
                        }
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            progressTimer.start();

        }
    }

    /**
     * Reached from the timer tick and from the video completing; the listener is told
     * onRewardedVideoCompleted each time this runs.
     */
    private void showRewardComplete() {
        //progress is filled
        bodyTextView.setVisibility(View.VISIBLE);
        ctaTextView.setVisibility(View.VISIBLE);

        progressTimer.cancel();
        progressBar.setProgress(100);
        closeView.setVisibility(View.VISIBLE);
        if(rewardAd != null&& rewardAd.getListener() != null) {
            rewardAd.getListener().onRewardedVideoCompleted();
        }
    }

    private int bindNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the AdChoices icon
        ViewGroup adChoicesContainer = (ViewGroup) findViewById(R.id.ad_choices_container);
        RelativeLayout adUnit = (RelativeLayout) findViewById(R.id.ad_unit);

        adOptionsView = new AdOptionsView(this, nativeAd, (NativeAdLayout) findViewById(R.id.nativead_layout));
        adOptionsView.setIconColor(getResources().getColor(R.color.white));
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = (MediaView) findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) findViewById(R.id.native_ad_media);
        bodyTextView = (TextView) findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) findViewById(R.id.native_ad_sponsored_label);
        bodyTextView.requestFocus();

        //tune ad body,ad social context
        final String adBody = nativeAd.getAdBodyText();
        if (TextUtils.isEmpty(adBody))
            bodyTextView.setText(nativeAd.getAdSocialContext());
        else
            bodyTextView.setText(adBody);
        // The body stays hidden until showRewardComplete makes it visible.
        bodyTextView.setVisibility(View.INVISIBLE);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        ctaTextView = (TextView) findViewById(R.id.native_ad_call_to_action);
        ctaTextView.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        ArrayList<View> clickableViews = new ArrayList<>();
        // Only the call-to-action is registered as clickable here.
        clickableViews.add(ctaTextView);

        // The same renderer is read by the timer ticks for position and duration.
        nativeAdMedia.setVideoRenderer(videoRenderer);
        nativeAd.registerViewForInteraction(adUnit,nativeAdMedia, nativeAdIcon, clickableViews);

        nativeAdMedia.setListener(mediaListener);

        return videoRenderer.getDuration();
    }

    MediaViewListener mediaListener = new MediaViewListener() {
        @Override
        public void onPlay(MediaView mediaView) {
            videoStarted = true;
            // start restarts the countdown from its full length. That has no effect on progress,
            // because videoStarted now makes ticks read the video position.
            progressTimer.start();
        }

        @Override
        public void onPause(MediaView mediaView) {
            // Cancelling stops progress updates while paused; the next onPlay starts the timer
            // again.
            progressTimer.cancel();
        }

        @Override
        public void onComplete(MediaView mediaView) {
            showRewardComplete();
        }

        @Override
        public void onEnterFullscreen(MediaView mediaView) {

        }

        @Override
        public void onExitFullscreen(MediaView mediaView) {

        }

        @Override
        public void onFullscreenBackground(MediaView mediaView) {

        }

        @Override
        public void onFullscreenForeground(MediaView mediaView) {

        }

        @Override
        public void onVolumeChange(MediaView mediaView, float v) {

        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_ad) {
            // The close notification still runs after finish, since finish only schedules the end
            // of the activity.
            finish();
            notifyRewardClosed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the bar reaches 100. After that, the listener is told of the close
        // before the default back handling.
        if(progressBar.getProgress() >= 100){
            notifyRewardClosed();
           super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        super.onDestroy();
    }

    private void notifyRewardClosed() {
        if(rewardAd != null && rewardAd.getListener() != null) {
            rewardAd.getListener().onRewardedVideoClosed();
        }
    }

}
