/*
 * Finds the activity's views by id in the source view and assigns them to its fields. Each lookup
 * fails if the view is missing or has the wrong type. The tv_num3 view also gets a debouncing
 * click listener that forwards to the activity's onClick. unbind nulls every bound field and
 * detaches that listener, and a second call throws IllegalStateException.
 */
package com.garvera.winner.ui.lotto;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.widget.TitleBar;

public class LottoOneNumberActivity_ViewBinding implements Unbinder {
  private LottoOneNumberActivity target;

  /**
   * Kept so unbind can still remove the click listener after target.tvNum3 is nulled.
   */
  private View tvNum3View;

  public LottoOneNumberActivity_ViewBinding(final LottoOneNumberActivity target, View source) {
    this.target = target;

    View view;
    target.rvLotto = Utils.findRequiredViewAsType(source, R.id.rv_lotto, "field 'rvLotto'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_num3, "field 'tvNum3' and method 'onClick'");
    target.tvNum3 = Utils.castView(view, R.id.tv_num3, "field 'tvNum3'", TextView.class);
    tvNum3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAdContainer = Utils.findRequiredViewAsType(source, com.cmcm.cmgame.R.id.ad_container, "field 'mAdContainer'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mFiveBallView = Utils.findRequiredViewAsType(source, R.id.lotto_five_ball, "field 'mFiveBallView'", LottoBallView.class);
    target.quickPickButton = Utils.findRequiredView(source, R.id.quickPickButton, "field 'quickPickButton'");
    target.buttonTextView = Utils.findRequiredViewAsType(source, R.id.buttonTextView, "field 'buttonTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LottoOneNumberActivity target = this.target;
    // target is cleared right after this check, which makes unbind work only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLotto = null;
    target.tvNum3 = null;
    target.mAdContainer = null;
    target.titleBar = null;
    target.mFiveBallView = null;
    target.quickPickButton = null;
    target.buttonTextView = null;

    tvNum3View.setOnClickListener(null);
    tvNum3View = null;
  }
}
