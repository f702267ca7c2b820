package com.garvera.winner.jackpocket.scratchoff.engine.listener;

/**
 * Receives the scratched share of the layer from the ScratchEngine, on the view's thread.
 */
public interface ScratchListener {
  /**
   * progress is the cleared fraction of the layer, from 0 to 1. It is reported once for each new
   * touch, after that touch's first stroke has been measured.
   */
  void onScratchProgress(double progress);
}
