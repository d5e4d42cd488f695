/*
 * Appends an elliptical arc, bounded by the stored rectangle and angles, to a path that is given
 * in another coordinate space.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class ArcPathNode extends ji5 {

  /**
   * One scratch rectangle is shared by all instances, and each call overwrites it.
   */
  public static final RectF TEMP_RECT = new RectF();

  public final float bottom;
  public float sweepAngle;
  public float startAngle;
  public final float left;
  public final float right;
  public final float top;

	public ArcPathNode(float left, float top, float right, float bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

	@Override
	public final void a(Matrix previousRootTransform, Path pathToDraw) {
    // The path is moved into local space by applying the inverse of the root transform, which is
    // written into the inherited matrix. The arc is added there, and the last step maps the path
    // back.
    Matrix transformToApply = this.a;
    previousRootTransform.invert(transformToApply);
    pathToDraw.transform(transformToApply);
    RectF tempRect = TEMP_RECT;
    tempRect.set(this.left, this.top, this.right, this.bottom);
    // With forceMoveTo false, the arc is joined by a line to the path's current point instead of
    // starting a new contour.
    pathToDraw.arcTo(tempRect, this.startAngle, this.sweepAngle, false);
    pathToDraw.transform(previousRootTransform);
  }
}
