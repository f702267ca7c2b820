package com.garvera.winner.jackpocket.scratchoff;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.garvera.winner.R;
import com.garvera.winner.jackpocket.scratchoff.engine.ScratchEngine;
import com.garvera.winner.jackpocket.scratchoff.engine.listener.ScratchListener;
import com.garvera.winner.jackpocket.scratchoff.views.ScratchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This handles the lifecycle of the scratching process.
 * This helps attach a ScratchView to a View in order to handle the scratching. This
 * controller is an "all in one" solution for handling scratchers.
 */
public class ScratchController implements OnTouchListener, ScratchSizeListener {
  /**
   * Both views are held weakly. Once a view is gone, most calls find null and do nothing, but
   * setUp throws.
   */
  private WeakReference<View> viewRef = new WeakReference<>(null);
  private WeakReference<View> overlayRef = new WeakReference<>(null);
  private boolean revealed = false, touchEnabled = true;
  /**
   * The fraction of the area, from 0 to 1, that must be scratched. The constructor replaces it
   * with the resource percent divided by 100, so 65 becomes 0.65.
   */
  private double threshold = 0.65;
  private boolean clearOnThreshold = true, fadeOnClear = true;
  private ScratchLayer layer;
  private ScratchEngine engine;
  private ScratchListener progressListener;
  private Runnable onRevealed;
  private int touchRadius, area;
  private long lastTouchTime = 0;
  private List<OnTouchListener> touchListeners = new ArrayList<OnTouchListener>();

  public ScratchController(Context context) {
    this(context, null);
  }

  public ScratchController(Context context, Runnable onFullyRevealed) {
    this.onRevealed = onFullyRevealed;

    touchRadius = (int) context.getResources().getDimension(R.dimen.scratch__touch_radius);
    threshold = (double) context.getResources().getInteger(R.integer.scratch__threshold_percent) / 100;
    clearOnThreshold = context.getResources().getBoolean(R.bool.scratch__clear_on_threshold_reached);
    fadeOnClear = context.getResources().getBoolean(R.bool.scratch__fade_on_clear);
  }

  /**
   * thisView is the scratch surface, and thatView is the view whose size it copies. A running
   * engine is stopped before the views change.
   */
  public ScratchController attach(View thisView, View thatView) {
    cancelPending();
    viewRef = new WeakReference<>(thisView);
    overlayRef = new WeakReference<>(thatView);
    return setUp();
  }

  /**
   * Attaches the scratch layer, touch handling and scratch engine to the current view.
   */
  public ScratchController setUp() {
    View view = viewRef.get();
    if (view == null) {
      throw new IllegalStateException("Cannot attach to a null View! Ensure you call attach(View, View) with valid Views!");
    }

    cancelPending();

    if (null != view) {
      view.clearAnimation();
      view.setVisibility(View.VISIBLE);
      view.invalidate();
      // Each setUp creates a new layer that replaces any earlier one.
      layer = new ScratchLayer().attach(this, view, overlayRef.get());
      view.setOnTouchListener(this);
    }

    if (null != engine) {
      engine = null;
    }
    // Each setUp also creates a new engine. The stored progress listener is passed on so it
    // survives re-attaching.
    engine = new ScratchEngine(this);
    engine.setListener(progressListener);

    if (view instanceof ScratchView) {
      ((ScratchView) view).attachController(this);
    }

    return this;
  }

  /**
   * Receives notice when the view has had its size/measurement is determined so we can predict touch areas
   */
  @Override
  public void onSizeChanged(int w, int h) {
    // The area is in pixels, so 300x200 gives 60000. Reveal state is reset so a recaptured surface
    // can be scratched again.
    area = w * h;
    touchEnabled = true;
    revealed = false;
  }

