/*
 * Pair of display settings that FacebookNativeAdapter passes as intent extras to
 * NativeIntAdActivity.
 */
package com.garvera.winner.adlibrary.internal;

public class AdDisplayConfig {
    public String clickableArea;
    public int closeButtonSize;

    public AdDisplayConfig(String clickableArea, int closeButtonSize) {
        this.clickableArea = clickableArea;
        this.closeButtonSize = closeButtonSize;
    }
}
