/*
 * Connects a ScrollViewHolder to its row by storing the view under the carouselView id, here typed
 * as the app's NewCarouselView rather than the library carousel, and releases it in unbind.
 */
package com.garvera.winner.ui.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.NewCarouselView;

public class MainAdapter$ScrollViewHolder_ViewBinding implements Unbinder {
  private MainAdapter.ScrollViewHolder target;

  public MainAdapter$ScrollViewHolder_ViewBinding(MainAdapter.ScrollViewHolder target,
      View source) {
    this.target = target;

    target.carouselView = Utils.findRequiredViewAsType(source, R.id.carouselView, "field 'carouselView'", NewCarouselView.class);
  }

  @Override
  public void unbind() {
    MainAdapter.ScrollViewHolder target = this.target;
    // A repeated unbind throws because target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carouselView = null;
  }
}
