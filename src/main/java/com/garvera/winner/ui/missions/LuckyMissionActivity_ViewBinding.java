/*
 * Binds the two views LuckyMissionActivity reads by id. The constructor looks up both through
 * Butter Knife, which throws when a view is absent or of another type. Unbind nulls both fields.
 */
package com.garvera.winner.ui.missions;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;

public class LuckyMissionActivity_ViewBinding implements Unbinder {
  private LuckyMissionActivity target;

  public LuckyMissionActivity_ViewBinding(LuckyMissionActivity target, View source) {
    this.target = target;

    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.missions_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    target.missionLayout = Utils.findRequiredViewAsType(source, R.id.layout_mission_list, "field 'missionLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LuckyMissionActivity target = this.target;
    // The target is nulled below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNestedScrollView = null;
    target.missionLayout = null;

  }
}
