package formula;

final class GlyphSet extends DocumentLayoutHelper {
   public ValueList entries = null;
   public TextCharacterStyleAtom table = null;

   public GlyphSet() {
      this.entries = CurrencyData.newDefault();
      this.table = null;
   }

   @Override
   public final void onReleased() {
      CurrencyData.clearList(this.entries);
      if(this.entries != null) {
         this.entries.release();
         this.entries = null;
      }

      if(this.table != null) {
         this.table.release();
         this.table = null;
      }

   }

   public final void ensureTable() {
      if(this.table == null) {
         this.table = new TextCharacterStyleAtom();
         this.table.setFontSize('Ĭ');
      }

   }

   public final boolean readRange(CharValue firstIndex, CharValue lastIndex) {
      boolean valid = this.table.getFontIndex() > this.table.getLanguageId();
      if(valid) {
         firstIndex.value = this.table.getLanguageId();
         lastIndex.value = (char)(this.table.getFontIndex() - 1);
      }

      return valid;
   }

   public final void addChar(char value) {
      this.table.setColorIndex(value);
      this.table.setFlag(128, true);
   }

   // Entries stay sorted by key; an entry with an equal key is replaced
   public final void putEntry(PropertyHolder item) {
      char key = item.getFlagA();
      int count = CurrencyData.count(this.entries);
      int i = 0;
      int sameKey;
      while(true) {
         if(i >= count) {
            i = -1;
            sameKey = 0;
            break;
         }

         char entryKey = ((PropertyHolder)CurrencyData.get(this.entries, i)).getFlagA();
         if(entryKey >= key) {
            sameKey = entryKey == key?1:0;
            break;
         }

         ++i;
      }

      if(i == -1) {
         CurrencyData.appendItem(this.entries, item, false);
      } else if(sameKey != 0) {
         CurrencyData.replaceAt(this.entries, item, i);
         if(item != null) {
            item.release();
         }
      } else {
         CurrencyData.insertItem(this.entries, item, i, false);
      }

   }

   public final PropertyHolder findEntry(int key) {
      int count = CurrencyData.count(this.entries);

      for(int i = 0; i < count; ++i) {
         int flag = ((PropertyHolder)CurrencyData.get(this.entries, i)).getFlagA();
         if(flag == key) {
            return CurrencyData.removeAt(this.entries, i, false);
         }
      }

      return null;
   }

   public final boolean readTable(CharCode charCode, DataReader reader, int remaining) {
      this.table = new TextCharacterStyleAtom();
      return this.table.readFrom(charCode, reader, remaining);
   }

   public final boolean writeTable(CharCode charCode, BinaryOutput output) {
      return this.table.matchChar('\u0208', charCode, output);
   }

   public final boolean writeEntries(EvalContext evaluator, CharCode charCode, BinaryOutput output) {
      int count = CurrencyData.count(this.entries);
      boolean ok = true;

      for(int i = 0; i < count; ++i) {
         PropertyHolder item = CurrencyData.get(this.entries, i);
         ok = item.writeTo(evaluator, charCode, output);
         if(!ok) {
            break;
         }
      }

      return ok;
   }

   public final void removeRange(char start, char length) {
      for(int i = CurrencyData.size(this.entries) - 1; i >= 0; --i) {
         char key = ((PropertyHolder)CurrencyData.get(this.entries, i)).getFlagA();
         if(start <= key && key < start + length) {
            CurrencyData.removeAt(this.entries, i, true);
         }
      }

   }

   public final void addToTable(char value) {
      if(this.table == null) {
         this.table = new TextCharacterStyleAtom();
      }

      this.table.setSpellingFlag(value);
      int count = CurrencyData.count(this.entries);

      for(int i = 0; i < count; ++i) {
         ((PropertyHolder)CurrencyData.get(this.entries, i)).setFlagC(value);
      }

   }

   public final void setFlagValue(short size, TriBool bold) {
      this.ensureTable();
      this.table.setFontSize((char)size);
      if(bold != TriBool._invalid_bool) {
         this.table.setBold(bold == TriBool._true);
      }

   }

   public final void setFlag(boolean value) {
      this.ensureTable();
      this.table.setFlag(32, value);
   }

   // Shifts keys at or after the start by the delta and updates the covered range
   public final void shiftEntries(char start, short delta) {
      if(CurrencyData.isEmptyList(this.entries)) {
         this.table.setLanguageId('\u0000');
         this.table.setFontIndex('\u0000');
      } else {
         char minKey = '\uffff';
         int count = CurrencyData.count(this.entries);
         int maxKey = 0;

         for(int i = 0; i < count; ++i) {
            PropertyHolder item = CurrencyData.get(this.entries, i);
            char key = item.getFlagA();
            if(key >= start) {
               key = (char)(key + delta);
               item.setFlagA(key);
            }

            if(key < minKey) {
               minKey = key;
            }

            if(key > maxKey) {
               maxKey = key;
            }
         }

         this.table.setLanguageId(minKey);
         this.table.setFontIndex((char)(maxKey + 1));
      }

   }

   public final PropertyHolder findEntryByChar(char key) {
      int count = CurrencyData.count(this.entries);

      for(int i = 0; i < count; ++i) {
         PropertyHolder item = CurrencyData.get(this.entries, i);
         char itemKey = item.getFlagA();
         if(itemKey == key) {
            return item;
         }

         if(itemKey > key) {
            return null;
         }
      }

      return null;
   }
}
