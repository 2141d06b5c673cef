// Replacement for the CircularProgressBar library, which no registry here serves: a view that
// keeps its progress, 0 to 100, and draws it as an arc.
package com.budiyev.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float progress;

  public CircularProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(12);
    paint.setColor(0xFFFFFFFF);
  }

  public void setProgress(float progress) {
    this.progress = Math.max(0, Math.min(100, progress));
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float inset = paint.getStrokeWidth();
    canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, progress * 3.6f, false, paint);
  }
}
