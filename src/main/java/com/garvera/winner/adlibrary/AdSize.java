/*
 * An immutable width and height pair for ad slots, with preset sizes held as static fields.
 */
package com.garvera.winner.adlibrary;

public class AdSize {
    public static AdSize BANNER = new AdSize(320, 90);
    public static AdSize LARGE_BANNER = new AdSize(320, 50);
    public static AdSize FLUID = new AdSize(-1, -2);
    public static AdSize SMART_BANNER = new AdSize(-1, 50);
    public static AdSize MEDIUM_RECTANGLE = new AdSize(320, 250);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdSize)) {
            return false;
        }
        AdSize adSize = (AdSize) other;
        // Equality is by value: new AdSize(320, 250) equals MEDIUM_RECTANGLE even though they are
        // different objects.
        return width == adSize.width && height == adSize.height;
    }
}
