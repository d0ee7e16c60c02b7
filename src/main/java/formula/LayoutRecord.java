/*
 * Extends the four-int record with padding, two header ints, a child list, a three-byte record and
 * a table of two block offsets and lengths, then gathers both blocks into blockData. Block offsets
 * count from where the reader stood when read began, so the reader must be at the record start.
 * size3 reports how far the second block reaches from that start.
 */
package formula;

public final class LayoutRecord extends QuadIntRecord {
   private ChildList layoutInfo = null;
   private ByteTripleRecord layoutExtra = null;
   private int headerFlags;
   private int headerOptions;
   private int firstBlockOffset;
   private int firstBlockLength;
   private int secondBlockOffset;
   private int secondBlockLength;
   private int blockFlags;
   private int blockOptions;
   private byte[] blockData;

   public LayoutRecord() {
      this.layoutInfo = new ChildList();
      this.layoutExtra = new ByteTripleRecord();
   }

   @Override
   public final void onReleased() {
      if(this.layoutInfo != null) {
         this.layoutInfo.dispose();
         this.layoutInfo = null;
      }

      if(this.layoutExtra != null) {
         this.layoutExtra.dispose();
         this.layoutExtra = null;
      }

   }

   @Override
   public final boolean read(DataReader reader) {
      // This position is taken before any field is read, because both block offsets are measured
      // from it.
      int start = reader.position();
      boolean baseRead = super.read(reader);
      CurrencyData.readPadding(reader);
      CurrencyData.readPadding(reader);
      CurrencyData.readPadding(reader);
      CurrencyData.readPadding(reader);
      this.headerFlags = CurrencyData.readInt32(reader);
      this.headerOptions = CurrencyData.readInt32(reader);
      boolean infoRead;
      // layoutInfo and layoutExtra are read only after a successful base read. The table after
      // them is read in any case, so a base failure shows only in the return value.
      if(baseRead) {
         this.layoutInfo.read(reader);
         infoRead = true;
      } else {
         infoRead = false;
      }

      boolean result;
      if(infoRead) {
         this.layoutExtra.read(reader);
         result = true;
      } else {
         result = false;
      }

      CurrencyData.readInt32(reader);
      this.firstBlockOffset = CurrencyData.readInt32(reader);
      this.firstBlockLength = CurrencyData.readInt32(reader);
      this.secondBlockOffset = CurrencyData.readInt32(reader);
      this.secondBlockLength = CurrencyData.readInt32(reader);
      this.blockFlags = CurrencyData.readInt32(reader);
      this.blockOptions = CurrencyData.readInt32(reader);
      // Negative offsets or lengths, or a length sum or second end beyond Integer.MAX_VALUE,
      // return false before any allocation or seek.
      if(this.firstBlockOffset < 0 || this.secondBlockOffset < 0 || this.firstBlockLength < 0 || this.secondBlockLength < 0 || this.firstBlockLength > Integer.MAX_VALUE - this.secondBlockLength || this.secondBlockOffset > Integer.MAX_VALUE - this.secondBlockLength) {
         return false;
      }

      // both blocks are stored back to back; offsets are relative to the record start
      this.blockData = new byte[this.firstBlockLength + this.secondBlockLength];
      // With a first length of 10 and a second length of 20, bytes 0 to 9 come from the first
      // block and bytes 10 to 29 from the second, wherever each block lies in the stream.
      reader.seek((long)(this.firstBlockOffset + start));
      CurrencyData.readBytesFully(reader, this.blockData, 0, this.firstBlockLength, true);
      reader.seek((long)(this.secondBlockOffset + start));
      CurrencyData.readBytesFully(reader, this.blockData, this.firstBlockLength, this.secondBlockLength, true);
      return result;
   }

   @Override
   public final int size3() {
      super.size3();
      // The result is the end of the second block: an offset of 120 with a length of 40 gives 160.
      // It is 0 until read has stored the table.
      return this.secondBlockOffset + this.secondBlockLength;
   }
}
