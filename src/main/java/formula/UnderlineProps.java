/*
 * Wraps one underline style, defaulting to _dus_none when none is given.
 */
package formula;

public final class UnderlineProps {
   public UnderlineType underline = UnderlineType._dus_none;

   public UnderlineProps() {
      this.underline = UnderlineType._dus_none;
   }

   public UnderlineProps(UnderlineType underline) {
      this.underline = underline;
   }
}
