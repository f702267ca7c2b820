// Stand-in for NewbieGuide's Builder: collects the pages of a guide and shows it (a = show).
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public final class Builder {
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /** Names the guide; a guide with the same label that is still showing is not shown twice. */
    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public Controller show() {
        Controller controller = new Controller(activity, label, pages);
        controller.show();
        return controller;
    }

    /** show() */
    public Controller a() {
        return show();
    }
}
