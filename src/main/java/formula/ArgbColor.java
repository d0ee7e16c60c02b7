/*
 * Stores a colour as one AARRGGBB int. It builds the int from clamped channels, converts RRGGBBAA
 * ints, and prints it as "#" plus eight hex digits.
 */
package formula;

final class ArgbColor extends FontRun
{
   int argb;

   public ArgbColor(int argb) {
      this.argb = argb;
   }

   public ArgbColor(int n, int n2, int n3, int n4) {
      // Arguments are red, green, blue and alpha, and each is clamped to 0–255 before packing, so
      // -5 becomes 0.
      this.argb = clampChannel(n4) << 24 | clampChannel(n) << 16 | clampChannel(n2) << 8 | clampChannel(n3);
   }

   private static int clampChannel(int n) {
      if (n < 0) {
         n = 0;
      }
      if (n > 255) {
         n = 255;
      }
      return n;
   }

   /**
    * Converts a colour in the form RRGGBBAA to AARRGGBB.
    */
   public static int rotateArgb(int argb) {
      return argb >>> 8 | argb << 24;
   }

   @Override public final String toString() {
      return toHexString(this.argb);
   }

   private static String toHexString(int n) {
      final StringBuilder sb = new StringBuilder(9);
      sb.append('#');
      for (int i = 0; i < 8; ++i) {
         // Takes nibbles from the top down. 48 is '0' and 65 is 'A', so 0xFF336699 prints as
         // "#FF336699".
         int n2 = n >> 28 - i * 4 & 0xF;
         if (n2 <= 9) {
            n2 += 48;
         }
         else {
            n2 = n2 - 10 + 65;
         }
         sb.append((char)n2);
      }
      return sb.toString();
   }
}
