package com.garvera.winner.jackpocket.scratchoff;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Small view helpers shared by the controller and the layer.
 */
public class ScratchViewUtils {

  private ScratchViewUtils() {}

  /**
   * Runs the runnable now if the view already has a size and no pending layout. Otherwise it runs
   * once, on the first global layout after which the view has a size.
   */
  public static void runWhenLaidOut(final View view, final Runnable runnable) {
    if (isLaidOut(view)) {
      runnable.run();
      return;
    }

    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (!isLaidOut(view)) {
          return;
        }
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        runnable.run();
      }
    });
  }

  /**
   * Converts dp to whole pixels, so 40 becomes 120 on a 3x screen.
   */
  public static int toPixels(Context context, int dp) {
    return Math.round(TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
  }

  /**
   * True only while the view and all its parents are visible and it is attached to a window.
   */
  public static boolean isViewVisible(View view) {
    return view.isShown();
  }

  /**
   * Readies a view for capture. The drawing cache then keeps an alpha channel, so cleared pixels
   * turn transparent instead of black.
   */
  public static void prepareView(View view) {
    view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
    view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
  }

  private static boolean isLaidOut(View view) {
    return view.getWidth() > 0 && view.getHeight() > 0 && !view.isLayoutRequested();
  }
}
