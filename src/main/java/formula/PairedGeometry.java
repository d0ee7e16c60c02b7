/*
 * A rectangular range reference. left and right hold the rows of the first and second corner, and
 * top and bottom hold those corners' columns with locked and hidden flags. read and write stream
 * the fields in declaration order. moveWithDeltas and createSpan both compute effective corners. A
 * row is replaced by an ExprNode.wrapChar result (columnDelta, bound 0xFFFF) when its corner's
 * locked flag is set, and a column (rowDelta, bound 0xFF) when its hidden flag is set.
 * moveWithDeltas passes these corners to a CellRangeMover and writes back only unflagged
 * coordinates. createSpan formats them through a temporary CellRangeRef.
 */
package formula;

final class PairedGeometry extends TextNode { 
 
   // First field.
   private CharRecord3 left = null;
   
   // Second field.
   private CharRecord3 right = null;
   
   // Third field.
   private ShortFlagRecord top = null;
   
   // Fourth field.
   private ShortFlagRecord bottom = null;
   
   public PairedGeometry()
   {
      super();
      
      this.left = new CharRecord3();
      this.right = new CharRecord3();
      this.top = new ShortFlagRecord();
      this.bottom = new ShortFlagRecord();
   }
   
   @Override
   public final void onReleased() {
      if (this.left != null) {
         this.left.release();
         this.left = null;
      }
      
      if (this.right != null) {
         this.right.release();
         this.right = null;
      }
      
      if (this.top != null) {
         this.top.release();
         this.top = null;
      }
      
      if (this.bottom != null) {
         this.bottom.release();
         this.bottom = null;
      }
   }
      
   /**
    * Reads this record.
    */
   public final boolean read(DataReader dataInput) {
      boolean _boolResult;
      
      // read returns true whatever the four field readers do.
      _boolResult = true;
      
      // Read the first field of this record.
      this.left.readFrom(dataInput);
      
      // Read the second field of this record.
      this.right.readFrom(dataInput);
      
      // Read the third field of this record.
      this.top.read(dataInput);
      
      // Read the fourth field of this record.
      this.bottom.read(dataInput);
      
      return _boolResult;
   }
   
   /**
    * Writes this record.
    */
   public final boolean write(BinaryOutput dataOutput) {
      boolean _boolResult;
      
      // && stops at the first field that fails, so later fields are not written.
      _boolResult = (
         this.left.writeTo(dataOutput) &&
         this.right.writeTo(dataOutput) && 
         this.top.write(dataOutput) &&
         this.bottom.write(dataOutput)
      );
      
      return _boolResult;
   }
   
