/*
 * Builds the scratch-off cover for a view. Once both views are laid out, the covered view is sized
 * to match the other view, its current drawing is captured into a bitmap, and its own background
 * and children are hidden so that only the bitmap is drawn. Scratch paths are then drawn onto the
 * bitmap with a clearing paint, which erases pixels and shows what lies beneath. Clearing either
 * hides the bitmap at once or fades the view out and restores its children.
 */
package com.garvera.winner.jackpocket.scratchoff;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handles scratching.
 */
public class ScratchLayer<T extends View> {
  private WeakReference<T> viewRef; // Does not hold reference and allows GC to reclaim memory if needed
  /**
   * The controller, told the captured bitmap size once the capture succeeds.
   */
  private ScratchSizeListener listener;
  private Bitmap bitmap;
  private Canvas canvas;
  private Paint paint;
  /**
   * Set when clearing without a fade, so that draw stops drawing the bitmap.
   */
  private boolean hidden = false;

  public ScratchLayer attach(ScratchController controller, T thisView, View thatView) {
    viewRef = new WeakReference<>(thisView);
    listener = controller;

    // Without this the view skips its own drawing and the cover would never appear.
    thisView.setWillNotDraw(false);

    ScratchViewUtils.prepareView(thisView);

    paint = new Paint();
    paint.setAlpha(255);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); // Handles clearing
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setAntiAlias(true);
    paint.setStrokeWidth(controller.getTouchRadius() * 2);

    // If we have a valid layout then use it. Wait for it if necessary.
    attachWhenLaidOut(thisView, thatView);

    return this;
  }

  /**
   * Two layout waits run in order: thatView must be sized before thisView copies its size, and
   * thisView must be laid out at that new size before it is captured.
   */
  private void attachWhenLaidOut(T thisView, View thatView) {
    ScratchViewUtils.runWhenLaidOut(thatView, new Runnable() {
      @Override
      public void run() {
        matchSize(thisView, thatView);
        captureWhenReady(thisView);
      }
    });
  }

  private void matchSize(T thisView, View thatView) {
    ViewGroup.LayoutParams layoutParams = thisView.getLayoutParams();
    layoutParams.width = thatView.getWidth();
    layoutParams.height = thatView.getHeight();
    thisView.setLayoutParams(layoutParams);
  }

  private void captureWhenReady(final T view) {
    ScratchViewUtils.runWhenLaidOut(view, new Runnable() {
      @Override
      public void run() {
        captureView(view);
      }
    });
  }

  private void captureView(T view) {
    view.setDrawingCacheEnabled(true);

    view.buildDrawingCache();
    Bitmap buffer = view.getDrawingCache();

    // With no drawing cache nothing is captured: the bitmap stays null, the size listener is never
    // called, and draw and drawPaths do nothing.
    if (null == buffer) {
      return;
    }

    bitmap = Bitmap.createBitmap(buffer);
    canvas = new Canvas(bitmap);

    view.setDrawingCacheEnabled(false);

    // Removes background from thisView
    view.setBackgroundColor(0);


    // Hides the children of thisView
    hideChildren();

    // Tells the controller the cover is ready, passing the bitmap size.
    listener.onSizeChanged(bitmap.getWidth(), bitmap.getHeight());
  }

  public void draw(Canvas targetCanvas) {
    if (!hidden && null != bitmap) {
      targetCanvas.drawBitmap(bitmap, 0, 0, null);
    }
  }

  public void drawPaths(List<Path> paths) {
    if (null == bitmap) {
      return;
    }
    // Drawing is serialised on the bitmap object, so batches of paths drawn at the same time do
    // not interleave.
    synchronized (bitmap) {
      for (Path path : paths) {
        canvas.drawPath(path, paint);
      }
    }
  }

  public void reset() {
    if (null != bitmap) {
      // After a reset, draw and drawPaths do nothing until a new capture.
      bitmap.recycle();
      bitmap = null;
      canvas = null;
    }

    if (viewRef != null && viewRef.get() != null) {
      viewRef.get().clearAnimation();
    }
  }

  public void clearScratch(boolean fade) {
    // With a fade the bitmap keeps drawing while the whole view fades out over one second.
    hidden = !fade;
    if (fade) {
      fadeOutView();
    } else {
      View v = viewRef.get();
      if (v != null) {
        v.postInvalidate();
      }
    }
  }

  private void fadeOutView() {
    final View view = viewRef.get();
    if (view == null) {
      return;
    }
    AlphaAnimation animation = new AlphaAnimation(1f, 0f);
    animation.setDuration(1000);
    animation.setFillAfter(true);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
        // Once faded, the view is removed from layout and its children, hidden at capture, are
        // shown again.
        view.setVisibility(View.GONE);
        showChildren();
      }
    });
    view.startAnimation(animation);
  }

  private void hideChildren() {
    View view = viewRef.get();
    if (view == null) return;

    if (view instanceof ViewGroup) {
      ViewGroup vGroup = (ViewGroup) view;
      for (int i = 0; i < vGroup.getChildCount(); i++) {
        View v = vGroup.getChildAt(i);
        v.setVisibility(View.GONE);
      }
    }
  }

  private void showChildren() {
    View view = viewRef.get();
    if (view == null) return;

    if (view instanceof ViewGroup) {
      ViewGroup vGroup = (ViewGroup) view;
      for (int i = 0; i < vGroup.getChildCount(); i++) {
        View v = vGroup.getChildAt(i);
        v.setVisibility(View.VISIBLE);
      }
    }
  }

  public Bitmap getBitmap() {
    return bitmap;
  }
}
