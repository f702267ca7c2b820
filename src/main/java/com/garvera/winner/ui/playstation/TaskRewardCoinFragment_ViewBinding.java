/*
 * Connects the fragment's scroll view, mission list layout and check-in header to its layout by id
 * from the source view. unbind clears all three so the fragment no longer holds those views.
 */
package com.garvera.winner.ui.playstation;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvera.winner.R;
import com.garvera.winner.ui.checkinview.TaskCheckInHeaderView;

public class TaskRewardCoinFragment_ViewBinding implements Unbinder {
    private TaskRewardCoinFragment target;

    public TaskRewardCoinFragment_ViewBinding(TaskRewardCoinFragment target, View source) {
        this.target = target;
        // Each lookup throws if its id is absent or the view has another type. The quoted field
        // name appears in that error.
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.missions_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
        target.missionLayout = Utils.findRequiredViewAsType(source, R.id.layout_mission_list, "field 'missionLayout'", LinearLayout.class);
        target.checkInHeaderView = Utils.findRequiredViewAsType(source, R.id.checkInHeaderView, "field 'checkInHeaderView'", TaskCheckInHeaderView.class);
    }

    @Override
    public void unbind() {
        TaskRewardCoinFragment target = this.target;
        // A repeated unbind returns here, because the first call cleared target.
        if (target == null) {
            return;
        }
        this.target = null;

        target.mNestedScrollView = null;
        target.missionLayout = null;
        target.checkInHeaderView = null;
    }

}
