/*
 * Draws a ring chart. setParts turns values into arc angles in proportion to each value's share,
 * and onDraw strokes them clockwise from the top, each slice fainter than the one before and
 * followed by a white gap. onSizeChanged builds the paints and ring size that drawing uses.
 */
package com.manager.messenger.cmm.managerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EasyPieView extends View {
  private long[] parts;
  private float[] angles;

  // Angle in degrees left empty after each slice
  private float gap = 1;
  private int color = 0x7566BEE;

  private float startAngle = -90;

  private int diameter;
  private int padding;
  private RectF oval;

  private Paint strokePaint;
  private Paint backgroundPaint;
  private int bottom;
  private int right;

  public EasyPieView(Context context) {
    this(context, null);
  }

  public EasyPieView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EasyPieView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void computeAngles() {
    angles = new float[parts.length];

    long total = 0;

    for (long val : parts) {
      total += val;
    }

    // Example: parts {1, 3} with a gap of 1 leave 358 degrees, giving slices of 89.5 and 268.5, so
    // slices plus gaps fill 360.
    float availableAngle = 360 - parts.length * gap;

    for (int i = 0; i < angles.length; i++) {
      angles[i] = parts[i] * 1f / total * availableAngle;
    }
  }

  private int withAlpha(int color, float alpha) {
    // Replaces the top byte: alpha 1 gives 0xFF, and 0.5 gives 127.
    return (color & 0x00FFFFFF) | ((int) (alpha * 255) << 24);
  }

  private void drawGap(Canvas canvas) {
    canvas.drawArc(oval, startAngle, gap, false, backgroundPaint);
    startAngle += gap;
  }

  public void setParts(long[] parts){
    // An empty array becomes four equal parts of (360 - 4) / 4 = 89 degrees each.
    this.parts = parts.length == 0 ? new long[]{1, 1, 1, 1} : parts;
    computeAngles();
    invalidate();
  }
  private void drawSlice(Canvas canvas, float angle, int color) {
    strokePaint.setColor(color);

    oval.set(padding, padding, right - padding, bottom - padding);

    canvas.drawArc(oval, startAngle, angle, false, strokePaint);
    startAngle += angle;
  }

  private void initPaints() {
    oval = new RectF();
    // Example: a diameter of 200 gives 25, and the stroke of that width is centred on the inset
    // oval, so the ring spans 12.5 to 37.5 px from the edge.
    padding = (int) (diameter * 1f / 8);

    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(padding);

    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setColor(Color.WHITE);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (parts != null) {
      // Reset on each draw because drawSlice and drawGap advance startAngle; -90 is twelve
      // o'clock.
      startAngle = -90;
      float alpha = 1;
      // Example: three slices give a step of 0.25, so the alphas run 1, 0.75 and 0.5 and never
      // reach zero.
      float alphaStep = 1f / (angles.length + 1);

      // Each following slice is drawn a little more transparent
      for (float angle : angles) {
        drawSlice(canvas, angle, withAlpha(color, alpha));
        drawGap(canvas);

        alpha -= alphaStep;
      }
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    right = w;
    bottom = h;
    diameter = Math.min(right, bottom);

    setup();
  }

  private void setup() {
    initPaints();
  }
}
