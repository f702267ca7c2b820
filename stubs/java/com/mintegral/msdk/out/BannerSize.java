// Stand-in for Mintegral's BannerSize: a size type with a width and height.
package com.mintegral.msdk.out;

public class BannerSize {
    private final int type;
    private final int width;
    private final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
