/*
 * Adapts a held LuckPanActivity to RewardAdLoader.RewardListener: onShown and onFailed fall back
 * to the default implementations in AdListenerDefaults, and onSuccess forwards to the activity's
 * reward method.
 */
package com.garvera.winner.ui.luckpan;

import com.garvera.winner.ad.RewardAdLoader;
import com.garvera.winner.ad.RewardAdLoader.RewardListener.AdListenerDefaults;

public final class _$$Lambda$LuckPanActivity$EdXyrMqZj_B80s1wJOFBsXQo1SM implements RewardAdLoader.RewardListener {
    private final LuckPanActivity f$0;

    public _$$Lambda$LuckPanActivity$EdXyrMqZj_B80s1wJOFBsXQo1SM(LuckPanActivity luckPanActivity) {
        this.f$0 = luckPanActivity;
    }

    @Override
    public void onShown() {
        AdListenerDefaults.$default$onShown(this);
    }

    @Override
    public void onFailed() {
        AdListenerDefaults.$default$onFailed(this);
    }

    @Override
    public final void onSuccess() {
        // Success is the only callback that reaches the activity.
        this.f$0._lambda$showTaskReward$20$LuckPanActivity();
    }
}
