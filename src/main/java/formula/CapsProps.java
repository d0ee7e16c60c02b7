/*
 * Wraps one capitalization style, defaulting to _dcs_normal when no style is given.
 */
package formula;

public final class CapsProps {
   CapsStyle caps = CapsStyle._dcs_normal;

   public CapsProps() {
      this.caps = CapsStyle._dcs_normal;
   }

   public CapsProps(CapsStyle caps) {
      this.caps = caps;
   }
}
