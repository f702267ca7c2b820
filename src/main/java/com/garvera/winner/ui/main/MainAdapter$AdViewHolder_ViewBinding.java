/*
 * Connects an AdViewHolder to its inflated row. The constructor looks up the ad container by id
 * and stores it in the holder, and unbind clears that reference again.
 */
package com.garvera.winner.ui.main;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cmcm.cmgame.R;

public class MainAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private MainAdapter.AdViewHolder target;

  public MainAdapter$AdViewHolder_ViewBinding(MainAdapter.AdViewHolder target, View source) {
    this.target = target;

    target.adsView = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adsView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainAdapter.AdViewHolder target = this.target;
    // A second unbind finds target already cleared and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adsView = null;
  }
}
