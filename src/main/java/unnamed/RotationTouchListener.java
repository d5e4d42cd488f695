/*
 * Turns drag gestures into yaw and pitch for a SphereRenderer. The GestureDetector, fed by
 * onTouch, calls onDown to record the start point. Each onScroll then scales the finger movement,
 * rotates it by the current view angle, clamps the pitch and writes both rotation matrices while
 * holding the renderer's lock. A single tap is forwarded as a click on the renderer's view.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class RotationTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener, FloatArrayModifier {
   public final SphereRenderer renderer;
   public final GestureDetector gestureDetector;
   public final PointF lastTouch = new PointF();
   public final PointF rotation = new PointF();
   public final float sensitivity;
   /**
    * volatile because scale may be called on a different thread from the touch handling. It starts
    * at pi radians.
    */
   public volatile float angle;

   public RotationTouchListener(Context context, SphereRenderer renderer) {
      this.renderer = renderer;
      this.sensitivity = 25.0F;
      this.gestureDetector = new GestureDetector(context, this);
      this.angle = 3.1415927F;
   }

   @Override
   public final void scale(float[] modelMatrix, float v) {
      // The matrix argument is ignored. Only the negated value is kept, as the angle used to
      // rotate drag deltas.
      this.angle = -v;
   }

   @Override
   public final boolean onDown(MotionEvent e) {
      float x = e.getX();
      float y = e.getY();
      this.lastTouch.set(x, y);
      // Returning true claims the gesture, so later move events in it reach onScroll.
      return true;
   }

   @Override
   public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Measures from the stored last point rather than using distanceX and distanceY. Dividing by
      // 25 turns 25 px of movement into one degree.
      float deltaX = (e2.getX() - this.lastTouch.x) / this.sensitivity;
      float deltaY = (e2.getY() - this.lastTouch.y) / this.sensitivity;
      this.lastTouch.set(e2.getX(), e2.getY());
      double vAngle = (double)this.angle;
      float cos = (float)Math.cos(vAngle);
      float sin = (float)Math.sin(vAngle);
      // With angle pi (cos -1, sin 0), a drag of 50 px right and 25 px down gives deltas of 2 and
      // 1, so rotation.x grows by 2 and rotation.y shrinks by 1.
      this.rotation.x -= cos * deltaX - sin * deltaY;
      this.rotation.y += sin * deltaX + cos * deltaY;
      // Pitch stays within plus or minus 45 degrees; yaw is unbounded.
      this.rotation.y = Math.max(-45.0F, Math.min(45.0F, this.rotation.y));

      // Push the clamped pitch and the yaw into the renderer's rotation matrices
      synchronized (this.renderer) {
         float pitch = this.renderer.pitch = this.rotation.y;
         // setRotateM takes degrees. The pitch axis lies in the x-y plane at the renderer's roll
         // angle.
         Matrix.setRotateM(this.renderer.pitchMatrix, 0, -pitch, (float)Math.cos(this.renderer.roll), (float)Math.sin(this.renderer.roll), 0.0F);
         Matrix.setRotateM(this.renderer.yawMatrix, 0, -this.rotation.x, 0.0F, 1.0F, 0.0F);
      }
      return true;
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent e) {
      return this.renderer.view.performClick();
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      return this.gestureDetector.onTouchEvent(event);
   }
}
