/*
 * Two lookup tables from enum ordinal to a case number from 1 to 5. wrapTypes covers TextWrapType
 * (through, tight, square, above/below, none). wrapSides covers TableWrapType (largest, left,
 * right, none, both sides). Each store catches NoSuchFieldError, so a constant missing from its
 * enum leaves its slot at 0 instead of failing class initialization. Constants that are not listed
 * also stay 0.
 */
package formula;

final class SwitchMaps3 {
   static final int[] wrapTypes = new int[TextWrapType.values().length];
   static final int[] wrapSides;

   static {
      try {
         wrapTypes[TextWrapType._wt_wrap_through.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         wrapTypes[TextWrapType._wt_wrap_tight.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         wrapTypes[TextWrapType._wt_wrap_square.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         wrapTypes[TextWrapType._wt_above_below.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         wrapTypes[TextWrapType._wt_none.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
         ;
      }

      // wrapSides is created here, after the wrapTypes entries, so its array exists before its own
      // stores below.
      wrapSides = new int[TableWrapType.values().length];

      try {
         wrapSides[TableWrapType._dwtt_largest.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         wrapSides[TableWrapType._dwtt_left.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         wrapSides[TableWrapType._dwtt_right.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         wrapSides[TableWrapType._dwtt_none.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         wrapSides[TableWrapType._dwtt_both_sides.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
         ;
      }

   }
}
