/*
 * Connects a CarouselViewHolder to its row by storing the view found under the carouselView id,
 * typed as the library CarouselView, and releases it in unbind.
 */
package com.garvera.winner.ui.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.synnapps.carouselview.CarouselView;

public class MainAdapter$CarouselViewHolder_ViewBinding implements Unbinder {
  private MainAdapter.CarouselViewHolder target;

  public MainAdapter$CarouselViewHolder_ViewBinding(MainAdapter.CarouselViewHolder target,
      View source) {
    this.target = target;

    target.carouselView = Utils.findRequiredViewAsType(source, R.id.carouselView, "field 'carouselView'", CarouselView.class);
  }

  @Override
  public void unbind() {
    MainAdapter.CarouselViewHolder target = this.target;
    // Unbinding twice fails, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carouselView = null;
  }
}