   public final boolean moveWithDeltas(CellRangeMover expressionUtil, char rowDelta, char columnDelta) {
      boolean _boolResult;
      char                       _intRangeTopLeftRow;
      char                       _intRangeTopLeftColumn;
      char                       _intRangeBottomRightRow;
      char                       _intRangeBottomRightColumn;
      CharValue                         _charRangeTopLeftRow;
      CharValue                         _charRangeTopLeftColumn;
      CharValue                         _charRangeBottomRightRow;
      CharValue                         _charRangeBottomRightColumn;
      
      _boolResult = true;
      
      _intRangeTopLeftRow = this.left.value;
      _intRangeBottomRightRow = this.right.value;
      _intRangeTopLeftColumn = (char) this.top.index;
      _intRangeBottomRightColumn = (char) this.bottom.index;
      
      // Each of the four coordinates is rebased on its own corner's flag, so one range can mix
      // rebased and stored coordinates.
      if (this.top.locked) {
         _intRangeTopLeftRow = ExprNode.wrapChar(columnDelta, (short) _intRangeTopLeftRow, '\uffff');
      }
      
      if (this.bottom.locked) {
         _intRangeBottomRightRow = ExprNode.wrapChar(columnDelta, (short) _intRangeBottomRightRow, '\uffff');
      }
      
      if (this.top.hidden) {
         _intRangeTopLeftColumn = ExprNode.wrapChar(rowDelta, (short) _intRangeTopLeftColumn, '\u00ff');
      }
      
      if (this.bottom.hidden) {
         _intRangeBottomRightColumn = ExprNode.wrapChar(rowDelta, (short) _intRangeBottomRightColumn, '\u00ff');
      }
      
      // An intersecting range returns false before any field changes.
      if (expressionUtil.intersectsRange(_intRangeTopLeftColumn, _intRangeTopLeftRow, _intRangeBottomRightColumn, _intRangeBottomRightRow)) {
         _boolResult = false;
      } else {
         _charRangeTopLeftRow = new CharValue(_intRangeTopLeftRow);
         _charRangeTopLeftColumn = new CharValue(_intRangeTopLeftColumn);
         _charRangeBottomRightRow = new CharValue(_intRangeBottomRightRow);
         _charRangeBottomRightColumn = new CharValue(_intRangeBottomRightColumn);
         // The first corner is written back only when tryMoveRange reports a move, and then only
         // its unflagged coordinates.
         if (expressionUtil.tryMoveRange(_charRangeTopLeftColumn, _charRangeTopLeftRow, _charRangeBottomRightColumn, _charRangeBottomRightRow)) {
            if (!this.top.locked) {
               this.left.value = _charRangeTopLeftRow.value;
            }
            
            if (!this.top.hidden) {
               this.top.index = (short) _charRangeTopLeftColumn.value;
            }
         }
         
         // The second corner has a separate condition: isContained on its effective coordinates
         // from before the move. It can therefore change even when tryMoveRange returned false,
         // taking whatever values the holders then contain.
         if (expressionUtil.isContained(_intRangeBottomRightColumn, _intRangeBottomRightRow)) {
            if (!this.bottom.locked) {
               this.right.value = _charRangeBottomRightRow.value;
            }
            
            if (!this.bottom.hidden) {
               this.bottom.index = (short) _charRangeBottomRightColumn.value;
            }
         }
         
         // true means no intersection, not that any coordinate changed.
         _boolResult = true;
      }
      
      return _boolResult;
   }
   
   public final StringValue createSpan(char rowDelta, char columnDelta)
   {
      StringValue                  _oReturn;
      char                       _intRangeTopLeftRow;
      char                       _intRangeTopLeftColumn;
      char                       _intRangeBottomRightRow;
      char                       _intRangeBottomRightColumn;
      char                       _intNewRangeTopLeftRow;
      char                       _intNewRangeBottomRightRow;
      char                       _intNewRangeTopLeftColumn;
      char                       _intNewRangeBottomRightColumn;
      CellRangeRef              _range;
      
      _oReturn = null;
      
      _intRangeTopLeftRow = this.left.value;
      _intRangeBottomRightRow = this.right.value;
      _intRangeTopLeftColumn = (char) this.top.index;
      _intRangeBottomRightColumn = (char) this.bottom.index;
      
      // The same flag-driven rebasing as moveWithDeltas is applied, but only to locals, so
      // formatting never changes the stored fields.
      _intNewRangeTopLeftRow = this.top.locked ? ExprNode.wrapChar(columnDelta, (short) _intRangeTopLeftRow, '\uffff') : _intRangeTopLeftRow;
      _intNewRangeBottomRightRow = this.bottom.locked ? ExprNode.wrapChar(columnDelta, (short) _intRangeBottomRightRow, '\uffff') : _intRangeBottomRightRow;
      _intNewRangeTopLeftColumn = this.top.hidden ? ExprNode.wrapChar(rowDelta, (short) _intRangeTopLeftColumn, '\u00ff') : _intRangeTopLeftColumn;
      _intNewRangeBottomRightColumn = this.bottom.hidden ? ExprNode.wrapChar(rowDelta, (short) _intRangeBottomRightColumn, '\u00ff') : _intRangeBottomRightColumn;
      
      // The CellRangeRef exists only for this call and is released after formatting, so only the
      // returned StringValue survives.
      _range = new CellRangeRef(1);
      // Each corner is passed column then row, followed by the negated hidden and locked flags of
      // each corner; the last three arguments are fixed at false, null and false.
      _range.setRange(_intNewRangeTopLeftColumn, _intNewRangeTopLeftRow, _intNewRangeBottomRightColumn, _intNewRangeBottomRightRow, !this.top.hidden, !this.top.locked, !this.bottom.hidden, !this.bottom.locked, false, null, false);
      _oReturn = _range.format(true);
      _range.release();
      
      return _oReturn;
   }
}
