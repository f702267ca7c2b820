package com.garvera.winner.jackpocket.scratchoff;

import android.content.Context;
import android.view.View;

import com.garvera.winner.jackpocket.scratchoff.engine.listener.ScratchListener;

/**
 * The ScratchController as the scratch screens use it: a listener for the scratched share, a
 * callback for completion and attach(layout, behindView). Every setter returns this type, so a
 * chain that starts here stays a ScratchoffController.
 */
public class ScratchoffController extends ScratchController {

  /**
   * Receives the scratched share of the card, from 0 to 1, once per new touch.
   */
  public interface ThresholdChangedListener {
    void onThresholdChanged(double ratio);
  }

  public ScratchoffController(Context context) {
    super(context);
  }

  /**
   * null removes the listener.
   */
  public ScratchoffController setThresholdChangedListener(final ThresholdChangedListener listener) {
    setProgressListener(null == listener ? null : new ScratchListener() {
      @Override
      public void onScratchProgress(double progress) {
        listener.onThresholdChanged(progress);
      }
    });
    return this;
  }

  /**
   * Runs once the threshold is reached, after the layer has started to clear when clearing is on.
   */
  public ScratchoffController setCompletionCallback(Runnable completionCallback) {
    setOnRevealed(completionCallback);
    return this;
  }

  /**
   * layout is the scratch surface, and behindView is the content it covers and copies the size
   * of.
   */
  @Override
  public ScratchoffController attach(View layout, View behindView) {
    super.attach(layout, behindView);
    return this;
  }

  @Override
  public ScratchoffController setThreshold(double threshold) {
    super.setThreshold(threshold);
    return this;
  }

  @Override
  public ScratchoffController setClearOnThreshold(boolean clearOnThreshold) {
    super.setClearOnThreshold(clearOnThreshold);
    return this;
  }

  @Override
  public ScratchoffController setFadeOnClear(boolean fadeOnClear) {
    super.setFadeOnClear(fadeOnClear);
    return this;
  }

  @Override
  public ScratchoffController setTouchRadius(Context context, int radius) {
    super.setTouchRadius(context, radius);
    return this;
  }
}
