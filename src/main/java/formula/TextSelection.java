/*
 * A selection that is either a caret (primary) or a range snapshot (secondary), with primary
 * winning wherever both are set. The getters fall back from the caret to the snapshot's start or
 * end and return null when both parts are null. flush acts on both parts, while shift moves only
 * one.
 */
package formula;

public final class TextSelection {
   public TextCursor primary;
   public SelectionSnapshot secondary;

   public TextSelection(TextCursor primary) {
      this.primary = primary;
      this.secondary = null;
   }

   public TextSelection() {
      this.primary = null;
      this.secondary = null;
   }

   /**
    * Returns null when neither part exists, or when the snapshot's start is null.
    */
   public final Section getStyle() {
      Section section;
      if(this.primary != null) {
         section = this.primary.getSectionProps();
      } else if(this.secondary != null) {
         TextCursor start = this.secondary.getStart();
         if(start != null) {
            section = start.getSectionProps();
         } else {
            section = null;
         }
      } else {
         section = null;
      }

      return section;
   }

   public final void flush() {
      if(this.primary != null) {
         this.primary.moveToBlockStart();
      }

      if(this.secondary != null) {
         this.secondary.reset();
      }

   }

   // Clears the table state held in the snapshot.
   public final void resetTable() {
      if(this.secondary != null) {
         this.secondary.reset();
      }
   }

   public final void reset() {
      this.primary = null;
      this.secondary = null;
   }

   /**
    * Only the parts of other that are non-null are taken, so merging an empty selection changes
    * nothing. Existing objects are overwritten in place, so holders of this.primary see the new
    * position.
    */
   public final void merge(TextSelection other) {
      if(other.primary != null) {
         if(this.primary == null) {
            this.primary = other.primary.copy();
         } else {
            this.primary.assignFrom(other.primary);
         }
      }

      if(other.secondary != null) {
         if(this.secondary == null) {
            this.secondary = other.secondary.copy();
         } else {
            this.secondary.copyFrom(other.secondary);
         }
      }

   }

   public final TextCursor getPrimary() {
      Object cursor;
      if(this.primary != null) {
         cursor = this.primary;
      } else if(this.secondary != null) {
         cursor = this.secondary.getStart();
      } else {
         cursor = null;
      }

      return (TextCursor)cursor;
   }

   public final TextCursor getLast() {
      Object cursor;
      if(this.primary != null) {
         cursor = this.primary;
      } else if(this.secondary != null) {
         cursor = this.secondary.getEnd();
      } else {
         cursor = null;
      }

      return (TextCursor)cursor;
   }

   /**
    * With a caret present, returns it through getLast, so getPrimary, getLast and getEnd all
    * return the same cursor. With only a snapshot it matches getLast.
    */
   public final TextCursor getEnd() {
      Object cursor;
      if(this.primary != null) {
         cursor = this.getLast();
      } else if(this.secondary != null) {
         cursor = this.secondary.getEnd();
      } else {
         cursor = null;
      }

      return (TextCursor)cursor;
   }

   /**
    * The snapshot moves only when there is no caret; with neither part set, nothing happens.
    */
   public final void shift(int amount) {
      if(this.primary != null) {
         this.primary.moveBy(amount);
      } else if(this.secondary != null) {
         this.secondary.adjustBy(amount);
      }

   }

   /**
    * A snapshot whose start is null still makes the selection non-empty.
    */
   public final boolean isEmpty() {
      boolean empty;
      if(this.primary == null && this.secondary == null) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }
}
