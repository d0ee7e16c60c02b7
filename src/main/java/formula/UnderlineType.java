/*
 * Underline styles with codes from -1 for the invalid marker through 17, each exposing its code
 * for fromCode to match.
 */
package formula;

public enum UnderlineType {
   _dus_invalid(-1),
   _dus_none(0),
   _dus_single(1),
   _dus_double(2),
   _dus_thick(3),
   _dus_dotted(4),
   _dus_dashed(5),
   _dus_dot_dash(6),
   _dus_dot_dot_dash(7),
   _dus_wave(8),
   _dus_dashdotdotheavy(9),
   _dus_dashdotheavy(10),
   _dus_dashedheavy(11),
   _dus_dashlong(12),
   _dus_dashlongheavy(13),
   _dus_dottedheavy(14),
   _dus_wavydouble(15),
   _dus_wavyheavy(16),
   _dus_words(17);

   public final int code;

   UnderlineType(int code) {
      this.code = code;
   }

   /**
    * Returns the first constant whose code matches by linear scan over values(); unmatched codes
    * fall back to _dus_none, so fromCode(8) gives _dus_wave, fromCode(-1) gives _dus_invalid and
    * fromCode(18) gives _dus_none.
    */
   public static UnderlineType fromCode(int code) {
      UnderlineType ret = _dus_none;
      UnderlineType[] types;
      int length = (types = values()).length;

      for(int i = 0; i < length; ++i) {
         UnderlineType c = types[i];
         if (c.code == code) {
            ret = c;
            break;
         }
      }

      return ret;
   }
}
