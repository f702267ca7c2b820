// Stand-in for NewbieGuide's Controller: puts the guide's pages one after another over the activity's decor view and removes them (b = remove).
package com.app.hubert.guide.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public final class Controller {
    private final Activity activity;
    private final String label;
    private final List<GuidePage> pages;
    private GuideLayout current;
    private int index = -1;

    Controller(Activity activity, String label, List<GuidePage> pages) {
        this.activity = activity;
        this.label = label;
        this.pages = new ArrayList<>(pages);
    }

    void show() {
        if (activity == null || activity.isFinishing() || pages.isEmpty()) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only a guide with this label that is still attached blocks a new one; unlike
        // NewbieGuide, no show count is stored, so a label shown before is shown again.
        if (label != null && decor.findViewWithTag(label) instanceof GuideLayout) return;
        showPage(0);
    }

    /** Shows the next page, or removes the guide after the last one. */
    void next() {
        showPage(index + 1);
    }

    private void showPage(int page) {
        detach();
        index = page;
        if (page >= pages.size()) return;
        current = new GuideLayout(activity, pages.get(page), this);
        current.setTag(label);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current.inflated();
    }

    public void remove() {
        detach();
        index = pages.size();
    }

    /** remove() */
    public void b() {
        remove();
    }

    private void detach() {
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }
}
