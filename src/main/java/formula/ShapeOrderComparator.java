/*
 * Sorting order for ShapeLayout objects. A shape with inlineFlag set comes before one without it.
 * Shapes with the same flag are ordered by ascending anchor index.
 */
package formula;

import java.util.Comparator;

final class ShapeOrderComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return compareShapes((ShapeLayout)first, (ShapeLayout)second);
   }

   private static int compareShapes(ShapeLayout first, ShapeLayout second) {
      int result = 1;
      int order = -1;
      // Example with the same flag: anchor indexes 3 and 7 give -1, 7 and 3 give 1, and equal
      // indexes give 0.
      if(first.inlineFlag ^ second.inlineFlag) {
         if(!first.inlineFlag) {
            order = 1;
         }
      } else {
         int firstOrder = first.shape.getAnchorIndex();
         int secondOrder = second.shape.getAnchorIndex();
         if(firstOrder < secondOrder) {
            result = -1;
         } else if(firstOrder == secondOrder) {
            result = 0;
         }

         order = result;
      }

      return order;
   }
}
