/*
 * Collects path segments into an Android Path, which AndroidCanvas reads from the path field to
 * fill, stroke or clip. Each method appends to the same Path in call order.
 */
package formula;

import android.graphics.Path;
import android.graphics.RectF;

final class CanvasPath extends PathBuilder
{
   public Path path;

   public CanvasPath() {
      this.path = new Path();
   }

   @Override
   public final void moveTo(final float x, final float y) {
      this.path.moveTo(x, y);
   }

   @Override
   public final void lineTo(final float x, final float y) {
      this.path.lineTo(x, y);
   }

   /**
    * Adds a quadratic curve with control point (controlX, controlY), ending at (x, y).
    */
   @Override
   public final void arcTo(final float controlX, final float controlY, final float x, final float y) {
      // Maps to Path.quadTo, so it draws a curve, not a circular arc.
      this.path.quadTo(controlX, controlY, x, y);
   }

   @Override
   public final void cubicTo(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
      this.path.cubicTo(x1, y1, x2, y2, x3, y3);
   }

   /**
    * Appends an arc of the circle with centre (centerX, centerY) and the given radius. Path.arcTo
    * adds a line from the current point to the start of the arc when they differ.
    */
   @Override
   public final void addRect(final float centerX, final float centerY, final float radius, final float startAngle, final float sweepAngle) {
      // angles in radians, sweep kept below a full turn
      final float startDegrees = startAngle * 57.29578f;
      float sweepDegrees = sweepAngle * 57.29578f;
      // A full turn or more is capped just below 360 degrees: a sweep of 2π becomes 360.0 and then
      // 359.99.
      if (sweepDegrees >= 360.0f) {
         sweepDegrees = 359.99f;
      }
      this.path.arcTo(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), startDegrees, sweepDegrees);
   }

   @Override
   public final void drawRect(final RectF2 rectF2, final boolean b) {
      final float left = rectF2.getLeft();
      final float top = rectF2.getTop();
      // Appends a clockwise rectangle, treating getRight and getBottom as width and height.
      this.path.addRect(left, top, left + rectF2.getRight(), top + rectF2.getBottom(), Path.Direction.CW);
   }

   @Override
   public final void fillRect(final RectF2 rectF2, final boolean b) {
      final float left = rectF2.getLeft();
      final float top = rectF2.getTop();
      // Appends the oval inscribed in the rectangle, using the same width and height convention.
      this.path.addOval(new RectF(left, top, left + rectF2.getRight(), top + rectF2.getBottom()), Path.Direction.CW);
   }

   @Override
   public final void close() {
      this.path.close();
   }

   @Override
   public final boolean isClosed() {
      return this.path.isEmpty();
   }
}
