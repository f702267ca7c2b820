package com.garvera.winner.jackpocket.scratchoff;

/**
 * Called when the size of our view is determined and positioned after measure
 */
public interface ScratchSizeListener {
  /**
   * w and h are the pixel size of the captured layer. The controller uses w * h as the scratchable
   * area.
   */
  void onSizeChanged(int w, int h);
}
