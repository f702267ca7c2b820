/*
 * Binds the lotto list screen's recycler view, title bar and daily progress label into the
 * activity's fields, and nulls those fields again on unbind.
 */
package com.garvera.winner.ui.lotto;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garvera.winner.R;
import com.garvera.winner.widget.TitleBar;

public class LottoListActivity_ViewBinding implements Unbinder {
  private LottoListActivity target;

  /**
   * All three ids are required; a missing one throws, naming its field.
   */
  public LottoListActivity_ViewBinding(LottoListActivity target, View source) {
    this.target = target;

    target.mLottoRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lotto_list, "field 'mLottoRecyclerView'", RecyclerView.class);
    target.titleBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.everydayProgressView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.everydayProgressView, "field 'everydayProgressView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LottoListActivity target = this.target;
    // Unbinding twice throws here, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLottoRecyclerView = null;
    target.titleBar = null;
    target.everydayProgressView = null;
  }
}
