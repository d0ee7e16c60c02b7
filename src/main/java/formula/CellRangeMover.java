/*
 * Shifts cell coordinates, held in CharValue holders, by deltaCol and deltaRow when they lie in
 * the rectangle minCol..maxCol by minRow..maxRow, and tests whether such a shift would push a
 * range off the grid. Every test and move reads the bounds and deltas, so their setters must run
 * first. A move that changes a coordinate sets modified, which stays set until setModified clears
 * it. A negative shift that spans every row or every column also snaps coordinates lying in the
 * band of columns or rows it covers. The bounds checks limit columns to 0..255 and rows to
 * 0..0xFFFF.
 */
package formula;

final class CellRangeMover extends DocumentLayoutHelper {
   private int type;
   private int limit;
   private char prevChar;
   private char minCol;
   private char minRow;
   private char maxCol;
   private char maxRow;
   private int deltaCol;
   private int deltaRow;
   private boolean flag;
   private RunList source;
   /**
    * Set by each move that changes a coordinate and by setModified; no method here resets it, so
    * it accumulates across moves.
    */
   private boolean modified;
   /**
    * An owned string: it starts as a fresh empty StringValue, setPrimary swaps it and onReleased
    * releases it; secondary follows the same rules.
    */
   private StringValue primary;
   private StringValue secondary;
   private boolean dirty;

   public final int getType() {
      return this.type;
   }

   public final void setLimit(int value) {
      this.limit = value;
   }

   public final int getLimit() {
      return this.limit;
   }

   public final void setPrevChar(char value) {
      this.prevChar = value;
   }

   public final char getPrevChar() {
      return this.prevChar;
   }

   public final void setMinCol(char value) {
      this.minCol = value;
   }

   public final char getMinCol() {
      return this.minCol;
   }

   public final void setMinRow(char value) {
      this.minRow = value;
   }

   public final char getMinRow() {
      return this.minRow;
   }

   public final void setMaxCol(char value) {
      this.maxCol = value;
   }

   public final void setMaxRow(char value) {
      this.maxRow = value;
   }

   public final void setDeltaCol(int value) {
      this.deltaCol = value;
   }

   public final int getDeltaCol() {
      return this.deltaCol;
   }

   public final void setDeltaRow(int value) {
      this.deltaRow = value;
   }

   public final int getDeltaRow() {
      return this.deltaRow;
   }

   public final void setFlag(boolean value) {
      this.flag = value;
   }

   public final boolean getFlag() {
      return this.flag;
   }

   public final void setSource(RunList value) {
      this.source = value;
   }

   public final RunList getSource() {
      return this.source;
   }

   /** The sheet the move runs over (the record list set by RunList.visitRuns). */
   public final CellRangeTarget getTarget() {
      return this.source;
   }

   public final void setModified(boolean value) {
      this.modified = value;
   }

   public final boolean getModified() {
      return this.modified;
   }

   /**
    * Releases the current string first, then stores what CurrencyData.copyOf returns for the
    * argument rather than the argument itself.
    */
   public final void setPrimary(StringValue value) {
      if (this.primary != null) {
         this.primary.release();
         this.primary = null;
      }

      this.primary = CurrencyData.copyOf(value, true, TriBool._invalid_bool);
   }

   public final StringValue getPrimary() {
      return this.primary;
   }

   /**
    * Same release-then-replace sequence as setPrimary.
    */
   public final void setSecondary(StringValue value) {
      if (this.secondary != null) {
         this.secondary.release();
         this.secondary = null;
      }

      this.secondary = CurrencyData.copyOf(value, true, TriBool._invalid_bool);
   }

   public final StringValue getSecondary() {
      return this.secondary;
   }

   public final void markDirty(boolean value) {
      this.dirty = value;
   }

   public final boolean getDirty() {
      return this.dirty;
   }

