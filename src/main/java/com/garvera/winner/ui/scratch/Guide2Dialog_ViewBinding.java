/*
 * Connects Guide2Dialog's @BindView fields to the views under a given root, and clears them again.
 * The constructor looks up each id in source and casts the view to the field's type. unbind then
 * sets every field to null and drops its own reference, so it can be called only once.
 * ButterKnife.bind(this) in Guide2Dialog.onCreate, which must follow setContentView, passes the
 * dialog's view tree as source.
 */
package com.garvera.winner.ui.scratch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.jackpocket.scratchoff.views.ScratchableLinearLayout;
import com.garvera.winner.widget.CustomImageView;

/**
 * Unbinder of {@link Guide2Dialog}.
 */
public class Guide2Dialog_ViewBinding implements Unbinder {
  private Guide2Dialog target;

  /**
   * Every lookup is required: a missing id or a view of the wrong class makes the lookup throw
   * IllegalStateException naming the field, so the layout must contain all 17 ids.
   */
  public Guide2Dialog_ViewBinding(Guide2Dialog target, View source) {
    this.target = target;

    target.scratchableLinearLayout = Utils.findRequiredViewAsType(source, R.id.scratch_view, "field 'scratchableLinearLayout'", ScratchableLinearLayout.class);
    target.ivReward1 = Utils.findRequiredViewAsType(source, R.id.iv_reward_1, "field 'ivReward1'", ScaleAnimationImageView.class);
    target.ivReward2 = Utils.findRequiredViewAsType(source, R.id.iv_reward_2, "field 'ivReward2'", ScaleAnimationImageView.class);
    target.ivReward3 = Utils.findRequiredViewAsType(source, R.id.iv_reward_3, "field 'ivReward3'", ScaleAnimationImageView.class);
    target.ivReward4 = Utils.findRequiredViewAsType(source, R.id.iv_reward_4, "field 'ivReward4'", ScaleAnimationImageView.class);
    target.ivReward5 = Utils.findRequiredViewAsType(source, R.id.iv_reward_5, "field 'ivReward5'", ScaleAnimationImageView.class);
    target.ivReward6 = Utils.findRequiredViewAsType(source, R.id.iv_reward_6, "field 'ivReward6'", ScaleAnimationImageView.class);
    target.ivReward7 = Utils.findRequiredViewAsType(source, R.id.iv_reward_7, "field 'ivReward7'", ScaleAnimationImageView.class);
    target.ivReward8 = Utils.findRequiredViewAsType(source, R.id.iv_reward_8, "field 'ivReward8'", ScaleAnimationImageView.class);
    target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
    target.ivCoin = Utils.findRequiredViewAsType(source, R.id.iv_coin, "field 'ivCoin'", CustomImageView.class);
    target.llReward = Utils.findRequiredViewAsType(source, R.id.ll_reward, "field 'llReward'", LinearLayout.class);
    target.mNoCardEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_no_card_empty_view, "field 'mNoCardEmptyView'", LinearLayout.class);
    target.mNineLayout = Utils.findRequiredViewAsType(source, R.id.rl_nine_layout, "field 'mNineLayout'", RelativeLayout.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.scratch_refresh_view, "field 'refreshView'", ScratchRefreshView.class);
    // These two fields are typed View, so only the presence of their views is checked, not their
    // class.
    target.scratchLayer = Utils.findRequiredView(source, R.id.scratch_layer, "field 'scratchLayer'");
    target.fingerView = Utils.findRequiredView(source, R.id.fingerView, "field 'fingerView'");
  }

  /**
   * A second call fails with IllegalStateException, since target is nulled first. Afterwards every
   * bound field of the dialog is null, so dialog code that touches those views must not run after
   * unbinding.
   */
  @Override
  public void unbind() {
    Guide2Dialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scratchableLinearLayout = null;
    target.ivReward1 = null;
    target.ivReward2 = null;
    target.ivReward3 = null;
    target.ivReward4 = null;
    target.ivReward5 = null;
    target.ivReward6 = null;
    target.ivReward7 = null;
    target.ivReward8 = null;
    target.tvCoin = null;
    target.ivCoin = null;
    target.llReward = null;
    target.mNoCardEmptyView = null;
    target.mNineLayout = null;
    target.refreshView = null;
    target.scratchLayer = null;
    target.fingerView = null;
  }
}
