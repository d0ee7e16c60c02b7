/*
 * Two public integer constants, 1 and 2; the protected constructor limits instantiation to code in
 * the same package.
 */
package formula;

public final class Constants2 {
   public static final int first = 1;
   public static final int second = 2;
   private static final int[] pairs = new int[]{1, 2};

   protected Constants2() {
   }
}
