/*
 * Passes RewardAdLoader's success callback on to ScratcherNewActivity: onSuccess calls
 * _lambda$showTaskReward$7$ScratcherNewActivity on the instance given to the constructor.
 */
package com.garvera.winner.ui.scratch;

import com.garvera.winner.ad.RewardAdLoader;

public final class ScratcherNewActivityRewardListener implements RewardAdLoader.RewardListener {
    private final ScratcherNewActivity activity;

    public ScratcherNewActivityRewardListener(ScratcherNewActivity scratcherNewActivity) {
        this.activity = scratcherNewActivity;
    }

    @Override
    public final void onSuccess() {
        this.activity._lambda$showTaskReward$7$ScratcherNewActivity();
    }
}