   public CellRangeMover(int type) {
      this.type = type;
      this.limit = 0;
      this.prevChar = 0;
      this.minCol = 0;
      this.minRow = 0;
      this.maxCol = 0;
      this.maxRow = 0;
      this.deltaCol = 0;
      this.deltaRow = 0;
      this.flag = false;
      this.source = null;
      this.modified = false;
      // Both strings start non-null, so getPrimary and getSecondary return an object before any
      // setter runs.
      this.primary = new StringValue("");
      this.secondary = new StringValue("");
      this.dirty = false;
   }

   @Override
   public final void onReleased() {
      if (this.primary != null) {
         this.primary.release();
         this.primary = null;
      }

      if (this.secondary != null) {
         this.secondary.release();
         this.secondary = null;
      }
   }

   /**
    * Throughout, start parameters and odd-numbered targets are columns, and end parameters and
    * even-numbered targets are rows; this passes one cell as both corners of a one-cell range.
    */
   public final boolean intersects(char start, char end) {
      return this.crossesBounds(start, end, start, end);
   }

   /**
    * One-cell form of crossesBoundsFlagged, using the same pair of flags for both corners.
    */
   private boolean intersectsFlagged(char start, char end, boolean shiftCol, boolean shiftRow) {
      return this.crossesBoundsFlagged(start, end, start, end, shiftCol, shiftRow, shiftCol, shiftRow);
   }

   /**
    * True when the cell lies in the rectangle and some delta is nonzero, so with both deltas zero
    * no cell counts as contained.
    */
   public final boolean isContained(char start, char end) {
      return this.containsBox(start, end, start, end);
   }

   private boolean isContainedFlagged(char start, char end, boolean shiftCol, boolean shiftRow) {
      return this.containsBoxFlagged(start, end, start, end, shiftCol, shiftRow, shiftCol, shiftRow);
   }

   /**
    * True in three cases, tested in order: the range starts above minRow while its bottom reaches
    * the band minRow+deltaRow..minRow-1 of an upward shift spanning every column; the same on
    * columns for a leftward shift spanning every row; or the range lies inside the rectangle and
    * even its far corner leaves the grid once shifted.
    */
   public final boolean crossesBounds(char start1, char end1, char start2, char end2) {
      char localMinCol = this.minCol;
      char localMinRow = this.minRow;
      int localDeltaCol = this.deltaCol;
      int localDeltaRow = this.deltaRow;
      // Examples: minRow 10 and deltaRow -3 over all columns make rows 5..8 true, since 8 >= 7 and
      // 5 < 10; in a rectangle reaching row 30, rows 10..20 with deltaRow -25 are true since 20 -
      // 25 = -5, while rows 10..30 give 5 and are false.
      return this.clipsTop() && localMinRow + localDeltaRow <= end2 && end1 < localMinRow
         || this.clipsLeft() && localMinCol + localDeltaCol <= start2 && start1 < localMinCol
         || this.isInsideRange(start1, end1, start2, end2)
            && (deltaRow + end2 < 0 || deltaRow + end1 > '\uffff' || deltaCol + start2 < 0 || deltaCol + start1 > 255);
   }

   /**
    * Same first two cases as crossesBounds; in the third, each corner coordinate is checked only
    * when its flag is set, corner 1 against the upper limits 255 and 0xFFFF and corner 2 against
    * zero.
    */
   private boolean crossesBoundsFlagged(
      char start1, char end1, char start2, char end2, boolean shiftCol1, boolean shiftRow1, boolean shiftCol2, boolean shiftRow2
   ) {
      char localMinCol = this.minCol;
      char localMinRow = this.minRow;
      int localDeltaCol = this.deltaCol;
      int localDeltaRow = this.deltaRow;
      return this.clipsTop() && localMinRow + localDeltaRow <= end2 && end1 < localMinRow
         || this.clipsLeft() && localMinCol + localDeltaCol <= start2 && start1 < localMinCol
         || this.isInsideRangeFlagged(start1, end1, start2, end2, shiftCol1, shiftRow1, shiftCol2, shiftRow2)
            && (deltaCol + start1 > 255 && shiftCol1 || deltaRow + end1 > '\uffff' && shiftRow1 || deltaCol + start2 < 0 && shiftCol2 || deltaRow + end2 < 0 && shiftRow2);
   }

