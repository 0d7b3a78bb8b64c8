/*
 * Shows an image with rounded corners by erasing the four corner regions after the normal image
 * draw. A path covering everything outside a rounded rectangle the size of the view is rebuilt on
 * each size or radius change, and onDraw fills that path with a paint in CLEAR mode, which turns
 * those pixels transparent.
 */
package com.meta.android.mpg.common.api.internal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
  public Path clipPath; // 圆角剪裁路径
  /**
   * Paints with the CLEAR transfer mode, so the area it covers becomes fully transparent and its
   * color never shows.
   */
  public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public int cornerRadius = 40; // 圆角半径，默认为40

  public RoundImageView(Context context) {
    super(context);
    initView(context);
  }

  public RoundImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public final void buildClipPath(int width, int height) {
    int radius = cornerRadius;
    clipPath = new Path();
    RectF rectF = new RectF(0, 0, width, height);
    clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW);
    // Inverse fill makes the path cover what lies outside the rounded rectangle: for a 200x100
    // view with radius 40, only the four corner areas beyond the 40-pixel arcs are erased.
    clipPath.setFillType(Path.FillType.INVERSE_WINDING);
  }

  public final void initView(Context context) {
    // 关闭硬件加速
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    maskPaint.setColor(context.getResources().getColor(android.R.color.transparent));
  }

  @Override
  public void onDraw(Canvas canvas) {
    // An opaque canvas cannot hold transparent pixels, so the CLEAR corners are drawn into an
    // offscreen layer, restored at the end.
    int saveCount = canvas.getSaveCount();
    if (canvas.isOpaque()) {
      canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 0xFF, Canvas.ALL_SAVE_FLAG);
    }
    super.onDraw(canvas);
    if (clipPath != null) {
      canvas.drawPath(clipPath, maskPaint);
    }
    canvas.restoreToCount(saveCount);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (w != oldw || h != oldh) {
      buildClipPath(w, h);
    }
  }

  /**
   * 设置圆角半径
   *
   * @param cornerDP 圆角半径
   */
  public void setCornerRadius(int cornerDP) {
    cornerRadius = cornerDP;
    // Before layout the width and height are zero, so this path is empty until onSizeChanged
    // rebuilds it with the real size.
    buildClipPath(getWidth(), getHeight());
    this.invalidate();
  }
}
