/*
 * Lookup table sized to OrderedConstants.values(), with slots 0, 1 and 2 set to 1, 2 and 3. A
 * NoSuchFieldError while reading a constant leaves its slot at 0.
 */
package formula;

public final class ModeKindOrdinalMap {
   public static final int[] map = new int[OrderedConstants.values().length];

   static {
      try {
         int first = OrderedConstants.FIRST;
         map[0] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         int second = OrderedConstants.SECOND;
         map[1] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         int third = OrderedConstants.THIRD;
         map[2] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

   }
}