   /**
    * An overlap test, not containment: true when the box from (start1,end1) to (start2,end2)
    * shares a cell with the rectangle and a delta is nonzero; e.g. rectangle columns 2..5 and box
    * columns 0..3 overlap, since 0 <= 5 and 3 >= 2.
    */
   public final boolean containsBox(char start1, char end1, char start2, char end2) {
      char localMinCol = this.minCol;
      char localMinRow = this.minRow;
      char localMaxCol = this.maxCol;
      char localMaxRow = this.maxRow;
      int localDeltaCol = this.deltaCol;
      int localDeltaRow = this.deltaRow;
      return (localDeltaCol != 0 || localDeltaRow != 0)
         && start1 <= localMaxCol
         && start2 >= localMinCol
         && end1 <= localMaxRow
         && end2 >= localMinRow;
   }

   /**
    * Overlap test where the column shift counts only with shiftCol1 or shiftCol2 and the row shift
    * only with shiftRow1 or shiftRow2.
    */
   private boolean containsBoxFlagged(
      char start1, char end1, char start2, char end2, boolean shiftCol1, boolean shiftRow1, boolean shiftCol2, boolean shiftRow2
   ) {
      boolean result = false;
      char localMinCol = this.minCol;
      char localMinRow = this.minRow;
      char localMaxCol = this.maxCol;
      char localMaxRow = this.maxRow;
      int localDeltaCol = this.deltaCol;
      int localDeltaRow = this.deltaRow;
      // A nonzero column shift with either column flag is checked first; a row shift counts only
      // when that fails and a row flag is set.
      if (start1 <= localMaxCol && start2 >= localMinCol && end1 <= localMaxRow && end2 >= localMinRow) {
         if (localDeltaCol != 0 && (shiftCol1 || shiftCol2)) {
            result = true;
         } else if (localDeltaRow != 0 && (shiftRow1 || shiftRow2)) {
            result = true;
         }
      }

      return result;
   }

   /**
    * True only when each corner, tested as a one-cell range, crosses on its own.
    */
   public final boolean intersectsRange(char start1, char end1, char start2, char end2) {
      return this.intersects(start1, end1) && this.intersects(start2, end2);
   }

   public final boolean intersectsRangeFlagged(
      char start1, char end1, char start2, char end2, boolean shiftCol1, boolean shiftRow1, boolean shiftCol2, boolean shiftRow2
   ) {
      return this.intersectsFlagged(start1, end1, shiftCol1, shiftRow1) && this.intersectsFlagged(start2, end2, shiftCol2, shiftRow2);
   }

   /**
    * Unlike containsBox, the whole box must lie inside the rectangle; start1/end1 are read as the
    * low corner and start2/end2 as the high one.
    */
   private boolean isInsideRange(char start1, char end1, char start2, char end2) {
      char localMinCol = this.minCol;
      char localMinRow = this.minRow;
      char localMaxCol = this.maxCol;
      char localMaxRow = this.maxRow;
      int localDeltaCol = this.deltaCol;
      int localDeltaRow = this.deltaRow;
      return (localDeltaCol != 0 || localDeltaRow != 0)
         && localMinCol <= start1
         && start2 <= localMaxCol
         && localMinRow <= end1
         && end2 <= localMaxRow;
   }

