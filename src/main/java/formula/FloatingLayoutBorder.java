/*
 * Page metrics for a floating layout. Minimum height and padding are 0, and the minimum width is
 * what ImageUtils.inchesToPoints gives for 0.01.
 */
package formula;

public final class FloatingLayoutBorder extends PageMetrics {
   public LayoutPair layout;

   public FloatingLayoutBorder(LayoutPair layout) {
      this.layout = layout;
   }

   @Override
   public final float getMinHeight() {
      return 0.0F;
   }

   @Override
   public final float getMinWidth() {
      return ImageUtils.inchesToPoints(0.01F);
   }

   @Override
   public final float getPadding() {
      return 0.0F;
   }
}
