// Stand-in for Pangle's TTAdConstant: only the reward scene enum is used.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
