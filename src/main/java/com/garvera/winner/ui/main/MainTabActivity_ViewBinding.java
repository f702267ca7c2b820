/*
 * Binds twelve views of the main tab activity to its fields when the binding is built, with no
 * click listeners. Each required lookup throws at construction if the layout lacks that id or, for
 * typed lookups, if the view has the wrong class. unbind is the matching teardown; it may run only
 * once and leaves every bound field null.
 */
package com.garvera.winner.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.ui.common.GiftBox;
import com.garvera.winner.widget.LuckyViewPager;
import com.garvera.winner.widget.RecommendLayout;

public class MainTabActivity_ViewBinding implements Unbinder {
    private MainTabActivity target;

    /**
     * source is the root searched for every id; assignments are independent, so their order does
     * not matter, but any missing view aborts the whole binding.
     */
    public MainTabActivity_ViewBinding(MainTabActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", LuckyViewPager.class);
        // The untyped lookup does no class check, so these fields receive a plain View rather than
        // a cast subtype.
        target.homeButton = Utils.findRequiredView(source, R.id.home, "field 'homeButton'");
        target.playstationButton = Utils.findRequiredView(source, R.id.playstation, "field 'playstationButton'");
        target.meButton = Utils.findRequiredView(source, R.id.me, "field 'meButton'");
        target.meDotView = Utils.findRequiredViewAsType(source, R.id.meDotView, "field 'meDotView'", TextView.class);
        target.recommendLayout = Utils.findRequiredViewAsType(source, R.id.recommend_layout, "field 'recommendLayout'", RecommendLayout.class);
        target.mOfferWallFloatingView = Utils.findRequiredView(source, R.id.floatingView, "field 'mOfferWallFloatingView'");
        target.eggCountDownTextView = Utils.findRequiredViewAsType(source, R.id.eggCountDownTextView, "field 'eggCountDownTextView'", TextView.class);
        target.mFloatingGiftBox = Utils.findRequiredViewAsType(source, R.id.giftBox, "field 'mFloatingGiftBox'", GiftBox.class);
        target.mTaskDotView = Utils.findRequiredView(source, R.id.taskDotView, "field 'mTaskDotView'");
        target.floatImageView = Utils.findRequiredViewAsType(source, R.id.float_iv, "field 'floatImageView'", ImageView.class);
        target.exitAppView = Utils.findRequiredView(source, R.id.exitAppView, "field 'exitAppView'");
    }

    @Override
    public void unbind() {
        MainTabActivity target = this.target;
        // A null target means unbind already ran, so repeated teardown is refused rather than
        // ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field leaves the activity without references to views of a layout that is
        // being torn down.
        target.mViewPager = null;
        target.homeButton = null;
        target.playstationButton = null;
        target.meButton = null;
        target.meDotView = null;
        target.recommendLayout = null;
        target.mOfferWallFloatingView = null;
        target.eggCountDownTextView = null;
        target.mFloatingGiftBox = null;
        target.mTaskDotView = null;
        target.floatImageView = null;
        target.exitAppView = null;
    }
}
