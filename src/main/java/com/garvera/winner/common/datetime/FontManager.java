/*
 * Supplies three bundled typefaces from one shared instance; each is loaded from the app's assets
 * on first request and then cached in a field. It also maps a font file name to the matching
 * typeface.
 */
package com.garvera.winner.common.datetime;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.garvera.winner.common.AppGlobals;

public class FontManager {

    private Typeface akrobatBoldTypeface;
    private Typeface impactTypeface;
    private Typeface markerFeltTypeface;

    /**
     * The holder class defers creating the single instance until getInstance is first called.
     */
    private static class InstanceHolder {
        private static final FontManager INSTANCE = new FontManager();
    }

    private FontManager() {
    }

    public static FontManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Typeface getAkrobatBoldFont() {
        if (akrobatBoldTypeface == null) {
            akrobatBoldTypeface = Typeface.createFromAsset(AppGlobals.getApplication().getAssets(), "fonts/Akrobat-Bold.otf");
        }
        return akrobatBoldTypeface;
    }

    public Typeface getImpactFont() {
        if (impactTypeface == null) {
            impactTypeface = Typeface.createFromAsset(AppGlobals.getApplication().getAssets(), "fonts/impact.ttf");
        }
        return impactTypeface;
    }

    public Typeface getMarkerFeltFont() {
        if (markerFeltTypeface == null) {
            markerFeltTypeface = Typeface.createFromAsset(AppGlobals.getApplication().getAssets(), "fonts/MarkerFelt.ttf");
        }
        return markerFeltTypeface;
    }

    /**
     * Matching is exact and case-sensitive on the file name, without the fonts/ folder. Null,
     * empty or unknown names get the platform's normal default typeface; for example, "Impact.ttf"
     * falls through to the default because only "impact.ttf" matches.
     */
    public Typeface getFontByFileName(String fileName) {
        if(TextUtils.isEmpty(fileName)) {
            return Typeface.defaultFromStyle(Typeface.NORMAL);
        }
        switch (fileName) {
            case "Akrobat-Bold.otf":
                return getAkrobatBoldFont();
            case "MarkerFelt.ttf":
                return getMarkerFeltFont();
            case "impact.ttf":
                return getImpactFont();
            default:
                return Typeface.defaultFromStyle(Typeface.NORMAL);
        }
    }
}
