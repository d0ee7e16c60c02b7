/*
 * Holds a paragraph alignment setting, which starts as _na_left.
 */
package formula;

public final class AlignProps {
   ParagraphAlignment alignment = ParagraphAlignment._na_left;

   public AlignProps() {
      this.alignment = ParagraphAlignment._na_left;
   }
}
