/*
 * Container record that reads and writes, in a fixed order, a drawing, a color scheme, an optional
 * placeholder string atom, an optional prog-tags container and any number of theme or
 * color-mapping atoms. readBody peeks at each next record header to decide which optional parts
 * are present, then moves the source back to the first header it did not consume. dispose releases
 * each owned part and the atom list.
 */
package formula;

final class SlideThemeContainer extends LineStyle {
   public SlideThemeContainer() {
      super((byte)15, (char)0, (char)RecordTypes.RT_Handout.code);
      this.drawing = new DrawingContainer();
      this.colorScheme = new ColorSchemeAtom();
      this.placeholderAtom = null;
      this.progTagsContainer = null;
      this.themeAtomList = CurrencyData.newDefault();
   }

   public final void dispose() {
      if (this.drawing != null) {
         this.drawing.release();
         this.drawing = null;
      }

      if (this.colorScheme != null) {
         this.colorScheme.release();
         this.colorScheme = null;
      }

      if (this.placeholderAtom != null) {
         this.placeholderAtom.release();
         this.placeholderAtom = null;
      }

      if (this.progTagsContainer != null) {
         this.progTagsContainer.release();
         this.progTagsContainer = null;
      }

      CurrencyData.releaseList(this.themeAtomList);
      if (this.themeAtomList != null) {
         this.themeAtomList.release();
         this.themeAtomList = null;
      }
   }

   public final boolean readBody(ByteArraySource source, IdCounter counter) {
      // The counter must be a DrawingState; any other IdCounter throws ClassCastException.
      DrawingState state = (DrawingState)counter;
      boolean headOk = this.drawing.readBody(source, state) && this.colorScheme.readBody(source, state);
      boolean ok = false;
      BorderSpec header = new BorderSpec();
      // The next header is read only after both required parts succeed; otherwise header stays as
      // newly constructed, and the checks below test that instead.
      if (headOk) {
         ok = true;
         header.read(source);
      }

      // Only a CString record with instance 3 is taken as the placeholder; any other instance
      // falls through to the later checks.
      if (header.recordType == (char)RecordTypes.RT_CString.code && header.instance == 3) {
         this.placeholderAtom = new PlaceholderAtom2();
         this.placeholderAtom.readHeader(header);
         ok = ok && this.placeholderAtom.readBody(source, state);
         if (ok) {
            header.read(source);
         }
      }

      // Checked after the placeholder, so a prog-tags record that comes before it is not
      // recognized.
      if (header.recordType == (char)RecordTypes.RT_ProgTags.code) {
         this.progTagsContainer = new ProgTagsContainer();
         this.progTagsContainer.readHeader(header);
         ok = ok && this.progTagsContainer.readBody(source, state);
         if (ok) {
            header.read(source);
         }
      }

      // Each atom is added to the list before it is read, so an atom whose read fails still stays
      // in the list and is released with it.
      while(header.recordType == (char)RecordTypes.RT_RoundTripTheme12Atom.code || header.recordType == (char)RecordTypes.RT_RoundTripColorMapping12Atom.code) {
         ThemeOrColorMappingAtom atom = new ThemeOrColorMappingAtom();
         CurrencyData.addItem(this.themeAtomList, atom, false);
         atom.readHeader(header);
         ok = ok && atom.readBody(source, state);
         if (ok) {
            header.read(source);
         } else {
            // Stopping is required on failure, because the header was not refreshed and would
            // match again forever.
            break;
         }
      }

      // The last header read belongs to the next record, so the position moves back over its eight
      // bytes for the caller to read it again.
      source.position -= 8;
      header.release();
      return ok;
   }

   /**
    * Writes in the same order readBody reads. Optional parts are written only when present.
    */
   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
      boolean ok = this.drawing.writeBody(writer, counter) && this.colorScheme.writeBody(writer, counter);
      if (this.placeholderAtom != null) {
         ok = ok && this.placeholderAtom.writeBody(writer, counter);
      }

      if (this.progTagsContainer != null) {
         ok = ok && this.progTagsContainer.writeBody(writer, counter);
      }

      // Atoms are written in list order, the same order they were read.
      int count = CurrencyData.countOf(this.themeAtomList);

      for(int i = 0; i < count; ++i) {
         ThemeOrColorMappingAtom atom = (ThemeOrColorMappingAtom)CurrencyData.getItem(this.themeAtomList, i);
         ok = ok && atom.writeBody(writer, counter);
      }

      return ok;
   }

   private DrawingContainer drawing = null;
   private ColorSchemeAtom colorScheme = null;
   private PlaceholderAtom2 placeholderAtom = null;
   private ProgTagsContainer progTagsContainer = null;
   private ValueList themeAtomList = null;
}
