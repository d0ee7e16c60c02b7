/*
 * Vertical text positions (normal, superscript, subscript) plus an invalid marker, each exposing
 * its integer code.
 */
package formula;

public enum ScriptPosition {
   _dsss_invalid(-1),
   _dsss_normal(0),
   _dsss_superscript(1),
   _dsss_subscript(2);

   public final int code;

   ScriptPosition(int code) {
      this.code = code;
   }

   /**
    * Unmatched codes fall back to _dsss_normal; -1 is a listed code, so it returns _dsss_invalid
    * instead.
    */
   public static ScriptPosition fromCode(int code) {
      ScriptPosition ret = _dsss_normal;
      ScriptPosition[] positions;
      int length = (positions = values()).length;

      for(int i = 0; i < length; ++i) {
         ScriptPosition c = positions[i];
         if (c.code == code) {
            ret = c;
            break;
         }
      }

      return ret;
   }
}
