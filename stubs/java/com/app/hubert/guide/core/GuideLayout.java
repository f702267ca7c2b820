// Stand-in for NewbieGuide's guide view: dims the screen except the highlighted views, shows the page layout and takes the clicks.
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

final class GuideLayout extends FrameLayout {
    private static final int DIM = 0xB3000000;

    private final GuidePage page;
    private final Controller controller;
    private final List<View> holes = new ArrayList<>();
    private final List<RectF> rects = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private View content;

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.page = page;
        this.controller = controller;
        setWillNotDraw(false);
        setClickable(true); // the page is modal: touches do not reach the activity below
        setOnClickListener(v -> {
            if (page.isEverywhereCancelable()) controller.next();
        });
        // The dim colour is fixed in this stub, whereas NewbieGuide lets each page set its own
        // background colour.
        paint.setColor(DIM);
        path.setFillType(Path.FillType.EVEN_ODD);
        if (page.getLayoutRes() != 0) {
            content = LayoutInflater.from(context).inflate(page.getLayoutRes(), this, false);
            addView(content);
        }
        for (GuidePage.HighLight highLight : page.getHighLights()) {
            View hole = new View(context);
            hole.setOnClickListener(v -> {
                if (highLight.options != null && highLight.options.getOnClickListener() != null) {
                    highLight.options.getOnClickListener().onClick(v);
                } else {
                    controller.next();
                }
            });
            holes.add(hole);
            rects.add(new RectF());
            addView(hole, new LayoutParams(0, 0));
        }
    }

    /** Called once the layout is attached, so the listener can position its views. */
    void inflated() {
        if (content != null && page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onLayoutInflated(content, controller);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] self = new int[2];
        int[] target = new int[2];
        getLocationInWindow(self);
        List<GuidePage.HighLight> highLights = page.getHighLights();
        for (int i = 0; i < holes.size(); i++) {
            View view = highLights.get(i).view;
            view.getLocationInWindow(target);
            int x = target[0] - self[0];
            int y = target[1] - self[1];
            holes.get(i).layout(x, y, x + view.getWidth(), y + view.getHeight());
            rects.get(i).set(x, y, x + view.getWidth(), y + view.getHeight());
        }
        invalidate();
    }

    /**
     * Every hole is drawn as a rectangle with rounded corners, unlike NewbieGuide, which also
     * offers circle and oval highlight shapes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        List<GuidePage.HighLight> highLights = page.getHighLights();
        for (int i = 0; i < rects.size(); i++) {
            float round = highLights.get(i).round;
            path.addRoundRect(rects.get(i), round, round, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }
}