   private boolean isInsideRangeFlagged(
      char start1, char end1, char start2, char end2, boolean shiftCol1, boolean shiftRow1, boolean shiftCol2, boolean shiftRow2
   ) {
      boolean result = false;
      char localMinCol = this.minCol;
      char localMinRow = this.minRow;
      char localMaxCol = this.maxCol;
      char localMaxRow = this.maxRow;
      int localDeltaCol = this.deltaCol;
      int localDeltaRow = this.deltaRow;
      // Same flag rule as containsBoxFlagged: a column shift with a column flag first, otherwise a
      // row shift with a row flag.
      if (localMinCol <= start1 && start2 <= localMaxCol && localMinRow <= end1 && end2 <= localMaxRow) {
         if (localDeltaCol != 0 && (shiftCol1 || shiftCol2)) {
            result = true;
         } else if (localDeltaRow != 0 && (shiftRow1 || shiftRow2)) {
            result = true;
         }
      }

      return result;
   }

   /**
    * True for rows in the band minRow+deltaRow..minRow-1 of an upward shift: minRow 10 and
    * deltaRow -3 give true for rows 7, 8 and 9. Unlike clipsTop, the column span is not checked.
    */
   public final boolean crossesTopEdge(char value) {
      char localMinRow = this.minRow;
      int localDeltaRow = this.deltaRow;
      return localDeltaRow < 0 && localDeltaRow + localMinRow <= value && value < localMinRow;
   }

   /**
    * Checks only the row span and a nonzero row shift; columns are ignored.
    */
   private boolean isWithinRows(char row) {
      char localMinRow = this.minRow;
      char localMaxRow = this.maxRow;
      return this.deltaRow != 0 && localMinRow <= row && row <= localMaxRow;
   }

   /**
    * Column counterpart of crossesTopEdge: minCol 4 and deltaCol -2 give true for columns 2 and 3.
    */
   public final boolean crossesLeftEdge(char value) {
      char localMinCol = this.minCol;
      int localDeltaCol = this.deltaCol;
      return localDeltaCol < 0 && localDeltaCol + localMinCol <= value && value < localMinCol;
   }

   private boolean isWithinColumns(char col) {
      char localMinCol = this.minCol;
      char localMaxCol = this.maxCol;
      return this.deltaCol != 0 && localMinCol <= col && col <= localMaxCol;
   }

