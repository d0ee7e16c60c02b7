/*
 * Paragraph alignment values, each passed a number from 0 to 11 in declaration order.
 */
package formula;

public enum ParagraphAlignment {
   _na_left(0),
   _na_right(1),
   _na_both(2),
   _na_center(3),
   _na_distribute(4),
   _na_end(5),
   _na_highKashida(6),
   _na_lowKashida(7),
   _na_mediumKashida(8),
   _na_numTab(9),
   _na_start(10),
   _na_thaiDistribute(11);

   ParagraphAlignment(int value) {
   }
}
