package com.garvera.winner.adlibrary;

public class AdSize2 {
    public static AdSize2 BANNER = new AdSize2(320, 90);
    public static AdSize2 LARGE_BANNER = new AdSize2(320, 50);
    public static AdSize2 FLUID = new AdSize2(-1, -2);
    public static AdSize2 SMART_BANNER = new AdSize2(-1, 50);
    public static AdSize2 MEDIUM_RECTANGLE = new AdSize2(320, 250);

    public final int width;
    public final int height;

    public AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdSize2)) {
            return false;
        }
        AdSize2 adSize = (AdSize2) other;
        return width == adSize.width && height == adSize.height;
    }
}
