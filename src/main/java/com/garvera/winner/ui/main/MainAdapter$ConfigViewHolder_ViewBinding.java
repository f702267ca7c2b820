/*
 * Wires a ConfigViewHolder to the views of its inflated layout. The constructor resolves each
 * required id in source and assigns the view to the holder field with the same role, checking the
 * class where the holder needs a specific type. A missing or mistyped view makes the lookup fail
 * while the holder is being built. unbind may run only once: it drops the target first, then sets
 * every bound field back to null so the holder no longer refers to the row's views.
 */
package com.garvera.winner.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.CircleProgressView;

public class MainAdapter$ConfigViewHolder_ViewBinding implements Unbinder {
  private MainAdapter.ConfigViewHolder target;

  public MainAdapter$ConfigViewHolder_ViewBinding(MainAdapter.ConfigViewHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.subTitleView = Utils.findRequiredViewAsType(source, R.id.subTitleView, "field 'subTitleView'", TextView.class);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.coverView, "field 'coverView'", ImageView.class);
    target.tagView = Utils.findRequiredViewAsType(source, R.id.tagView, "field 'tagView'", TextView.class);
    // lottoLayout, lottoTimeView, checkResultView, bigMaskView and titleLayout are declared as
    // plain View in the holder, so they are fetched without a type check.
    target.lottoLayout = Utils.findRequiredView(source, R.id.lottoLayout, "field 'lottoLayout'");
    target.lottoTimeView = Utils.findRequiredView(source, R.id.lottoTimeView, "field 'lottoTimeView'");
    target.timeView = Utils.findRequiredViewAsType(source, R.id.timeView, "field 'timeView'", TextView.class);
    target.checkResultView = Utils.findRequiredView(source, R.id.checkResultView, "field 'checkResultView'");
    target.bigMaskView = Utils.findRequiredView(source, R.id.bigMaskView, "field 'bigMaskView'");
    target.maskTitleView = Utils.findRequiredViewAsType(source, R.id.maskTitleView, "field 'maskTitleView'", TextView.class);
    target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.circleProgressView, "field 'circleProgressView'", CircleProgressView.class);
    target.titleLayout = Utils.findRequiredView(source, R.id.titleLayout, "field 'titleLayout'");
  }

  @Override
  public void unbind() {
    MainAdapter.ConfigViewHolder target = this.target;
    // Calling unbind again finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.subTitleView = null;
    target.coverView = null;
    target.tagView = null;
    target.lottoLayout = null;
    target.lottoTimeView = null;
    target.timeView = null;
    target.checkResultView = null;
    target.bigMaskView = null;
    target.maskTitleView = null;
    target.circleProgressView = null;
    target.titleLayout = null;
  }
}
