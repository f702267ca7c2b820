/*
 * Binds a HomeEggViewHolder to the same thirteen-view card layout used by the Get5000 and main
 * card rows. Each required id is resolved in source and cast to the field's class, and
 * construction fails if any is missing. unbind must be called at most once: it clears target
 * before nulling every field, so a repeated call hits the null check.
 */
package com.garvera.winner.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.StrokeTextView;

public class MainAdapter$HomeEggViewHolder_ViewBinding implements Unbinder {
  private MainAdapter.HomeEggViewHolder target;

  public MainAdapter$HomeEggViewHolder_ViewBinding(MainAdapter.HomeEggViewHolder target,
      View source) {
    this.target = target;

    target.rvWhole = Utils.findRequiredViewAsType(source, R.id.rv_whole, "field 'rvWhole'", RelativeLayout.class);
    target.tvMatch = Utils.findRequiredViewAsType(source, R.id.tv_match, "field 'tvMatch'", TextView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivScratcherBg = Utils.findRequiredViewAsType(source, R.id.iv_scratcher_bg, "field 'ivScratcherBg'", ImageView.class);
    target.ivMatch = Utils.findRequiredViewAsType(source, R.id.iv_match, "field 'ivMatch'", ImageView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.ivReward = Utils.findRequiredViewAsType(source, R.id.iv_reward, "field 'ivReward'", ImageView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", AppCompatTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.llLotto = Utils.findRequiredViewAsType(source, R.id.ll_lotto, "field 'llLotto'", LinearLayout.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.checkResultView = Utils.findRequiredViewAsType(source, R.id.checkResultView, "field 'checkResultView'", ImageView.class);
    // HomeEggViewHolder passes this view to the adapter on each bind, and the egg countdown writes
    // the sleep time into it as hours, minutes and seconds.
    target.get5000CountDownView = Utils.findRequiredViewAsType(source, R.id.get5000CountDownView, "field 'get5000CountDownView'", StrokeTextView.class);
  }

  @Override
  public void unbind() {
    MainAdapter.HomeEggViewHolder target = this.target;
    // Throws on a second call, since the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWhole = null;
    target.tvMatch = null;
    target.ivBg = null;
    target.ivScratcherBg = null;
    target.ivMatch = null;
    target.llBottom = null;
    target.ivReward = null;
    target.tvNumber = null;
    target.tvTime = null;
    target.llLotto = null;
    target.tvResult = null;
    target.checkResultView = null;
    target.get5000CountDownView = null;
  }
}
