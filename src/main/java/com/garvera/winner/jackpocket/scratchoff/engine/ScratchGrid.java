package com.garvera.winner.jackpocket.scratchoff.engine;

/**
 * Measures how much of the layer has been scratched. The layer is split into square cells, and a
 * cell counts as cleared once its centre lies within the touch radius of a stroke segment, which
 * is the same area the round-capped clearing paint erases. Plain Java, with no Android types.
 */
public class ScratchGrid {
  private final int width, height, cellSize, columns, rows;
  private final boolean[] cleared;
  private int clearedCount = 0;

  /**
   * width and height are the layer size in pixels. Edge cells may be partly outside the layer and
   * still count as whole cells.
   */
  public ScratchGrid(int width, int height, int cellSize) {
    this.width = width;
    this.height = height;
    this.cellSize = Math.max(1, cellSize);
    this.columns = Math.max(1, (width + this.cellSize - 1) / this.cellSize);
    this.rows = Math.max(1, (height + this.cellSize - 1) / this.cellSize);
    this.cleared = new boolean[columns * rows];
  }

  /**
   * Marks the cells cleared by a stroke from (x1, y1) to (x2, y2). Equal points mark a dot.
   */
  public void addSegment(float x1, float y1, float x2, float y2, float radius) {
    int firstColumn = clamp((int) Math.floor((Math.min(x1, x2) - radius) / cellSize), columns);
    int lastColumn = clamp((int) Math.floor((Math.max(x1, x2) + radius) / cellSize), columns);
    int firstRow = clamp((int) Math.floor((Math.min(y1, y2) - radius) / cellSize), rows);
    int lastRow = clamp((int) Math.floor((Math.max(y1, y2) + radius) / cellSize), rows);
    float radiusSquared = radius * radius;

    for (int row = firstRow; row <= lastRow; row++) {
      for (int column = firstColumn; column <= lastColumn; column++) {
        int index = row * columns + column;
        if (cleared[index]) {
          continue;
        }
        float cx = (column + 0.5f) * cellSize;
        float cy = (row + 0.5f) * cellSize;
        if (distanceSquared(cx, cy, x1, y1, x2, y2) <= radiusSquared) {
          cleared[index] = true;
          clearedCount++;
        }
      }
    }
  }

  /**
   * The cleared share of all cells, from 0 to 1.
   */
  public double getClearedRatio() {
    return (double) clearedCount / cleared.length;
  }

  public boolean hasSize(int width, int height) {
    return this.width == width && this.height == height;
  }

  private static int clamp(int value, int count) {
    return Math.max(0, Math.min(count - 1, value));
  }

  /**
   * Squared distance from (px, py) to the closest point of the segment.
   */
  private static float distanceSquared(float px, float py, float x1, float y1, float x2, float y2) {
    float dx = x2 - x1;
    float dy = y2 - y1;
    float lengthSquared = dx * dx + dy * dy;
    float t = 0;
    if (lengthSquared > 0) {
      t = Math.max(0, Math.min(1, ((px - x1) * dx + (py - y1) * dy) / lengthSquared));
    }
    float ex = x1 + t * dx - px;
    float ey = y1 + t * dy - py;
    return ex * ex + ey * ey;
  }
}
