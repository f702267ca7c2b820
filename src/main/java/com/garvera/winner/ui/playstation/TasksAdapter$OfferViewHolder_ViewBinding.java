/*
 * Connects an OfferViewHolder to its row views by resource id, and later clears those links. The
 * constructor fills each of the six fields from the source view, and unbind sets them back to null
 * so the holder no longer holds the views.
 */
package com.garvera.winner.ui.playstation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garvera.winner.R;

import butterknife.internal.Utils;

public class TasksAdapter$OfferViewHolder_ViewBinding implements Unbinder {
  private TasksAdapter.OfferViewHolder target;

  public TasksAdapter$OfferViewHolder_ViewBinding(TasksAdapter.OfferViewHolder target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field in its message, if the layout lacks that id.
    target.topBg = Utils.findRequiredView(source, R.id.topBg, "field 'topBg'");
    target.fyberLogo = Utils.findRequiredViewAsType(source, R.id.fyberLogo, "field 'fyberLogo'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
    target.greyTextView = Utils.findRequiredViewAsType(source, R.id.grey_text_view, "field 'greyTextView'", TextView.class);
    target.otherTextView = Utils.findRequiredViewAsType(source, R.id.other_color_text_view, "field 'otherTextView'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", TextView.class);
  }

  @Override
  public void unbind() {
    TasksAdapter.OfferViewHolder target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBg = null;
    target.fyberLogo = null;
    target.titleView = null;
    target.greyTextView = null;
    target.otherTextView = null;
    target.button = null;
  }
}
