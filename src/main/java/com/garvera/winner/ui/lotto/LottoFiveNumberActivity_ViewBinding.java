/*
 * Binds the five-number lotto screen's views into the activity's fields and sends clicks on the
 * five number text views to its single onClick handler. It keeps each number view so unbind can
 * detach it later. The constructor must run before the activity reads any bound field. unbind
 * reverses the binding once: it nulls the activity's fields and clears the click listeners.
 */
package com.garvera.winner.ui.lotto;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garvera.winner.R;
import com.garvera.winner.widget.TitleBar;

/**
 * Holds the activity only between construction and unbind; a null target means the bindings are
 * already cleared.
 */
public class LottoFiveNumberActivity_ViewBinding implements Unbinder {
  private LottoFiveNumberActivity target;

  /**
   * Each numN field keeps a clicked view so unbind can still remove its listener after the
   * activity's matching field is nulled.
   */
  private View num1View;

  private View num2View;

  private View num3View;

  private View num4View;

  private View num5View;

  /**
   * Every lookup is required: a missing id throws, naming the quoted field, so the layout must
   * contain all ten views.
   */
  public LottoFiveNumberActivity_ViewBinding(final LottoFiveNumberActivity target, View source) {
    this.target = target;

    View view;
    target.rvLotto = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_lotto, "field 'rvLotto'", RecyclerView.class);
    // Each number view is looked up once as a plain View for the listener and then cast to
    // TextView for the field; the same instance serves both.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_num1, "field 'tvNum1' and method 'onClick'");
    target.tvNum1 = butterknife.internal.Utils.castView(view, R.id.tv_num1, "field 'tvNum1'", TextView.class);
    num1View = view;
    // The debouncing listener drops a click that follows another too quickly. All five views call
    // the same onClick, which has to tell them apart by the view passed in.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_num2, "field 'tvNum2' and method 'onClick'");
    target.tvNum2 = butterknife.internal.Utils.castView(view, R.id.tv_num2, "field 'tvNum2'", TextView.class);
    num2View = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_num3, "field 'tvNum3' and method 'onClick'");
    target.tvNum3 = butterknife.internal.Utils.castView(view, R.id.tv_num3, "field 'tvNum3'", TextView.class);
    num3View = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_num4, "field 'tvNum4' and method 'onClick'");
    target.tvNum4 = butterknife.internal.Utils.castView(view, R.id.tv_num4, "field 'tvNum4'", TextView.class);
    num4View = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_num5, "field 'tvNum5' and method 'onClick'");
    target.tvNum5 = butterknife.internal.Utils.castView(view, R.id.tv_num5, "field 'tvNum5'", TextView.class);
    num5View = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The ad container id comes from the game library's resource class, not the app's R.
    target.mAdContainer = butterknife.internal.Utils.findRequiredViewAsType(source, com.cmcm.cmgame.R.id.ad_container, "field 'mAdContainer'", LinearLayout.class);
    // quickPickButton is bound as a plain View with no cast, so no type check is made on it.
    target.quickPickButton = butterknife.internal.Utils.findRequiredView(source, R.id.quickPickButton, "field 'quickPickButton'");
    target.buttonTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.buttonTextView, "field 'buttonTextView'", TextView.class);
    target.titleBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LottoFiveNumberActivity target = this.target;
    // A second unbind fails here instead of nulling an activity that is already detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLotto = null;
    target.tvNum1 = null;
    target.tvNum2 = null;
    target.tvNum3 = null;
    target.tvNum4 = null;
    target.tvNum5 = null;
    target.mAdContainer = null;
    target.quickPickButton = null;
    target.buttonTextView = null;
    target.titleBar = null;

    // Clearing the listeners stops the views from referencing the activity through the anonymous
    // click listeners.
    num1View.setOnClickListener(null);
    num1View = null;
    num2View.setOnClickListener(null);
    num2View = null;
    num3View.setOnClickListener(null);
    num3View = null;
    num4View.setOnClickListener(null);
    num4View = null;
    num5View.setOnClickListener(null);
    num5View = null;
  }
}
