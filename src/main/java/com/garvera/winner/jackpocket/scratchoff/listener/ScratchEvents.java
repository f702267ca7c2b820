package com.garvera.winner.jackpocket.scratchoff.listener;

/**
 * The events a screen can listen to while a card is scratched.
 */
public interface ScratchEvents {
  /**
   * Scratch progress, as passed to ScratchController#setProgressListener.
   */
  interface ScratchListener extends com.garvera.winner.jackpocket.scratchoff.engine.listener.ScratchListener {
  }
}
