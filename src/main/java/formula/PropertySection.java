/*
 * Stores id-keyed typed values in two parallel lists: entries holds each IndexMatcher with its id
 * in primaryIndex, and values holds the matching VariantValue at the same index. count tracks how
 * many pairs there are. Every setter goes through getOrCreate, which finds, creates or removes the
 * pair for an id. validate writes the header, the entry table and the padded values, then rewrites
 * the entries and the offset once the value positions are known.
 */
package formula;

final class PropertySection extends DocumentLayoutHelper {
   private int offset = 0;
   private int count = 0;
   private ValueList entries = null;
   private ValueList values = null;

   public PropertySection() {
      // offset begins at 8 and is replaced by the real section size each time validate runs.
      this.offset = 8;
      this.count = 0;
      this.entries = CurrencyData.newDefault();
      this.values = CurrencyData.newDefault();
   }

   @Override
   public final void onReleased() {
      CurrencyData.clearList(this.entries);
      if (this.entries != null) {
         this.entries.release();
         this.entries = null;
      }

      CurrencyData.clearList(this.values);
      if (this.values != null) {
         this.values.release();
         this.values = null;
      }
   }

   public final boolean validate(BinaryOutput out) {
      int start = out.position();
      // From here on ok is combined with &&, so once any step fails the remaining writes are
      // skipped, but positions are still read.
      boolean ok = CurrencyData.writeInt32(out, this.offset) && CurrencyData.writeInt32(out, this.count);

      // The table's position is saved so the entries can be written a second time after their
      // offsets are filled in.
      int entriesStart = out.position();
      int entryCount = CurrencyData.sizeOf(this.entries);

      for(int i = 0; i < entryCount; ++i) {
         IndexMatcher entry = (IndexMatcher)CurrencyData.getAt(this.entries, i);
         ok = ok && entry.write(out);
      }

      int valueCount = CurrencyData.sizeOf(this.values);

      for(int i = 0; i < valueCount; ++i) {
         VariantValue value = (VariantValue)CurrencyData.getAt(this.values, i);
         // Value i belongs to entry i, so the lists must stay the same length and in the same
         // order.
         IndexMatcher entry = (IndexMatcher)CurrencyData.getAt(this.entries, i);
         out.padTo(start, 4);
         // Each value's offset is stored relative to start: a value beginning 48 bytes after start
         // records 48.
         entry.secondaryIndex = out.position() - start;
         ok = ok && value.isValid(out, true);
      }

      // The trailing pad makes end the padded end of the section.
      out.padTo(start, 4);
      int end = out.position();

      // the entry table is written again now that the value offsets are known
      ok = ok && out.writeFlag(entriesStart);
      int rewriteCount = CurrencyData.sizeOf(this.entries);

      for(int i = 0; i < rewriteCount; ++i) {
         IndexMatcher entry = (IndexMatcher)CurrencyData.getAt(this.entries, i);
         ok = ok && entry.write(out);
      }

      // offset becomes the total section size: start 100 and end 164 give 64. After
      // writeFlag(start), that size is written again in the header's first field, and
      // writeFlag(end) is called last.
      this.offset = end - start;
      return ok && out.writeFlag(start) && CurrencyData.writeInt32(out, this.offset) && out.writeFlag(end);
   }

   /**
    * Scans entries linearly for the first one whose primaryIndex equals id and returns the value
    * at the same index, or null when none matches.
    */
   private VariantValue findValue(int id) {
      int size = CurrencyData.sizeOf(this.entries);
      VariantValue value = null;
      int index = 0;

      while(true) {
         if (index < size) {
            if (((IndexMatcher)CurrencyData.getAt(this.entries, index)).primaryIndex != id) {
               ++index;
               continue;
            }

            value = (VariantValue)CurrencyData.getAt(this.values, index);
         }

         return value;
      }
   }

   /**
    * Appends to both lists together so their indexes stay aligned, and bumps count; the new value
    * carries only its type.
    */
   private VariantValue addEntry(int id, VariantType type) {
      IndexMatcher entry = new IndexMatcher();
      entry.primaryIndex = id;
      CurrencyData.appendItem(this.entries, entry, false);
      VariantValue value = new VariantValue();
      value.type = type;
      CurrencyData.appendItem(this.values, value, false);
      ++this.count;
      return value;
   }

   /**
    * The index is looked up in values and the same index is removed from entries; a value that is
    * not present changes nothing.
    */
   private void removeValue(VariantValue value) {
      int index = CurrencyData.indexOf(this.values, value);
      if (index != -1) {
         CurrencyData.removeAt(this.entries, index);
         CurrencyData.removeAt(this.values, index);
         --this.count;
      }
   }

   /**
    * There are four cases. Missing and not removing creates a new pair. Missing and removing
    * returns null. Present and removing deletes the pair and returns null. Present and not
    * removing returns the existing value with its type unchanged, even if a different type is
    * requested. Because creation only follows a failed lookup, each id appears at most once.
    */
   private VariantValue getOrCreate(int id, boolean remove, VariantType type) {
      VariantValue value = this.findValue(id);
      if (value == null) {
         if (!remove) {
            value = this.addEntry(id, type);
         }
      } else if (remove) {
         this.removeValue(value);
         value = null;
      }

      return value;
   }

   public final void setShort(int id, short shortValue) {
      // remove is false here, so a value always comes back and the field assignment cannot hit
      // null.
      VariantValue value = this.getOrCreate(id, false, VariantType._vt_i2);
      value.shortValue = shortValue;
   }

   public final void setInt(int id, int intValue) {
      VariantValue value = this.getOrCreate(id, false, VariantType._vt_i4);
      value.intValue = intValue;
   }

   public final void setString(int id, StringValue text) {
      // A null text removes the id's entry; otherwise a fresh StringField replaces any earlier
      // one.
      VariantValue value = this.getOrCreate(id, text == null, VariantType._vt_lpstr);
      if (value != null) {
         value.stringValue = new StringField();
         value.stringValue.setText(text);
      }
   }

   public final void setFileTime(int id, RangeMatcher fileTime) {
      VariantValue value = this.getOrCreate(id, fileTime == null, VariantType._vt_filetime);
      if (value != null) {
         RangeMatcher copy;
         if (fileTime == null) {
            copy = null;
         } else {
            // The caller's object is retained and shared rather than duplicated.
            copy = (RangeMatcher)fileTime.retain();
         }

         value.streamValue = copy;
      }

   }

   public final void setClipFormat(int id, ByteArrayField clipData) {
      // A null clipData removes the entry; otherwise the retained object is stored in
      // storageValue.
      VariantValue value = this.getOrCreate(id, clipData == null, VariantType._vt_cf);
      if (value != null) {
         ByteArrayField copy;
         if (clipData == null) {
            copy = null;
         } else {
            copy = (ByteArrayField)clipData.retain();
         }

         value.storageValue = copy;
      }

   }
}
