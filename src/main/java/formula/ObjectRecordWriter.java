package formula;

public final class ObjectRecordWriter extends BaseElementFilter {
   private BlipFactory factory = null;
   private ValueList values = null;
   private int index = 0;
   private boolean paired = false;
   private HeaderTableReader headers = null;
   private int position = 0;

   public ObjectRecordWriter(BlipFactory factory, ValueList values, int index, boolean paired, HeaderTableReader headers) {
      this.factory = factory;
      this.values = values;
      this.position = 0;
      this.index = index;
      this.paired = paired;
      this.headers = headers;
   }

   @Override
   public final void onElementRange(LayoutNode node, int kind, int start, int end) {
      if (this.isSpecialElement(node, start, end)) {
         int first = this.index;
         int next = first + (this.paired ? 2 : 1);
         BoolCell record = new BoolCell(this.index, next);
         CurrencyData.addValue(this.values, record, false);
         this.index = next;
         ++this.position;
      }

   }

   @Override
   public final void onBlock(LayoutNode block, int offset) {
      if (block instanceof ShapeText) {
         ShapeText text = (ShapeText)block;
         int length = CurrencyData.lengthOrZero(text.getText());
         if (length > 0) {
            CharStyle style = text.getStyle(true);
            BoolCell record = this.allocateRecord(length);
            ValueList slots = record.children;
            if (style != null) {
               FlagHolder flag = new FlagHolder(false);
               if (style.fetchBold(flag) && flag.enabled) {
                  CurrencyData.addValue(slots, (new ValueSlot()).setByteValue('\u0835', (byte)1), false);
               }

               flag = new FlagHolder(false);
               if (style.fetchItalic(flag) && flag.enabled) {
                  CurrencyData.addValue(slots, (new ValueSlot()).setByteValue('\u0836', (byte)1), false);
               }

               flag = new FlagHolder(false);
               if (style.fetchUnderline(flag) && flag.enabled) {
                  CurrencyData.addValue(slots, (new ValueSlot()).setByteValue('\u2a3e', (byte)1), false);
               }

               flag = new FlagHolder(false);
               if (style.fetchStrike(flag) && flag.enabled) {
                  CurrencyData.addValue(slots, (new ValueSlot()).setByteValue('\u0837', (byte)1), false);
               }

               IntHolder2 textColor = new IntHolder2(255);
               if (style.findTextColor(textColor, true)) {
                  if (textColor.value != 255) {
                     byte packed = ColorUtil.packByte(textColor.value, 255);
                     if (packed != 0) {
                        CurrencyData.addValue(slots, (new ValueSlot()).setByteValue('\u2a42', packed), false);
                     }

                     ValueSlot colorSlot = new ValueSlot();
                     // reverse the byte order of the three high bytes
                     int lowBytes = (char)(textColor.value >>> 24) | (char)(textColor.value >>> 16 & 255) << 8;
                     CurrencyData.addValue(slots, colorSlot.setIntValue('\u6870', (char)(textColor.value >>> 8 & 255) << 16 | lowBytes), false);
                  }
               }

               IntHolder2 highlight = new IntHolder2(-256);
               if (style.findHighlight(highlight, true)) {
                  if (highlight.value != -256) {
                     byte packed = ColorUtil.packByte(highlight.value, -256);
                     if (packed != 0) {
                        CurrencyData.addValue(slots, (new ValueSlot()).setByteValue('\u2a0c', packed), false);
                     }

                     ByteBlockRecord colorRecord = new ByteBlockRecord();
                     colorRecord.buffer.colorMode = '\u0001';
                     ColorRef firstRef = colorRecord.buffer;
                     ColorRef secondRef = colorRecord.buffer;
                     int lowBytes = (char)(highlight.value >>> 24) | (char)(highlight.value >>> 16 & 255) << 8;
                     firstRef.firstColor = secondRef.secondColor = (char)(highlight.value >>> 8 & 255) << 16 | lowBytes;
                     byte[] bytes = new byte[10];
                     colorRecord.writeBytes(bytes);
                     colorRecord.release();
                     CurrencyData.addValue(slots, (new ValueSlot()).load('\uca71', bytes, '\n'), false);
                  }
               }

               Accumulator fontScale = new Accumulator(0.0D);
               if (style.fetchFontScale(fontScale, false)) {
                  CurrencyData.addValue(slots, (new ValueSlot()).setCharValue('\u4a43', (char)((int)(fontScale.total * 2.0D))), false);
                  CurrencyData.addValue(slots, (new ValueSlot()).setCharValue('\u4a61', (char)((int)(fontScale.total * 2.0D))), false);
               }

               ValueHolder holder = new ValueHolder();
               if (style.fetchFontName(holder, false)) {
                  StringValue name = holder.takeText();
                  if (!CurrencyData.isLengthZero(name)) {
                     int headerIndex = this.headers.findIndex(name);
                     if (headerIndex != -1) {
                        CurrencyData.addValue(slots, (new ValueSlot()).setCharValue('\u4a4f', (char)headerIndex), false);
                        CurrencyData.addValue(slots, (new ValueSlot()).setCharValue('\u4a51', (char)headerIndex), false);
                     }
                  }
               }

               holder.release();
            }
         }
      } else if (block instanceof ShapeProperties) {
         int value = ((IntHolder)block.backingView).count;
         BoolCell record = this.allocateRecord(1);
         ValueList slots = record.children;
         CurrencyData.addValue(slots, (new ValueSlot()).setByteValue('\u0855', (byte)1), false);
         CurrencyData.addValue(slots, (new ValueSlot()).setIntValue('\u6a03', value), false);
         CurrencyData.addValue(slots, (new ValueSlot()).setByteValue('\u0875', (byte)1), false);
      } else if (block instanceof ShapeNode) {
         ShapeBase2 shape = ((ShapeNode)block).shapeAnchor.getShape();
         if (shape instanceof PictureShape) {
            PictureShape picture = (PictureShape)shape;
            ByteBlock2 blob = picture.imageData.blob;
            BoolCell record = this.allocateRecord(1);
            ValueList slots = record.children;
            CurrencyData.addValue(slots, (new ValueSlot()).setByteValue('\u0855', (byte)1), false);
            CurrencyData.addValue(slots, (new ValueSlot()).setIntValue('\u6a03', 0), false);
            CurrencyData.addValue(slots, (new ValueSlot()).setByteValue('\u0875', (byte)1), false);
            Accumulator left = new Accumulator(0.0D);
            Accumulator top = new Accumulator(0.0D);
            Accumulator right = new Accumulator(0.0D);
            Accumulator bottom = new Accumulator(0.0D);
            picture.getExtentsInto(left, top, right, bottom);
            // convert to twips, rounding half away from zero
            short x = (short)((int)(left.total * 1440.0D < 0.0D ? left.total * 1440.0D - 0.5D : left.total * 1440.0D + 0.5D));
            short y = (short)((int)(top.total * 1440.0D < 0.0D ? top.total * 1440.0D - 0.5D : top.total * 1440.0D + 0.5D));
            short width = (short)((int)((right.total - left.total) * 1440.0D < 0.0D ? (right.total - left.total) * 1440.0D - 0.5D : (right.total - left.total) * 1440.0D + 0.5D));
            short height = (short)((int)((bottom.total - top.total) * 1440.0D < 0.0D ? (bottom.total - top.total) * 1440.0D - 0.5D : (bottom.total - top.total) * 1440.0D + 0.5D));
            ImageType type = picture.imageData.kind;
            byte[] data = (byte[])blob.getData();
            int dataLength = CurrencyData.byteSourceLength(blob);
            ValueHolder effects = new ValueHolder();
            picture.template = this.factory.createBlip(this.position, x, y, width, height, type, data, dataLength, (CellRange2)null, effects);
            picture.imageEffects = (PictureBlip)effects.take();
         }
      }

      this.position += block.getSize();
   }

   private BoolCell allocateRecord(int count) {
      int next = this.index + (this.paired ? 2 : 1) * count;
      BoolCell record = new BoolCell(this.index, next);
      CurrencyData.addValue(this.values, record, false);
      this.index = next;
      return record;
   }
}
