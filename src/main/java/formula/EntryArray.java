/*
 * A fixed-size array of NumericEntry objects, each created up front so that getters and setters
 * never meet a null slot. Slot numbers are plain array indexes.
 */
package formula;

final class EntryArray extends DocumentLayoutHelper {
   public NumericEntry[] entries = null;
   public int count = 0;

   public EntryArray(int capacity) {
      this.count = 0;
      // count always equals the capacity, and each of the capacity slots gets its own new entry.
      this.count = capacity;
      this.entries = new NumericEntry[capacity];

      for(int i = 0; i < capacity; ++i) {
         NumericEntry entry = new NumericEntry();
         this.entries[i] = entry;
      }

   }

   @Override
   public final void onReleased() {
      // After release the array is null, so every accessor would throw.
      this.entries = null;
   }

   public final double getValue(int idx) {
      return this.entries[idx].value;
   }

   public final int getIndex(int idx) {
      return this.entries[idx].index;
   }

   public final void setValue(int idx, double value) {
      this.entries[idx].value = value;
   }

   /**
    * Updates the existing entry in place instead of storing a new object.
    */
   public final void setEntry(int idx, double value, int index) {
      NumericEntry entry = this.entries[idx];
      entry.value = value;
      entry.index = index;
   }
}
