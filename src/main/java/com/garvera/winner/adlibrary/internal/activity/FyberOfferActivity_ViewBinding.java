/*
 * Connects FyberOfferActivity's view fields to the views under a source view by id; the
 * required-view lookups fail when an id is missing or has the wrong type. The call-to-action view
 * gets a debouncing click listener that forwards to the activity's onClick, and unbind reverses
 * all of this.
 */
package com.garvera.winner.adlibrary.internal.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvera.winner.adlibrary.R;
import com.garvera.winner.adlibrary.internal.view.AdCountDownTextView;

public class FyberOfferActivity_ViewBinding implements Unbinder {

    private FyberOfferActivity target;

    /**
     * Kept so unbind can remove the click listener after the activity's field has been cleared.
     */
    private View callActionView;


    public FyberOfferActivity_ViewBinding(FyberOfferActivity target, View source) {
        this.target = target ;

        target.mAdCounDowntView = Utils.findRequiredViewAsType(source, R.id.ad_count_down_text_view, "field 'mAdCounDowntView'", AdCountDownTextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.native_ad_title, "field 'mTitle'", TextView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.native_ad_icon, "field 'mIcon'", ImageView.class);
        target.mBodyRecyclerView = Utils.findRequiredViewAsType(source, R.id.ad_coin_recycler_view, "field 'mBodyRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.native_ad_call_to_action, "field 'mCallAction' and method 'onClick'");
        target.mCallAction = Utils.castView(view, R.id.native_ad_call_to_action, "field 'mCallAction'", TextView.class);
        callActionView = view ;
        // DebouncingOnClickListener filters out rapid repeated clicks before they reach the
        // activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRatingTextView = Utils.findRequiredViewAsType(source, R.id.other_color_text_view, "field 'mRatingTextView'", TextView.class);
        target.mGreyTextView = Utils.findRequiredViewAsType(source, R.id.grey_text_view, "field 'mGreyTextView'", TextView.class);
        target.mCloseImageView = Utils.findRequiredViewAsType(source, R.id.close, "field 'mCloseImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        FyberOfferActivity target = this.target;
        // A second unbind throws; clearing target before anything else is what makes that check
        // work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdCounDowntView = null;
        target.mTitle = null;
        target.mIcon = null;
        target.mBodyRecyclerView = null;
        target.mCallAction = null;
        target.mRatingTextView = null;
        target.mGreyTextView = null;
        target.mCloseImageView = null;

        // The listener is removed through the saved view because mCallAction has already been set
        // to null.
        callActionView.setOnClickListener(null);
        callActionView = null;
    }
}
