/*
 * A two-field cell reference record: a CharRecord3 start holds the row, and a ShortFlagRecord end
 * holds the column index and the locked and hidden flags. read and write stream start before end,
 * so a written record reads back field for field. moveAxis and createSpan both derive an effective
 * row and column, replacing each with an ExprNode.wrapChar result when the matching flag on end is
 * set. moveAxis then hands that position to a CellRangeMover, and createSpan formats it as text.
 * onReleased releases both fields and nulls them, so no other method may be called afterwards.
 */
package formula;

final class AxisGeometry extends TextNode {
   // First field.
   private CharRecord3 start;
   
   // Second field.
   private ShortFlagRecord end;
   
   public AxisGeometry()
   {
      super();
      
      this.start = new CharRecord3();
      this.end = new ShortFlagRecord();
   }
   
   @Override
   public final void onReleased()
   {
      if (this.start != null)
      {
         this.start.release();
         this.start = null;
      }
      
      if (this.end != null)
      {
         this.end.release();
         this.end = null;
      }
   }
   
   /**
    * Reads this record.
    */
   public final boolean read(DataReader dataInput)
   {
      boolean _boolResult;
      
      // read returns true whatever the field readers do, because their results are not checked.
      _boolResult = true;
      
      // Read the first field of this record.
      this.start.readFrom(dataInput);
      
      // Read the second field of this record.
      this.end.read(dataInput);
      
      return _boolResult;
   }
   
   /**
    * Writes this record.
    */
   public final boolean write(BinaryOutput dataOutput)
   {
      boolean _boolResult;
      
      // && stops at the first failure, so end is not written when start fails.
      _boolResult = (
         this.start.writeTo(dataOutput)
         &&
         this.end.write(dataOutput)
      );
      
      return _boolResult;
   }
   
   public final boolean moveAxis(CellRangeMover expressionUtil, char rowDelta, char columnDelta)
   {
      char                       _intRangeRow;
      char                       _intRangeColumn;
      CharValue                         _charRangeRow;
      CharValue                         _charRangeColumn;
      
      _intRangeRow = this.start.value;
      _intRangeColumn = (char) this.end.index;
      
      // A locked row is rebased with columnDelta and a bound of 0xFFFF. A hidden column is rebased
      // with rowDelta and a bound of 0xFF.
      if (this.end.locked)
      {
         _intRangeRow = ExprNode.wrapChar(columnDelta, (short) _intRangeRow, '\uffff');
      }
      
      if (this.end.hidden)
      {
         _intRangeColumn = ExprNode.wrapChar(rowDelta, (short) _intRangeColumn, '\u00ff');
      }
      
      // An intersecting position returns false before any field changes.
      if (expressionUtil.intersects(_intRangeColumn, _intRangeRow))
      {
         return (false);
      }
      else
      {
         _charRangeRow = new CharValue(_intRangeRow);
         _charRangeColumn = new CharValue(_intRangeColumn);
         
         if (expressionUtil.tryMove(_charRangeColumn, _charRangeRow))
         {
            // A coordinate whose flag is set keeps its stored value even after a successful move.
            // Only unflagged coordinates take the moved result.
            if (!this.end.locked)
            {
               this.start.value = _charRangeRow.value;
            }
            
            if (!this.end.hidden)
            {
               this.end.index = (short) _charRangeColumn.value;
            }
         }
         
         // true means only that there was no intersection, since it is returned whether or not
         // tryMove moved anything.
         return true;
      }
   }
   
   public final StringValue createSpan(char rowDelta, char colDelta)
   {
      char                       _intRangeRow;
      char                       _intRangeColumn;
      
      _intRangeRow = this.start.value;
      _intRangeColumn = (char) this.end.index;

      // The last two arguments are the negated locked and hidden flags.
      return  ColorUtil.formatRange(this.end.locked ? ExprNode.wrapChar(colDelta, (short) _intRangeRow, '\uffff') : _intRangeRow,
                                             this.end.hidden ? ExprNode.wrapChar(rowDelta, (short) _intRangeColumn, '\u00ff') : _intRangeColumn
      , !this.end.locked, !this.end.hidden);
   }
}
