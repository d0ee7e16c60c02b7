/*
 * Wraps one fill pattern style, defaulting to _dspt_clear when none is given.
 */
package formula;

public final class PatternProps {
   PatternStyle pattern = PatternStyle._dspt_clear;

   public PatternProps() {
      this.pattern = PatternStyle._dspt_clear;
   }

   public PatternProps(PatternStyle pattern) {
      this.pattern = pattern;
   }
}
