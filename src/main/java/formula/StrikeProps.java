/*
 * Wraps one strikethrough style, defaulting to _dss_none when none is given.
 */
package formula;

public final class StrikeProps {
   public StrikeStyle strike = StrikeStyle._dss_none;

   public StrikeProps() {
      this.strike = StrikeStyle._dss_none;
   }

   public StrikeProps(StrikeStyle strike) {
      this.strike = strike;
   }
}
