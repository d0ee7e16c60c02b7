/*
 * Capitalization styles: normal, small caps and all caps, plus an invalid marker numbered -1.
 */
package formula;

public enum CapsStyle {
   _dcs_invalid(-1),
   _dcs_normal(0),
   _dcs_small_caps(1),
   _dcs_all_caps(2);

   CapsStyle(int value) {
   }
}
