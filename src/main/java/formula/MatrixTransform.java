/*
 * Wraps an Android Matrix as a Shape for the canvas transform calls; nextShape returns the
 * inverse.
 */
package formula;

import android.graphics.Matrix;

final class MatrixTransform extends Shape
{
   Matrix matrix;

   public MatrixTransform(Matrix matrix) {
      this.matrix = matrix;
   }

   @Override
   public final Shape nextShape() {
      // The copy is made first because Matrix.invert leaves the target untouched when there is no
      // inverse, so a singular matrix returns an unchanged copy.
      final Matrix matrix = new Matrix(this.matrix);
      this.matrix.invert(matrix);
      return new MatrixTransform(matrix);
   }

   @Override
   public final boolean isEmpty() {
      final float[] array = new float[9];
      this.matrix.getValues(array);
      return array[4] > 0.0f;
   }
}
