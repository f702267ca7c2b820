/*
 * Looks up each view of the wheel screen's layout by resource id and assigns it to the matching
 * field of LuckPanActivity, using ButterKnife's helper methods. All lookups run once in the
 * constructor, so the activity's view fields can be used only after this binding has been built
 * from the root of the inflated layout. Unbinding drops the reference to the activity but leaves
 * every assigned view field in place.
 */
package com.garvera.winner.ui.luckpan;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.BoxProgressView;
import com.garvera.winner.widget.CountDownTextView;
import com.garvera.winner.widget.MergeCoinView;
import com.garvera.winner.widget.NumberAnimTextView;
import com.garvera.winner.widget.TitleBar;

/**
 * Keeps the bound activity only so that unbind can release it; each instance serves one activity
 * and one root view.
 */
public class LuckPanActivity_ViewBinding implements Unbinder {
    private LuckPanActivity target;

    /**
     * view is the root searched for every id. Each lookup is required, so a missing id, or a view
     * of another class, fails here with the quoted field name in the error instead of leaving a
     * null field for later.
     */
    public LuckPanActivity_ViewBinding(LuckPanActivity activity, View view) {
        this.target = activity;
        activity.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        activity.luckPanLayout = Utils.findRequiredViewAsType(view, R.id.luckpan_layout, "field 'luckPanLayout'", LuckPanLayout.class);
        activity.mRotatePan = Utils.findRequiredViewAsType(view, R.id.rotatePan, "field 'mRotatePan'", TurntableView.class);
        activity.mGoButton = Utils.findRequiredViewAsType(view, R.id.go, "field 'mGoButton'", ImageView.class);
        activity.mCountDownTextView = Utils.findRequiredViewAsType(view, R.id.luck_pan_count_down_text_view, "field 'mCountDownTextView'", CountDownTextView.class);
        // Bound as a plain View with no cast, so the layout may use any view type here; the same
        // holds for costCoinButton, layoutCostView, watchAdPlayIconView and maskView.
        activity.mFreePlayButton = Utils.findRequiredView(view, R.id.free_play_button, "field 'mFreePlayButton'");
        activity.mCoinButtomLayout = Utils.findRequiredViewAsType(view, R.id.bottom_reward, "field 'mCoinButtomLayout'", LinearLayout.class);
        activity.tvBottomLeft = Utils.findRequiredViewAsType(view, R.id.tv_bottom_left, "field 'tvBottomLeft'", NumberAnimTextView.class);
        activity.tvBottomRight = Utils.findRequiredViewAsType(view, R.id.tv_bottom_right, "field 'tvBottomRight'", NumberAnimTextView.class);
        activity.llRight = Utils.findRequiredViewAsType(view, R.id.ll_right, "field 'llRight'", LinearLayout.class);
        activity.llLeft = Utils.findRequiredViewAsType(view, R.id.ll_left, "field 'llLeft'", LinearLayout.class);
        activity.costCoinButton = Utils.findRequiredView(view, R.id.cost_coin_button, "field 'costCoinButton'");
        activity.mCountDownLayout = Utils.findRequiredViewAsType(view, R.id.count_down_layout, "field 'mCountDownLayout'", LinearLayout.class);
        activity.mCoinView = Utils.findRequiredViewAsType(view, R.id.combine_coin_view, "field 'mCoinView'", MergeCoinView.class);
        activity.costCoinView = Utils.findRequiredViewAsType(view, R.id.cost_coin_text, "field 'costCoinView'", TextView.class);
        activity.layoutCostView = Utils.findRequiredView(view, R.id.cost_coins_line_layout, "field 'layoutCostView'");
        activity.watchAdPlayIconView = Utils.findRequiredView(view, R.id.watch_ad_icon, "field 'watchAdPlayIconView'");
        activity.maskView = Utils.findRequiredView(view, R.id.v_mask, "field 'maskView'");
        activity.everydayProgressView = Utils.findRequiredViewAsType(view, R.id.everydayProgressView, "field 'everydayProgressView'", TextView.class);
        // This id comes from the com.cmcm.cmgame R class rather than the app's own, so a view with
        // that library's id must be present in the inflated tree.
        activity.mAdContainer = Utils.findRequiredViewAsType(view, com.cmcm.cmgame.R.id.ad_container, "field 'mAdContainer'", FrameLayout.class);
        activity.boxGifView = Utils.findRequiredViewAsType(view, R.id.box_gif, "field 'boxGifView'", ImageView.class);
        activity.boxProgressView = Utils.findRequiredViewAsType(view, R.id.progress_box, "field 'boxProgressView'", BoxProgressView.class);
        activity.boxPopup = Utils.findRequiredViewAsType(view, R.id.box_popup, "field 'boxPopup'", RelativeLayout.class);
        activity.boxClose = Utils.findRequiredViewAsType(view, R.id.box_close, "field 'boxClose'", ImageView.class);
        activity.boxFreeGet = Utils.findRequiredViewAsType(view, R.id.box_free_get, "field 'boxFreeGet'", TextView.class);
        activity.boxText = Utils.findRequiredViewAsType(view, R.id.box_text, "field 'boxText'", TextView.class);
    }

    @Override
    public void unbind() {
        // Clears only the activity reference; the views already written into the activity's fields
        // are not reset, and a second call just assigns null again.
        target = null;
    }
}
