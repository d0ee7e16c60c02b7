/*
 * Keeps a formula parsed lazily from the extra bytes inherited from MetricsAtom, plus a corner
 * range read through inherited getters. getTable parses the extra data on first use and caches it.
 * applyVisitor shifts the range corners and the formula's tokens. writeTo turns the cached formula
 * back into extra bytes before the base class writes the record. Releasing frees the cached
 * formula.
 */
package formula;

final class FontFace extends MetricsAtom {
   private ParsedFormula cachedTable = null;
   private boolean flagged = false;

   public final void setFlagged(boolean flagged) {
      this.flagged = flagged;
   }

   public final boolean getFlagged() {
      return this.flagged;
   }

   public FontFace() {
      this.cachedTable = null;
   }

   @Override
   public final void onReleased() {
      if(this.cachedTable != null) {
         this.cachedTable.release();
         this.cachedTable = null;
      }

   }

   @Override
   public final boolean writeTo(CharCode charCode, BinaryOutput output) {
      boolean ok = true;
      if(this.cachedTable != null) {
         ByteArrayWriter writer = new ByteArrayWriter(100);
         ok = this.cachedTable.evaluate(writer);
         if(ok) {
            IntHolder2 length = new IntHolder2(0);
            byte[] byteArray = writer.toByteArray(length);
            this.setExtraBytes(byteArray, length.value);
         }

         writer.release();
      }

      // The base record is written only if re-serialization succeeded; without a cached formula
      // the stored extra bytes are written unchanged.
      return ok?super.writeTo(charCode, output):ok;
   }

   public final boolean inRange(char tabIndex, char tabLength) {
      // createHandler and getRightBearing bound the second argument, and getAscent and getDescent
      // bound the first; all bounds are inclusive, so bounds 3..5 accept 5 but not 6.
      if(this.createHandler() <= tabLength && tabLength <= this.getRightBearing()) {
         if(this.getAscent() <= tabIndex && tabIndex <= this.getDescent()) {
            return true;
         }
      }

      return false;
   }

   public final ParsedFormula getTable() {
      if(this.cachedTable == null) {
         byte[] data = this.getExtraData();
         // The first two extra bytes form a little-endian char passed to the parser, so bytes
         // 0x05, 0x01 give 0x0105. The formula body starts at offset 2, so the extra data must
         // hold at least two bytes.
         char charCode = (char)((data[0] & 255) + ((data[1] & 255) << 8));
         this.cachedTable = ColorUtil.parseFormula(data, 2, this.getExtraLength() - 2, charCode);
      }

      return this.cachedTable;
   }

   @Override
   public final boolean applyVisitor(CellRangeMover filter) {
      if(filter.getFlag()) {
         char leftBearing = this.createHandler();
         char rightBearing = this.getRightBearing();
         byte ascent = this.getAscent();
         byte descent = this.getDescent();
         int deltaRow = filter.getDeltaRow();
         int deltaCol = filter.getDeltaCol();
         // Each corner moves only if the mover contains it; the row delta goes to the bearing and
         // the column delta to the ascent or descent.
         if(filter.isContained((char)ascent, leftBearing)) {
            this.setLeftBearing((char)(leftBearing + deltaRow));
            this.setAscent((byte)(ascent + deltaCol));
         }

         if(filter.isContained((char)descent, rightBearing)) {
            this.setRightBearing((char)(rightBearing + deltaRow));
            this.setDescent((byte)(descent + deltaCol));
         }

         // Tokens are filtered relative to the first corner as it stands after the move above.
         ParsedFormula table = this.getTable();
         if(table != null) {
            table.filterTokens(filter, (char)this.getAscent(), this.createHandler());
         }
      }

      // Always returns true, even when the mover's flag is off.
      return true;
   }
}
