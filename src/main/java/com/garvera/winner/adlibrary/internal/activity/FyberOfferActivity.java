/*
 * Full-screen activity that shows a cached offer. It reads an ad id from the launching intent,
 * looks the offer up in AdCache, and fills the title, icon, reward label, difficulty badge and a
 * timeline of description steps. Tapping the call-to-action opens the offer's link. The same
 * population runs from onCreate and onNewIntent, so a reused instance is refilled from the newest
 * intent. canClose gates the back key: the "offer" id starts a countdown that allows closing when
 * it finishes, while "offerCustom" allows closing at once.
 */
package com.garvera.winner.adlibrary.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.garvera.winner.adlibrary.R;
import com.garvera.winner.adlibrary.util.AdUtils;
import com.garvera.winner.adlibrary.util.DeviceInfo;
import com.garvera.winner.adlibrary.internal.AdCache;
import com.garvera.winner.adlibrary.internal.AdLog;
import com.garvera.winner.adlibrary.internal.offerwall.FyberOffer;
import com.garvera.winner.adlibrary.internal.view.AdCountDownTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * this is offer ad showing activity.
 */
public class FyberOfferActivity extends Activity {

    @BindView(R.id.ad_count_down_text_view)
    AdCountDownTextView mAdCounDowntView;
    @BindView(R.id.native_ad_title)
    TextView mTitle;
    @BindView(R.id.native_ad_icon)
    ImageView mIcon;
    @BindView(R.id.ad_coin_recycler_view)
    RecyclerView mBodyRecyclerView;
    @BindView(R.id.native_ad_call_to_action)
    TextView mCallAction;
    @BindView(R.id.other_color_text_view)
    TextView mRatingTextView;
    @BindView(R.id.grey_text_view)
    TextView mGreyTextView;
    @BindView(R.id.close)
    ImageView mCloseImageView;

    private AdTimeLineAdapter adapter;
    /**
     * Set false at the start of every populate, and set true either when the countdown finishes or
     * in the offerCustom branch; read by onKeyDown.
     */
    private boolean canClose;

    /**
     * Kept across populates: if a new intent has no adid, the previously loaded offer is shown
     * again.
     */
    FyberOffer offer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fyber_offer);
        ButterKnife.bind(this);
        populateOffer();
        mAdCounDowntView.setOnFinishListener(new AdCountDownTextView.CountDownFinishListener() {
            @Override
            public void onFinish() {
                canClose = true;
                mCloseImageView.setVisibility(View.VISIBLE);
                mAdCounDowntView.setVisibility(View.GONE);
            }
        });

        mCloseImageView.setOnClickListener(view -> onCloseClick(view));
    }

    private void onCloseClick(View ignored) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets populateOffer read the new extras through getIntent.
        setIntent(intent);
        populateOffer();
    }

    private void populateOffer() {
        canClose = false;

        Intent intent = getIntent();
        if(intent == null) return;

        String adid = intent.getStringExtra("adid");
        if (adid != null) {

            // Any ad id is looked up, but only the two ids below change the close controls. Other
            // ids keep whatever visibility the layout or a previous populate left, with canClose
            // false.
            offer = (FyberOffer) AdCache.getInstance().get(adid);

            if(adid.equals("offer")) {
                mCloseImageView.setVisibility(View.GONE);
                mAdCounDowntView.setVisibility(View.VISIBLE);
                mAdCounDowntView.init(5);
                mAdCounDowntView.start();
            }else if (adid.equals("offerCustom")) {
                mCloseImageView.setVisibility(View.VISIBLE);
                mAdCounDowntView.setVisibility(View.GONE);
                canClose = true;
            }
        }

        // Covers both a missing cache entry and an intent with no adid when nothing was loaded
        // before.
        if(offer == null) {
            finish();
            return ;
        }

        mTitle.setText(offer.getTitle());
        mCallAction.setText(offer.getCallAction());
        Glide.with(FyberOfferActivity.this).load(offer.getImage()).transform(new RoundedCorners(AdUtils.dpToPx(this, 10.0F)))
                        .placeholder(R.mipmap.ic_offer_logo)
                        .error(R.mipmap.ic_offer_logo)
                        .into(mIcon);


        offer.onImpression();
        // Overwrites the call-to-action text set above with the formatted reward.
        mCallAction.setText(getString(R.string.get_coins, DeviceInfo.formatNumber(offer.getReward())));


        updateDifficultyLabel();
        // A new adapter is created on each populate, so this must run before the description is
        // handed to the adapter below.
        setupRecycler();
        AdLog.debug("native ad offer:"+offer.toString());
        adapter.setmAdContents(splitDescription(offer.getDesc()));
    }

    /**
     * Splits on CRLF and drops empty pieces: "Install\r\n\r\nOpen" gives ["Install", "Open"]. Text
     * without CRLF comes back as a one-element array. desc must be non-null.
     */
    private String[] splitDescription(String desc) {
        if(desc.contains("\r\n")) {
            List<String> contents = new ArrayList<>(Arrays.asList(desc.split("\\r\\n")));
            for (Iterator<String> iterator = contents.iterator(); iterator.hasNext(); ) {
                String s = iterator.next();
                if(s.contains("\r\n") || s.equals(""))
                    iterator.remove();
            }

            return contents.toArray(new String[0]);
        }

        return new String[]{desc};
    }

    private void updateDifficultyLabel() {

        int amounttime = offer.getAmountTime();
        // Badge thresholds: 1800 or less is easy, 1801 to 3599 is medium, and 3600 or more is
        // hard. For example, 2400 shows medium.
        if(amounttime <= 1800) {
            mRatingTextView.setText(R.string.easy);
            mRatingTextView.setBackgroundResource(R.drawable.shape_easy_bg);
        }else if (amounttime < 3600){
            mRatingTextView.setText(R.string.medium);
            mRatingTextView.setBackgroundResource(R.drawable.shape_medium);

        }else {
            mRatingTextView.setText(R.string.hard);
            mRatingTextView.setBackgroundResource(R.drawable.shape_hard_bg);
        }

        if(offer.isFree()){
            mGreyTextView.setVisibility(View.VISIBLE);
        }else {
            mGreyTextView.setVisibility(View.GONE);
        }
    }

    private void setupRecycler() {
        mBodyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdTimeLineAdapter(this);

        mBodyRecyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.native_ad_call_to_action)
    public void onClick(View view) {
        offer.onClicked();
        if(offer != null)
        openLink(offer.getLink());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the close to the offer only if one was loaded.
        if(offer != null) offer.onClosed();
        if(mAdCounDowntView != null) {
            mAdCounDowntView.setOnFinishListener(null);
            mAdCounDowntView.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When closing is allowed, the activity finishes and false is returned, so the event is
        // not consumed. Before that, returning true swallows the back key. Other keys get the
        // default handling.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                AdLog.debug("key: "+canClose);
                if(canClose) finish();
                return !canClose;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openLink(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