  /**
   * Extra touch listeners receive every event, even while scratching is disabled, and their return
   * values are ignored.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Let's not eat touch events from other onTouchListeners
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      beginScratch();
    }

    for (OnTouchListener listener : touchListeners) {
      listener.onTouch(view, event);
    }

    // Once clear() has disabled touch, returning false lets other handlers take the event.
    if (!touchEnabled) {
      return false;
    }

    // Progress updates are allowed only on ACTION_DOWN.
    engine.handleTouch(
        event,                    // The motion event
        event.getAction() == MotionEvent.ACTION_DOWN // Allow updating of progress when a new touch occurs
        );
    lastTouchTime = System.currentTimeMillis();

    return true;
  }

  /**
   * Draws the scratch as necessary.
   * Should be called from the host View's draw() method
   */
  public void draw(Canvas canvas) {
    if (null != layer) {
      layer.draw(canvas);
    }
  }


  public ScratchController beginScratch() {
    continueScratch();
    return this;
  }

  /**
   * Resets and cancels any triggered scratching.
   */
  public ScratchController reset() {
    cancelPending();
    if (null != layer) {
      layer.reset();
    }

    return this;
  }

  /**
   * Triggered after the scratch engine decides we have revealed enough of the view
   * @see ScratchEngine
   */
  public void onThresholdReached() {
    // clear() runs before the onRevealed callback, so the callback sees touch already disabled.
    revealed = true;
    if (clearOnThreshold) {
      clear();
    }

    if (onRevealed != null) {
      onRevealed.run();
    }
  }

  /**
   * This is called inside onThresholdReached and is autoinvoked if we set clearOnThreshold to true. If we set this to false then use this to clear the scratch surface.
   *
   * @see ScratchController#setClearOnThreshold(boolean)
   */
  public ScratchController clear() {
    // Touch is disabled first so later touches return false and continueScratch starts no engine.
    touchEnabled = false;
    if (null != layer) {
      layer.clearScratch(fadeOnClear);
    }
    cancelPending();
    return this;
  }


  public View getView() {
    return viewRef.get();
  }

  public ScratchController setThreshold(double threshold) {
    this.threshold = threshold;
    return this;
  }

  public ScratchController setClearOnThreshold(boolean clearOnThreshold) {
    this.clearOnThreshold = clearOnThreshold;
    return this;
  }

  public ScratchController setFadeOnClear(boolean fadeOnClear) {
    this.fadeOnClear = fadeOnClear;
    return this;
  }

  /**
   * The radius is converted to pixels. The paint width is read only in attach, so a change takes
   * effect on the next setUp.
   */
  public ScratchController setTouchRadius(Context context, int radius) {
    touchRadius = ScratchViewUtils.toPixels(context, radius);
    return this;
  }

  public ScratchController setOnRevealed(Runnable onRevealed) {
    this.onRevealed = onRevealed;
    return this;
  }

  public ScratchController setProgressListener(ScratchListener progressListener) {
    this.progressListener = progressListener;
    if (null != engine) {
      engine.setListener(this.progressListener);
    }
    return this;
  }

  public void drawPaths(List<Path> paths) {
    if (null != layer) {
      layer.drawPaths(paths);
    }
  }

  public double getThreshold() {
    return threshold;
  }

  public int getTouchRadius() {
    return touchRadius;
  }

  /**
   * Scratchable only while not yet revealed and while the view still exists and is visible.
   */
  public boolean isScratchable() {
    return !revealed && viewRef.get() != null && ScratchViewUtils.isViewVisible(viewRef.get());
  }

  /**
   * Starts the engine only when touch is on and it is not already running, so repeated ACTION_DOWN
   * events do not start it twice.
   */
  private void continueScratch() {
    if (touchEnabled && null != engine && !engine.isActive()) {
      engine.start();
    }
  }

  private void cancelPending() {
    if (null != engine && engine.isActive()) {
      engine.stop();
    }
  }

  public ScratchLayer getLayer() {
    return layer;
  }

  /**
   * Does nothing once the view is gone.
   */
  public void postOnView(Runnable runnable) {
    View view = viewRef.get();
    if (view != null) {
      view.post(runnable);
    }
  }
}
