/*
 * A Paint that also carries a fill colour, a stroke colour and a shader, which AndroidCanvas
 * copies into Paint's own state on each draw. The copy constructor duplicates all three for save.
 */
package formula;

import android.graphics.Paint;
import android.graphics.Shader;

final class CanvasPaint extends Paint
{
   /**
    * Both colours start as opaque white.
    */
   public int fillColor = 0xFFFFFFFF;
   public int strokeColor = 0xFFFFFFFF;
   public Shader shader;

   public CanvasPaint(int flags) {
      super(1);
   }

   public CanvasPaint(CanvasPaint other) {
      super(other);
      this.shader = other.shader;
      this.fillColor = other.fillColor;
      this.strokeColor = other.strokeColor;
   }

   public final void setFillColor(int fillColor) {
      // Setting a fill colour drops any gradient or pattern, so the next fill uses the plain
      // colour.
      this.shader = null;
      this.fillColor = fillColor;
   }
}
