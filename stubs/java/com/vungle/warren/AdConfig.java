// Stand-in for Vungle's AdConfig: play settings, which the stand-in ignores.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER, VUNGLE_MREC
    }

    public void setAdSize(AdSize size) {
    }

    public void setMuted(boolean muted) {
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }

    public void setAdOrientation(int orientation) {
    }

    public void setOrdinal(int ordinal) {
    }
}
