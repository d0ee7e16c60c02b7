package formula;

class TextNode extends DocumentLayoutHelper {
   public ValueList items = null;
   public TextNode parent = null;

   public TextNode() {
      this.items = null;
      this.parent = null;
   }

   @Override
   public void onReleased() {
      CurrencyData.clearList(this.items);
      if(this.items != null) {
         this.items.release();
         this.items = null;
      }

   }

   public final void addItem(FormulaRecord item) {
      if(this.items == null) {
         this.items = CurrencyData.newDefault();
      }

      CurrencyData.appendItem(this.items, item, false);
      TextNode handler = item.handler;
      if(handler != null) {
         handler.parent = this;
      }

   }

   public final int itemCount() {
      return this.items == null?0:CurrencyData.size(this.items);
   }

   public final boolean applyItems(CharCode charCode, BinaryOutput output) {
      boolean ok = true;
      if(this.items != null) {
         int count = CurrencyData.count(this.items);
         ok = true;

         for(int i = 0; i < count; ++i) {
            FormulaRecord item = (FormulaRecord)CurrencyData.get(this.items, i);
            ok = ok && item.readRecord(charCode, output);
         }
      }

      return ok;
   }

   public char getKind() {
      return '\uffff';
   }

   private RowRangeFilter createHandler() {
      RowRangeFilter handler = null;
      switch(this.getKind()) {
      case '<':
         handler = new DefaultFilter();
         break;
      case '\u0812':
         handler = new EncodingFilter();
         break;
      case '\u0875':
         handler = new AltEncodingFilter();
         break;
      default:
         break;
      }

      return handler;
   }

   public int alignTo(int length) {
      return MathUtil.clampInt(length, 8224);
   }

   public ValueList splitIntoChunks(int totalLength, int offset, int maxChunkSize) {
      ValueList chunks = CurrencyData.newDefault();

      int chunkSize;
      for(int remaining = totalLength - offset; remaining > 0; remaining -= chunkSize) {
         chunkSize = MathUtil.clampInt(maxChunkSize, remaining);
         CurrencyData.appendItem(chunks, NumericValue.of(chunkSize), true);
      }

      return chunks;
   }

   public boolean acceptsChar(char value) {
      return false;
   }

   public boolean acceptsBytes(byte[] buffer, IntHolder2 length) {
      return false;
   }

   public boolean readFrom(CharCode charCode, DataReader reader, int remaining) {
      byte[] buffer = new byte[remaining];
      boolean ok = CurrencyData.readBytes(reader, buffer, 0, remaining, true);
      return ok?this.acceptsBytes(buffer, new IntHolder2(0)):ok;
   }

   public int getByteLength() {
      return 0;
   }

   public int getLength(CharCode charCode) {
      return this.getByteLength();
   }

   public boolean fillBytes(byte[] buffer, IntHolder2 length) {
      return false;
   }

   public boolean writeTo(CharCode charCode, BinaryOutput output) {
      boolean ok = true;
      int length = this.getByteLength();
      if(length > 0) {
         byte[] data = new byte[length];
         ok = this.fillBytes(data, new IntHolder2(0));
         if(ok) {
            ok = CurrencyData.writeBytes(output, data, 0, length);
         }
      }

      return ok;
   }

   public final boolean readWithHeader(CharCode charCode, DataReader reader) {
      CharValue tag = new CharValue('\u0000');
      CharValue length = new CharValue('\u0000');
      boolean ok = ColorUtil.readPair(reader, tag, length);
      return ok?this.readFrom(charCode, reader, length.value):ok;
   }

   public final boolean matchChar(char tag, CharCode charCode, BinaryOutput output) {
      int length = this.getLength(charCode);
      boolean ok;
      if(CurrencyData.writeCharAlias(output, tag) && CurrencyData.writeCharAlias(output, (char)length)) {
         ok = true;
      } else {
         ok = false;
      }

      return ok?this.writeTo(charCode, output):ok;
   }

