/*
 * A row plus flagged-column reference: a CharRecord3 start holds the row, and a FlaggedRecord2 end
 * holds the column index with locked and hidden flags. read and write stream start before end.
 * applyVisitor moves the stored position through a CellRangeMover. moveSelection uses applyVisitor
 * unless both flags are set. In that case it rebases both coordinates with ExprNode.wrapChar, asks
 * the mover to move the rebased position, and then shifts each stored coordinate by the mover's
 * delta only when the mover's minimum falls between the delta and the rebased value. createHandler
 * formats the stored position.
 */
package formula;

final class BoundedGeometry extends TextNode
{
   public CharRecord3 start;
   public FlaggedRecord2 end;

   public BoundedGeometry() {
      super();

      this.start = new CharRecord3();
      this.end = new FlaggedRecord2();
   }

   @Override
   public final void onReleased()
   {
      if (this.start != null) {
         this.start.release();
         this.start = null;
      }

      if (this.end != null) {
         this.end.release();
         this.end = null;
      }
   }

   public final boolean read(DataReader dataInput)
   {
      boolean _boolResult;

      // read always returns true, because the field readers' results are ignored.
      _boolResult = true;

      this.start.readFrom(dataInput);
      this.end.read(dataInput);

      return _boolResult;
   }

   public final boolean write(BinaryOutput dataOutput)
   {
      // Short-circuits, so end is skipped when start fails to write.
      return (
         this.start.writeTo(dataOutput)
         &&
         this.end.write(dataOutput)
      );
   }

   @Override
   public final boolean applyVisitor(CellRangeMover valueVisitor)
   {
      boolean _boolResult;
      CharValue                         _charRangeRow;
      CharValue                         _charRangeColumn;

      _boolResult = true;

      _charRangeRow = new CharValue(this.start.value);
      _charRangeColumn = new CharValue(this.end.index);

      // An intersecting position returns false and leaves both fields unchanged.
      if (valueVisitor.intersects(_charRangeColumn.value, _charRangeRow.value))
      {
         _boolResult = false;
      }
      else
      {
         // The mover adjusts the CharValue holders in place, and they are copied back only when
         // tryMove reports a move.
         if (valueVisitor.tryMove(_charRangeColumn, _charRangeRow))
         {
            this.start.value = _charRangeRow.value;
            this.end.index = _charRangeColumn.value;
         }

         _boolResult = true;
      }

      return _boolResult;
   }

   public final boolean moveSelection(CellRangeMover rangeMover, char rowDelta, char columnDelta)
   {
      boolean _boolResult;
      char                       _intRangeRow;
      char                       _intRangeColumn;
      char                       _intWrappedRangeRow;
      char                       _intWrappedRangeColumn;
      CharValue                         _charRangeRow;
      CharValue                         _charRangeColumn;
      char                       _intNewRangeRow;
      char                       _intNewRangeColumn;

      _boolResult = true;

      // The rebasing path runs only when both flags are set; any other combination is handled as a
      // plain move by applyVisitor.
      if (this.end.locked && this.end.hidden)
      {
         _intRangeRow = this.start.value;
         _intRangeColumn = this.end.index;
         _intWrappedRangeRow = ExprNode.wrapChar(columnDelta, (short) _intRangeRow, '\uffff');
         _intWrappedRangeColumn = ExprNode.wrapChar(rowDelta, (short) _intRangeColumn, '\u00ff');

         if (rangeMover.intersects(_intWrappedRangeColumn, _intWrappedRangeRow))
         {
            _boolResult = false;
         }
         else
         {
            _charRangeRow = new CharValue(_intWrappedRangeRow);
            _charRangeColumn = new CharValue(_intWrappedRangeColumn);

            if (rangeMover.tryMove(_charRangeColumn, _charRangeRow))
            {
               _intNewRangeRow = rangeMover.getMinRow();

               // The stored row gets getDeltaRow only when getMinRow lies in (columnDelta, rebased
               // row] or (rebased row, columnDelta]. Example: columnDelta 5, rebased row 10 and
               // min row 7 give 5 < 7 <= 10, so the row shifts. A min row of 12 fails both tests,
               // so the row stays.
               if ((columnDelta < _intNewRangeRow && _intNewRangeRow <= _intWrappedRangeRow) || (_intWrappedRangeRow < _intNewRangeRow && _intNewRangeRow <= columnDelta))
               {
                  // The sum is computed as int and cast back to char, so it wraps modulo 65536.
                  this.start.value = (char)(int)(this.start.value + rangeMover.getDeltaRow());
               }

               _intNewRangeColumn = rangeMover.getMinCol();

               // The column uses the same interval test, against rowDelta and getMinCol.
               if ((rowDelta < _intNewRangeColumn && _intNewRangeColumn <= _intWrappedRangeColumn) || (_intWrappedRangeColumn < _intNewRangeColumn && _intNewRangeColumn <= rowDelta))
               {
                  this.end.index += rangeMover.getDeltaCol();
               }
            }

            // true is returned even when tryMove made no move.
            _boolResult = true;
         }
      }
      else
      {
         _boolResult = this.applyVisitor(rangeMover);
      }

      return _boolResult;
   }

   public final StringValue createHandler()
   {
      // The two trailing arguments are the negated locked and hidden flags.
      return ColorUtil.formatRange(this.start.value, this.end.index, !this.end.locked, !this.end.hidden);
   }
}
