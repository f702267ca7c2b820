/*
 * Connects ScratcherNewActivity's sixteen view fields to the views in its layout and releases
 * them, following ButterKnife's Unbinder contract. Each required lookup throws if its id is
 * missing under source or the view has another type, naming the field in the message. unbind nulls
 * every field and throws IllegalStateException when called a second time.
 */
package com.garvera.winner.ui.scratch;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.LuckyViewPager;
import com.garvera.winner.widget.MergeCoinView;
import com.garvera.winner.widget.NumberAnimTextView;
import com.garvera.winner.widget.ScratchProgressView;
import com.garvera.winner.widget.TitleBar;

public class ScratcherNewActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; null once unbound, which is how a repeated unbind is detected.
     */
    private ScratcherNewActivity target;

    public ScratcherNewActivity_ViewBinding(ScratcherNewActivity target, View source) {
        this.target = target;

        // viewPager, tvBottomLeft, tvBottomRight, mCoinView and scratchProgressView use custom
        // widget types; the layout must declare those exact types or the type check in the lookup
        // fails.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", LuckyViewPager.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
        target.tvBottomLeft = Utils.findRequiredViewAsType(source, R.id.tv_bottom_left, "field 'tvBottomLeft'", NumberAnimTextView.class);
        target.tvBottomRight = Utils.findRequiredViewAsType(source, R.id.tv_bottom_right, "field 'tvBottomRight'", NumberAnimTextView.class);
        target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'mBannerContainer'", RelativeLayout.class);
        target.mCoinView = Utils.findRequiredViewAsType(source, R.id.combine_coin_view, "field 'mCoinView'", MergeCoinView.class);
        target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
        target.llLeft = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'llLeft'", LinearLayout.class);
        // everydayProgressView is bound as a plain TextView and boxGifView as an ImageView, so
        // only those class checks apply.
        target.everydayProgressView = Utils.findRequiredViewAsType(source, R.id.everydayProgressView, "field 'everydayProgressView'", TextView.class);
        target.boxGifView = Utils.findRequiredViewAsType(source, R.id.box_gif, "field 'boxGifView'", ImageView.class);
        target.scratchProgressView = Utils.findRequiredViewAsType(source, R.id.progress_box, "field 'scratchProgressView'", ScratchProgressView.class);
        // The box views bound from here (popup, close button, free-get text and label) are nulled
        // in unbind along with the rest.
        target.boxPopup = Utils.findRequiredViewAsType(source, R.id.box_popup, "field 'boxPopup'", RelativeLayout.class);
        target.boxClose = Utils.findRequiredViewAsType(source, R.id.box_close, "field 'boxClose'", ImageView.class);
        target.boxFreeGet = Utils.findRequiredViewAsType(source, R.id.box_free_get, "field 'boxFreeGet'", TextView.class);
        target.boxText = Utils.findRequiredViewAsType(source, R.id.box_text, "field 'boxText'", TextView.class);
    }

    @Override
    public void unbind() {
        ScratcherNewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any further unbind call throw.
        this.target = null;

        target.viewPager = null;
        target.titleBar = null;
        target.ll_bottom = null;
        target.tvBottomLeft = null;
        target.tvBottomRight = null;
        target.mBannerContainer = null;
        target.mCoinView = null;
        target.llRight = null;
        target.llLeft = null;
        target.everydayProgressView = null;
        target.boxGifView = null;
        target.scratchProgressView = null;
        target.boxPopup = null;
        target.boxClose = null;
        target.boxFreeGet = null;
        target.boxText = null;
    }
}
