package formula;

/** The slide grid spacing atom: the horizontal and vertical grid steps, 4 bytes each. */
final class GridSpacingRecord extends LineStyle {
   public int x = 0;
   public int y = 0;

   public GridSpacingRecord() {
      super((byte)0, (char)0, (char)RecordTypes.RT_GridSpacing10Atom.code);
   }

   public final boolean readBody(ByteArraySource source, IdCounter counter) {
      this.x = CurrencyData.readInt(source);
      this.y = CurrencyData.readInt(source);
      return true;
   }

   public final int getCount() {
      return super.getCount() + 8;
   }

   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
      return CurrencyData.writeInt(writer, this.x) && CurrencyData.writeInt(writer, this.y);
   }
}
