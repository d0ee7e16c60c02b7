/*
 * Strikethrough styles: none, single and double, plus an invalid marker numbered -1.
 */
package formula;

public enum StrikeStyle {
   _dss_invalid(-1),
   _dss_none(0),
   _dss_single(1),
   _dss_double(2);

   StrikeStyle(int value) {
   }
}