   public final boolean tryMove(CharValue target1, CharValue target2) {
      boolean result = false;
      if (this.isContained(target1.value, target2.value)) {
         // Adding (char)deltaCol to a char wraps modulo 65536, so a negative delta subtracts:
         // column 10 plus (char)-3 is 10 + 65533 = 65543, stored as 7.
         target1.value += (char)this.deltaCol;
         target2.value += (char)this.deltaRow;
         this.modified = true;
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Moves a range with corners (target1,target2) and (target3,target4), returning true and
    * setting modified when any adjustment was applied. A partial-span shift moves a range wholly
    * inside the rectangle, or else stretches it by moving only the edge that lies inside along the
    * shift. A full-span or zero shift snaps corners in the clipped band and moves each corner
    * inside the rectangle on its own.
    */
   public final boolean tryMoveRange(CharValue target1, CharValue target2, CharValue target3, CharValue target4) {
      boolean localIsContained = false;
      int localDeltaCol = this.deltaCol;
      int localDeltaRow = this.deltaRow;
      char localMinCol = this.minCol;
      char localMinRow = this.minRow;
      char localMaxCol = this.maxCol;
      char localMaxRow = this.maxRow;
      boolean localClipsLeft = this.clipsLeft();
      boolean localClipsTop = this.clipsTop();
      if (this.hasShift()) {
         if (this.isInsideRange(target1.value, target2.value, target3.value, target4.value)) {
            target1.value += (char)localDeltaCol;
            target2.value += (char)localDeltaRow;
            target3.value += (char)localDeltaCol;
            target4.value += (char)localDeltaRow;
            localIsContained = true;
         } else if (localDeltaCol == 0 && localDeltaRow < 0 && localMinCol <= target1.value && target3.value <= localMaxCol && localMinRow <= target2.value && target2.value <= localMaxRow
            )
         {
            target2.value += (char)localDeltaRow;
            localIsContained = true;
         } else if (localDeltaCol == 0 && localDeltaRow > 0 && localMinCol <= target1.value && target3.value <= localMaxCol && localMinRow <= target4.value && target4.value <= localMaxRow
            )
         {
            target4.value += (char)localDeltaRow;
            localIsContained = true;
         } else if (localDeltaRow == 0 && localDeltaCol < 0 && localMinRow <= target2.value && target4.value <= localMaxRow && localMinCol <= target1.value && target1.value <= localMaxCol
            )
         {
            target1.value += (char)localDeltaCol;
            localIsContained = true;
         } else if (localDeltaRow == 0 && localDeltaCol > 0 && localMinRow <= target2.value && target4.value <= localMaxRow && localMinCol <= target3.value && target3.value <= localMaxCol
            )
         {
            target3.value += (char)localDeltaCol;
            localIsContained = true;
         }
      } else {
         // Snap the first corner to the band start: minRow 10 and deltaRow -3 across all columns
         // turn a top row of 8 into 7.
         if (localClipsLeft && localMinCol + localDeltaCol <= target1.value && target1.value < localMinCol) {
            target1.value = (char)(localMinCol + localDeltaCol);
            localIsContained = true;
         }

         if (localClipsTop && localMinRow + localDeltaRow <= target2.value && target2.value < localMinRow) {
            target2.value = (char)(localMinRow + localDeltaRow);
            localIsContained = true;
         }

         // A snapped coordinate lies below the minimum, so it is not shifted a second time here.
         if (this.isContained(target1.value, target2.value)) {
            target1.value += (char)localDeltaCol;
            target2.value += (char)localDeltaRow;
            localIsContained = true;
         }

         // The second corner snaps to just before the band instead: rows 5..8 end as 5..6, while
         // rows 8..20 end as 7..17 through the snap above and the shift below.
         if (localClipsLeft && localMinCol + localDeltaCol <= target3.value && target3.value < localMinCol) {
            // When the band starts at 0 there is nothing before it, so 0 is used instead of -1.
            target3.value = (char)(localMinCol + localDeltaCol > 0 ? localMinCol + localDeltaCol - 1 : 0);
            localIsContained = true;
         }

         if (localClipsTop && localMinRow + localDeltaRow <= target4.value && target4.value < localMinRow) {
            target4.value = (char)(localMinRow + localDeltaRow > 0 ? localMinRow + localDeltaRow - 1 : 0);
            localIsContained = true;
         }

         if (this.isContained(target3.value, target4.value)) {
            target3.value += (char)localDeltaCol;
            target4.value += (char)localDeltaRow;
            localIsContained = true;
         }
      }

      if (localIsContained) {
         this.modified = true;
      }

      return localIsContained;
   }

   /**
    * Like the four-corner overload, but each corner axis moves only when its flag is set, and the
    * corners are swapped back into order afterwards.
    */
   public final boolean tryMoveRange(
      CharValue target1, CharValue target2, CharValue target3, CharValue target4, boolean shiftCol1, boolean shiftRow1, boolean shiftCol2, boolean shiftRow2
   ) {
      boolean localIsContained = false;
      int localDeltaCol = this.deltaCol;
      int localDeltaRow = this.deltaRow;
      char localMinCol = this.minCol;
      char localMinRow = this.minRow;
      boolean localClipsLeft = this.clipsLeft();
      boolean localClipsTop = this.clipsTop();
      if (this.hasShift()) {
         // Only a range wholly inside the rectangle moves here; the edge-stretching cases of the
         // other overload are not tried.
         if (this.isInsideRangeFlagged(target1.value, target2.value, target3.value, target4.value, shiftCol1, shiftRow1, shiftCol2, shiftRow2)) {
            if (shiftCol1) {
               target1.value += (char)localDeltaCol;
            }

            if (shiftRow1) {
               target2.value += (char)localDeltaRow;
            }

            if (shiftCol2) {
               target3.value += (char)localDeltaCol;
            }

            if (shiftRow2) {
               target4.value += (char)localDeltaRow;
            }

            localIsContained = true;
         }
      } else {
         if (localClipsLeft && localMinCol + localDeltaCol <= target1.value && target1.value < localMinCol) {
            target1.value = (char)(localMinCol + localDeltaCol);
            localIsContained = true;
         }

         if (localClipsTop && localMinRow + localDeltaRow <= target2.value && target2.value < localMinRow) {
            target2.value = (char)(localMinRow + localDeltaRow);
            localIsContained = true;
         }

         if (this.isContainedFlagged(target1.value, target2.value, shiftCol1, shiftRow1)) {
            if (shiftCol1) {
               target1.value += (char)localDeltaCol;
            }

            if (shiftRow1) {
               target2.value += (char)localDeltaRow;
            }

            localIsContained = true;
         }

         if (localClipsLeft && localMinCol + localDeltaCol <= target3.value && target3.value < localMinCol) {
            target3.value = (char)(localMinCol + localDeltaCol > 0 ? localMinCol + localDeltaCol - 1 : 0);
            localIsContained = true;
         }

         if (localClipsTop && localMinRow + localDeltaRow <= target4.value && target4.value < localMinRow) {
            target4.value = localMinRow + localDeltaRow > 0 ? (char)(localMinRow + localDeltaRow - 1) : 0;
            localIsContained = true;
         }

         if (this.isContainedFlagged(target3.value, target4.value, shiftCol2, shiftRow2)) {
            if (shiftCol2) {
               target3.value += (char)localDeltaCol;
            }

            if (shiftRow2) {
               target4.value += (char)localDeltaRow;
            }

            localIsContained = true;
         }
      }

      if (localIsContained) {
         // keep the corners ordered after the move
         char tempChar;
         if (target1.value > target3.value) {
            tempChar = target1.value;
            target1.value = target3.value;
            target3.value = tempChar;
         }

         if (target2.value > target4.value) {
            tempChar = target2.value;
            target2.value = target4.value;
            target4.value = tempChar;
         }

         this.modified = true;
      }

      return localIsContained;
   }

   /**
    * Moves a lone row index by deltaRow when it lies in minRow..maxRow, with the same char
    * wraparound as tryMove.
    */
   public final boolean tryShiftRow(CharValue targetRow) {
      boolean result = false;
      if (this.isWithinRows(targetRow.value)) {
         targetRow.value += (char)this.deltaRow;
         this.modified = true;
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Column counterpart of tryShiftRow.
    */
   public final boolean tryShiftColumn(CharValue targetCol) {
      boolean result = false;
      if (this.isWithinColumns(targetCol.value)) {
         targetCol.value += (char)this.deltaCol;
         this.modified = true;
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * A leftward column shift spanning every row; only then do crossesBounds and tryMoveRange check
    * or snap the band minCol+deltaCol..minCol-1.
    */
   private boolean clipsLeft() {
      return this.deltaCol < 0 && this.minRow == 0 && this.maxRow == '\uffff';
   }

   /**
    * Row counterpart of clipsLeft: an upward shift spanning every column.
    */
   private boolean clipsTop() {
      return this.deltaRow < 0 && this.minCol == 0 && this.maxCol == '\uffff';
   }

   // true when the shifted area does not span the whole row or column range
   private boolean hasShift() {
      // E.g. deltaRow -1 over columns 0..10 returns true; over columns 0..0xFFFF it returns false
      // unless a column shift over a partial row span applies.
      return this.deltaRow != 0 && (this.minCol != 0 || this.maxCol != '\uffff')
         ? true
         : this.deltaCol != 0 && (this.minRow != 0 || this.maxRow != '\uffff');
   }
}
