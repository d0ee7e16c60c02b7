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
   public final void moveTo(final float n, final float n2) {
      this.path.moveTo(n, n2);
   }

   @Override
   public final void lineTo(final float n, final float n2) {
      this.path.lineTo(n, n2);
   }

   /**
    * Adds a quadratic curve with control point (n, n2), ending at (n3, n4).
    */
   @Override
   public final void arcTo(final float n, final float n2, final float n3, final float n4) {
      this.path.quadTo(n, n2, n3, n4);
   }

   @Override
   public final void cubicTo(final float n, final float n2, final float n3, final float n4, final float n5, final float n6) {
      this.path.cubicTo(n, n2, n3, n4, n5, n6);
   }

   @Override
   public final void addRect(final float n, final float n2, final float n3, final float n4, final float n5) {
      // centre (n, n2), radius n3; angles in radians, sweep kept below a full turn
      final float n6 = n4 * 57.29578f;
      float n7 = n5 * 57.29578f;
      // Path.arcTo treats the sweep mod 360, so a full 2π turn would vanish; it is cut to 359.99
      // degrees instead.
      if (n7 >= 360.0f) {
         n7 = 359.99f;
      }
      // Without forceMoveTo, a line joins the current point to the start of the arc.
      this.path.arcTo(new RectF(n - n3, n2 - n3, n + n3, n2 + n3), n6, n7);
   }

   /**
    * Adds the box clockwise; fillRect adds the oval inscribed in the same box.
    */
   @Override
   public final void drawRect(final RectF2 rectF2, final boolean b) {
      final float left = rectF2.getLeft();
      final float top = rectF2.getTop();
      this.path.addRect(left, top, left + rectF2.getRight(), top + rectF2.getBottom(), Path.Direction.CW);
   }

   @Override
   public final void fillRect(final RectF2 rectF2, final boolean b) {
      final float left = rectF2.getLeft();
      final float top = rectF2.getTop();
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
