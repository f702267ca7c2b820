package com.garvera.winner.jackpocket.scratchoff.engine;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.garvera.winner.jackpocket.scratchoff.ScratchController;
import com.garvera.winner.jackpocket.scratchoff.ScratchLayer;
import com.garvera.winner.jackpocket.scratchoff.engine.listener.ScratchListener;

import java.util.Collections;

/**
 * Turns touches into cleared strokes on the controller's layer and decides when enough has been
 * scratched. The work per move event is one short path and a few grid cells, so it runs on the
 * view's thread. Listener and threshold calls are posted to the view, so they run after the touch
 * event has been handled.
 */
public class ScratchEngine {
  private final ScratchController controller;
  private ScratchListener listener;
  private ScratchGrid grid;
  private boolean active = false;
  /**
   * Set by a touch that allows a progress update and cleared when that update is posted.
   */
  private boolean progressUpdatePending = false;
  private boolean hasLastPoint = false;
  private float lastX, lastY;

  public ScratchEngine(ScratchController controller) {
    this.controller = controller;
  }

  public void setListener(ScratchListener listener) {
    this.listener = listener;
  }

  public boolean isActive() {
    return active;
  }

  public void start() {
    active = true;
  }

  /**
   * Touches are ignored until the next start. Updates already posted are dropped when they run.
   * The measured area is kept, since the layer is kept too.
   */
  public void stop() {
    active = false;
    hasLastPoint = false;
    progressUpdatePending = false;
  }

  /**
   * Clears the stroke from the previous point through this event's points, with historical
   * points included, then measures the layer. Does nothing while stopped.
   */
  public void handleTouch(MotionEvent event, boolean allowProgressUpdate) {
    if (!active) {
      return;
    }
    if (allowProgressUpdate) {
      progressUpdatePending = true;
    }

    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      hasLastPoint = false;
    } else if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
      // Cancels and extra pointers clear nothing.
      if (action == MotionEvent.ACTION_CANCEL) {
        hasLastPoint = false;
      }
      return;
    }

    Path path = new Path();
    ScratchGrid grid = currentGrid();
    float radius = controller.getTouchRadius();
    for (int i = 0; i < event.getHistorySize(); i++) {
      addPoint(path, grid, radius, event.getHistoricalX(i), event.getHistoricalY(i));
    }
    addPoint(path, grid, radius, event.getX(), event.getY());

    if (action == MotionEvent.ACTION_UP) {
      hasLastPoint = false;
    }

    controller.drawPaths(Collections.singletonList(path));
    View view = controller.getView();
    if (null != view) {
      view.invalidate();
    }

    if (null != grid) {
      onMeasured(grid.getClearedRatio());
    }
  }

  /**
   * The first point of a stroke clears a dot; each later point clears the line from the previous
   * one.
   */
  private void addPoint(Path path, ScratchGrid grid, float radius, float x, float y) {
    if (hasLastPoint) {
      path.moveTo(lastX, lastY);
      path.lineTo(x, y);
    } else {
      path.moveTo(x, y);
      path.lineTo(x, y);
    }
    if (null != grid) {
      grid.addSegment(hasLastPoint ? lastX : x, hasLastPoint ? lastY : y, x, y, radius);
    }
    lastX = x;
    lastY = y;
    hasLastPoint = true;
  }

  /**
   * The grid follows the captured layer. With no layer yet there is nothing to measure. Cells are
   * half the touch radius wide.
   */
  private ScratchGrid currentGrid() {
    ScratchLayer<?> layer = controller.getLayer();
    Bitmap bitmap = null == layer ? null : layer.getBitmap();
    if (null == bitmap || bitmap.isRecycled()) {
      return null;
    }
    if (null == grid || !grid.hasSize(bitmap.getWidth(), bitmap.getHeight())) {
      grid = new ScratchGrid(bitmap.getWidth(), bitmap.getHeight(), controller.getTouchRadius() / 2);
    }
    return grid;
  }

  private void onMeasured(final double ratio) {
    if (progressUpdatePending) {
      progressUpdatePending = false;
      controller.postOnView(new Runnable() {
        @Override
        public void run() {
          ScratchListener current = listener;
          if (active && null != current) {
            current.onScratchProgress(ratio);
          }
        }
      });
    }

    if (ratio >= controller.getThreshold()) {
      controller.postOnView(new Runnable() {
        @Override
        public void run() {
          // The controller stops being scratchable once revealed, so this fires only once.
          if (active && controller.isScratchable()) {
            controller.onThresholdReached();
          }
        }
      });
    }
  }
}
