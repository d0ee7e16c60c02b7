/*
 * Table-driven CRC: computeCrc folds the first len bytes of data into crc one byte at a time
 * through a 256-entry table built on first use, where each entry comes from eight shift steps that
 * xor in 0xAF when the top bit is set and is then masked to 16 bits.
 */
package formula;

final class Crc16 extends DocumentLayoutHelper {
   private static int[] crcTable = null;

   public static int computeCrc(int crc, byte[] data, int len) {
      initTable();

      for (int i = 0; i < len; i++) {
         int j = ((crc >> 24) ^ data[i]) & 0xFF;
         crc = crcTable[j] ^ (crc << 8);
      }

      return crc;
   }

   // builds the lookup table lazily on first use
   private static void initTable() {
      if (crcTable == null) {
         int[] tbl = new int[256];

         for (int i = 0; i < 256; i++) {
            int n = i << 24;

            for (int j = 0; j < 8; j++) {
               if ((-2147483648 & n) == 0) {
                  n <<= 1;
               } else {
                  n = n << 1 ^ 0xAF;
               }
            }

            tbl[i] = n & 65535;
         }

         crcTable = tbl;
      }
   }
}
