package com.garvera.winner.jackpocket.scratchoff.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garvera.winner.jackpocket.scratchoff.ScratchController;

/**
 * A LinearLayout whose look becomes the scratch surface. Its children are captured into the
 * layer and then hidden, and the layer is drawn over whatever is left.
 */
public class ScratchableLinearLayout extends LinearLayout implements ScratchView {
  private ScratchController controller;

  public ScratchableLinearLayout(Context context) {
    super(context);
  }

  public ScratchableLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ScratchableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * A later controller replaces the earlier one.
   */
  @Override
  public void attachController(ScratchController controller) {
    this.controller = controller;
  }

  /**
   * The layer is drawn last, over the background and children.
   */
  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);

    if (null != controller) {
      controller.draw(canvas);
    }
  }

  /**
   * Never opaque, even with a solid background, so the captured layer keeps an alpha channel and
   * scratched pixels show what lies behind.
   */
  @Override
  public boolean isOpaque() {
    return false;
  }
}
