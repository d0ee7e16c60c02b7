/*
 * Chain atom that picks its child type from the record type in its header, either a theme atom or
 * a color-mapping atom. selectChild returns false for any other type and leaves child as it was.
 */
package formula;

final class ThemeOrColorMappingAtom extends ChainAtom {
   public ThemeOrColorMappingAtom() {
   }

   public final boolean selectChild(ByteArraySource source, DrawingState state) {
      boolean selected = true;
      switch(RecordTypes.fromCode(this.style.recordType)) {
         case RT_RoundTripTheme12Atom:
            this.child = new ThemeAtom();
            break;
         case RT_RoundTripColorMapping12Atom:
            this.child = new RoundTripColorMapping();
            break;
         default:
            selected = false;
      }

      return selected;
   }
}