   public final boolean readRuns(CharCode charCode, DataReader reader, int size) {
      ByteArraySource source = null;
      ByteBuffer2 buffer = null;
      char kind = this.getKind();
      if(kind != '\uffff') {
         int offset = reader.position();
         reader.skip(size);
         if(ColorUtil.peekChar(reader) != kind) {
            reader.seek((long)offset);
            buffer = null;
         } else {
            reader.seek((long)offset);
            buffer = CurrencyData.readByteBlock(reader, size, true);
            RowRangeFilter handler = this.createHandler();

            // Continuation records of the same kind are appended to the buffer
            while(ColorUtil.peekChar(reader) == kind) {
               CharValue tag = new CharValue('\u0000');
               CharValue length = new CharValue('\u0000');
               ColorUtil.readPair(reader, tag, length);
               handler.acceptsInput(reader);
               handler.readRange(reader, length.value, buffer);
            }

            if(handler != null) {
               handler.release();
            }

            source = new ByteArraySource((byte[])buffer.getData(), 0, buffer.length(), false);
            size = CurrencyData.bufferLength(buffer);
            reader = source;
         }
      } else {
         buffer = null;
      }

      boolean ok = this.readFrom(charCode, reader, size);
      if(buffer != null) {
         buffer.release();
      }

      if(source != null) {
         source.release();
      }

      return ok;
   }

   public final boolean matchRuns(char tag, CharCode charCode, BinaryOutput output) {
      int length = this.getLength(charCode);
      char kind = this.getKind();
      boolean ok;
      if(kind != '\uffff') {
         int aligned = this.alignTo(length);
         if(aligned != length) {
            // Data too long for one record: the rest goes into continuation records of this node's kind
            ByteArrayWriter buffer = new ByteArrayWriter(length);
            boolean written = this.writeTo(charCode, buffer);
            byte[] data = buffer.toByteArray(new IntHolder2(0));
            if(written && CurrencyData.writeCharAlias(output, tag) && CurrencyData.writeCharAlias(output, (char)aligned) && CurrencyData.writeBytes(output, data, 0, aligned)) {
               ok = true;
            } else {
               ok = false;
            }

            int total = aligned;
            if(ok) {
               RowRangeFilter handler = this.createHandler();
               int headerSize = handler.getOffset();
               ValueList chunks = this.splitIntoChunks(length, aligned, 8224 - headerSize);

               for(int i = 0; ok && i < CurrencyData.size(chunks); ++i) {
                  int count = (int)((NumericValue)CurrencyData.get(chunks, i)).longValue;
                  if(CurrencyData.writeCharAlias(output, kind) && CurrencyData.writeCharAlias(output, (char)(count + headerSize)) && handler.acceptsRecord(output) && CurrencyData.writeBytes(output, data, total, count)) {
                     ok = true;
                  } else {
                     ok = false;
                  }

                  total += count;
               }

               CurrencyData.clearList(chunks);
               if(chunks != null) {
                  chunks.release();
               }

               if(handler != null) {
                  handler.release();
               }
            }

            buffer.release();
            return ok;
         }
      }

      ok = this.matchChar(tag, charCode, output);
      return ok;
   }

   public TextNode copy() {
      TextNode node = this.createCopy();
      node.attachTo(this);
      return node;
   }

   public TextNode createCopy() {
      return null;
   }

   public void attachTo(TextNode oldNode) {
   }

   public boolean canAttach(TextNode oldNode) {
      return true;
   }

   public final boolean readRange(CharValue startFont, CharValue endFont) {
      return this.readRangeFull(startFont, endFont, new CharValue('\u0000'), new CharValue('\u0000'));
   }

   public boolean readRangeFull(CharValue startFont, CharValue endFont, CharValue unused1, CharValue unused2) {
      return false;
   }

   public boolean applyVisitor(CellRangeMover range) {
      return true;
   }

   public boolean applyFilter(PlotBoundsRecord filter) {
      return true;
   }

   public final void pruneWith(CellRangeMover range) {
      if(this.items != null) {
         for(int i = CurrencyData.size(this.items) - 1; i >= 0; --i) {
            if(!((FormulaRecord)CurrencyData.get(this.items, i)).applyVisitor(range)) {
               CurrencyData.detachAt(this.items, i, true);
            }
         }
      }

   }

   public final void pruneWithFilter(PlotBoundsRecord filter) {
      if(this.items != null) {
         for(int i = CurrencyData.size(this.items) - 1; i >= 0; --i) {
            FormulaRecord item = (FormulaRecord)CurrencyData.get(this.items, i);
            if(!item.applyBounds(filter)) {
               CurrencyData.detachAt(this.items, i, true);
            }
         }
      }

   }

   public int measureAdvance(RunList sheet, int width, int input, int offsetInput, int outputHolder, int threshold) {
      return MeasureResult.UNHANDLED;
   }

   public int measureExtent(RunList sheet, int extentPx, int output, int offsetInput, int unused1, int unused2) {
      return MeasureResult.UNHANDLED;
   }

   public int measureStart(RunList sheet, int offsetInput, int output) {
      return MeasureResult.UNHANDLED;
   }

   public int measureEnd(RunList sheet, int offset, int unused) {
      return MeasureResult.UNHANDLED;
   }
}
