/*
 * Connects each view field of ScratcherFragment to its view in the layout and clears them again,
 * following ButterKnife's Unbinder contract. The constructor looks up every id under source and
 * stores it in the matching field; Utils.findRequiredViewAsType throws when a view is missing or
 * of another type, with the field name in the message. unbind nulls the same fields and can run
 * once. The field list must match the fragment's @BindView fields, so a new view needs a line in
 * both the constructor and unbind.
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
import com.garvera.winner.jackpocket.scratchoff.views.ScratchableLinearLayout;
import com.garvera.winner.widget.CustomImageView;
import com.garvera.winner.widget.StrokeTextView;

public class ScratcherFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; set to null by unbind, which is how a repeated unbind is detected.
     */
    private ScratcherFragment target;

    /**
     * source is the root view all ids are searched under; every lookup is required, so a layout
     * lacking any of these ids fails at binding rather than later.
     */
    public ScratcherFragment_ViewBinding(ScratcherFragment target, View source) {
        this.target = target;

        target.tvMatch = Utils.findRequiredViewAsType(source, R.id.tv_match, "field 'tvMatch'", TextView.class);
        target.scratchableLinearLayout = Utils.findRequiredViewAsType(source, R.id.scratch_view, "field 'scratchableLinearLayout'", ScratchableLinearLayout.class);
        // The eight reward cells must be ScaleAnimationImageView in the layout, since the fragment
        // starts their animation on a finished card; init gathers them into nineImageViews.
        target.ivReward1 = Utils.findRequiredViewAsType(source, R.id.iv_reward_1, "field 'ivReward1'", ScaleAnimationImageView.class);
        target.ivReward2 = Utils.findRequiredViewAsType(source, R.id.iv_reward_2, "field 'ivReward2'", ScaleAnimationImageView.class);
        target.ivReward3 = Utils.findRequiredViewAsType(source, R.id.iv_reward_3, "field 'ivReward3'", ScaleAnimationImageView.class);
        target.ivReward4 = Utils.findRequiredViewAsType(source, R.id.iv_reward_4, "field 'ivReward4'", ScaleAnimationImageView.class);
        target.ivReward5 = Utils.findRequiredViewAsType(source, R.id.iv_reward_5, "field 'ivReward5'", ScaleAnimationImageView.class);
        target.ivReward6 = Utils.findRequiredViewAsType(source, R.id.iv_reward_6, "field 'ivReward6'", ScaleAnimationImageView.class);
        target.ivReward7 = Utils.findRequiredViewAsType(source, R.id.iv_reward_7, "field 'ivReward7'", ScaleAnimationImageView.class);
        target.ivReward8 = Utils.findRequiredViewAsType(source, R.id.iv_reward_8, "field 'ivReward8'", ScaleAnimationImageView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
        target.ivCoin = Utils.findRequiredViewAsType(source, R.id.iv_coin, "field 'ivCoin'", CustomImageView.class);
        target.llReward = Utils.findRequiredViewAsType(source, R.id.ll_reward, "field 'llReward'", LinearLayout.class);
        target.ivReward = Utils.findRequiredViewAsType(source, R.id.iv_reward, "field 'ivReward'", CustomImageView.class);
        target.ivMatch = Utils.findRequiredViewAsType(source, R.id.iv_match, "field 'ivMatch'", CustomImageView.class);
        target.mNoCardEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_no_card_empty_view, "field 'mNoCardEmptyView'", LinearLayout.class);
        target.mNoCardTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_crad_text_view, "field 'mNoCardTextView'", StrokeTextView.class);
        target.mNineLayout = Utils.findRequiredViewAsType(source, R.id.rl_nine_layout, "field 'mNineLayout'", RelativeLayout.class);
        target.mWinTextView = Utils.findRequiredViewAsType(source, R.id.win_text_view, "field 'mWinTextView'", StrokeTextView.class);
        // refreshView is the retry view sendEvent shows when reporting a status fails.
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.scratch_refresh_view, "field 'refreshView'", ScratchRefreshView.class);
        target.llRefer = Utils.findRequiredViewAsType(source, R.id.ll_refer, "field 'llRefer'", LinearLayout.class);
        target.referIv = Utils.findRequiredViewAsType(source, R.id.referIv, "field 'referIv'", ImageView.class);
        target.skipTv = Utils.findRequiredViewAsType(source, R.id.skipTv, "field 'skipTv'", TextView.class);
        target.downloadTv = Utils.findRequiredViewAsType(source, R.id.downloadTv, "field 'downloadTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is cleared first, so a second unbind throws instead of nulling the fields
        // again.
        ScratcherFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After these assignments the fragment no longer holds any of its views.
        target.tvMatch = null;
        target.scratchableLinearLayout = null;
        target.ivReward1 = null;
        target.ivReward2 = null;
        target.ivReward3 = null;
        target.ivReward4 = null;
        target.ivReward5 = null;
        target.ivReward6 = null;
        target.ivReward7 = null;
        target.ivReward8 = null;
        target.tvNumber = null;
        target.tvCoin = null;
        target.ivCoin = null;
        target.llReward = null;
        target.ivReward = null;
        target.ivMatch = null;
        target.mNoCardEmptyView = null;
        target.mNoCardTextView = null;
        target.mNineLayout = null;
        target.mWinTextView = null;
        target.refreshView = null;
        target.llRefer = null;
        target.referIv = null;
        target.skipTv = null;
        target.downloadTv = null;
    }
}
