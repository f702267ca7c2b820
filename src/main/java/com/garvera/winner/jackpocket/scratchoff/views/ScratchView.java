package com.garvera.winner.jackpocket.scratchoff.views;

import com.garvera.winner.jackpocket.scratchoff.ScratchController;

/**
 * A view that draws a ScratchController's layer over itself. The controller calls
 * attachController from setUp, and the view then passes every draw to ScratchController#draw.
 */
public interface ScratchView {
  void attachController(ScratchController controller);
}
