/*
 * A rectangular range reference. Rows are stored in left and right (CharRecord3), and columns plus
 * locked and hidden flags in top and bottom (FlaggedRecord2), all public. read and write stream
 * left, right, top, bottom in that order. applyVisitor moves the range through a CellRangeMover,
 * choosing flag-aware mover calls when getDirty is true and plain ones otherwise. moveSelection
 * delegates to applyVisitor unless all four flags are set. In that case it rebases every
 * coordinate with ExprNode.wrapChar and shifts each stored coordinate by the mover's delta on its
 * own test. createHandler formats the stored range through a temporary CellRangeRef.
 */
package formula;

final class QuadGeometry extends TextNode {
   public CharRecord3        left   = null;
   public CharRecord3        right  = null;
   public FlaggedRecord2 top = null;
   public FlaggedRecord2 bottom = null;
   
   public QuadGeometry() {
      super(); 
      
      this.left   = new CharRecord3();
      this.right  = new CharRecord3();
      this.top    = new FlaggedRecord2();
      this.bottom = new FlaggedRecord2();
   }
   
   @Override
   public final void onReleased() {
      // Each field is nulled after release, so a repeated call finds nothing left to release.
      if (this.left   != null) { this.left.release();   this.left   = null; }
      if (this.right  != null) { this.right.release();  this.right  = null; }
      if (this.top    != null) { this.top.release();    this.top    = null; }
      if (this.bottom != null) { this.bottom.release(); this.bottom = null; }
   }
   
   public final boolean read(DataReader dataInput) {
      boolean _boolResult;
      
      // read returns true whatever the field readers do.
      _boolResult = true;
      
      this.left.readFrom(dataInput);
      this.right.readFrom(dataInput);
      this.top.read(dataInput);
      this.bottom.read(dataInput);
      
      return _boolResult;
   }
   
   public final boolean write(BinaryOutput dataOutput) {
      boolean _boolResult;
      
      // Short-circuits at the first field that fails to write, in the same order read uses.
      _boolResult = (
         this.left.writeTo(dataOutput) &&
         this.right.writeTo(dataOutput) &&
         this.top.write(dataOutput) &&
         this.bottom.write(dataOutput)
      );
      
      return _boolResult;
   }
   
   @Override
   public final boolean applyVisitor(CellRangeMover valueVisitor) {
      boolean _boolResult;
      CharValue                         _charRangeTopLeftRow;
      CharValue                         _charRangeTopLeftColumn;
      CharValue                         _charRangeBottomRightRow;
      CharValue                         _charRangeBottomRightColumn;
      
      // The holders start from the stored values. The mover may change them in place, and the
      // fields take them only when tryMoveRange returns true.
      _charRangeTopLeftRow        = new CharValue(this.left.value);
      _charRangeBottomRightRow    = new CharValue(right.value);
      _charRangeTopLeftColumn     = new CharValue(this.top.index);
      _charRangeBottomRightColumn = new CharValue(bottom.index);
      
      // When getDirty is true, the intersection test and the move also receive the flags in
      // top-hidden, top-locked, bottom-hidden, bottom-locked order; otherwise only the coordinates
      // are passed.
      if (valueVisitor.getDirty()) {
         if (valueVisitor.intersectsRangeFlagged(_charRangeTopLeftColumn.value, _charRangeTopLeftRow.value, _charRangeBottomRightColumn.value, _charRangeBottomRightRow.value, this.top.hidden, this.top.locked, bottom.hidden, bottom.locked)) {
            // An intersecting range returns false and leaves all fields unchanged.
            _boolResult = false;
         } else {
            if (valueVisitor.tryMoveRange(_charRangeTopLeftColumn, _charRangeTopLeftRow, _charRangeBottomRightColumn, _charRangeBottomRightRow, this.top.hidden, this.top.locked, bottom.hidden, bottom.locked)) {
               // All four coordinates are written back together, whatever the flags are.
               this.left.value    = _charRangeTopLeftRow.value;
               this.top.index     = _charRangeTopLeftColumn.value;
               this.right.value   = _charRangeBottomRightRow.value;
               this.bottom.index  = _charRangeBottomRightColumn.value;
            }
            // true means no intersection, not necessarily a move.
            _boolResult = true;
         }
      } else {
         if (valueVisitor.intersectsRange(_charRangeTopLeftColumn.value, _charRangeTopLeftRow.value, _charRangeBottomRightColumn.value, _charRangeBottomRightRow.value)) {
            _boolResult = false;
         } else {
            // The plain branch makes the same write-back as the flag-aware one, differing only in
            // the mover calls used.
            if (valueVisitor.tryMoveRange(_charRangeTopLeftColumn, _charRangeTopLeftRow, _charRangeBottomRightColumn, _charRangeBottomRightRow)) {
               this.left.value    = _charRangeTopLeftRow.value;
               this.top.index     = _charRangeTopLeftColumn.value;
               this.right.value   = _charRangeBottomRightRow.value;
               this.bottom.index  = _charRangeBottomRightColumn.value;
            }
            _boolResult = true;
         }
      }
      
      return _boolResult;
   }
   
   public final boolean moveSelection(CellRangeMover rangeMover, char rowDelta, char columnDelta) {
      boolean _boolResult;
      char                       _intRangeTopLeftRow;
      char                       _intRangeTopLeftColumn;
      char                       _intRangeBottomRightRow;
      char                       _intRangeBottomRightColumn;
      char                       _intWrappedRangeTopLeftRow;
      char                       _intWrappedRangeTopLeftColumn;
      char                       _intWrappedRangeBottomRightRow;
      char                       _intWrappedRangeBottomRightColumn;
      CharValue                         _charRangeTopLeftRow;
      CharValue                         _charRangeTopLeftColumn;
      CharValue                         _charRangeBottomRightRow;
      CharValue                         _charRangeBottomRightColumn;
      char                       _intNewRangeRow;
      char                       _intNewRangeColumn;
      
      _boolResult = true;
      
      // The rebasing path runs only when both flags are set on both corners; any other mix falls
      // through to applyVisitor.
      if (this.top.locked && this.top.hidden && bottom.locked && bottom.hidden) {
         _intRangeTopLeftRow        = this.left.value;
         _intRangeBottomRightRow    = right.value;
         _intRangeTopLeftColumn     = this.top.index;
         _intRangeBottomRightColumn = bottom.index;
         // Rows are rebased with columnDelta and a 0xFFFF bound, and columns with rowDelta and a
         // 0xFF bound.
         _intWrappedRangeTopLeftRow        = ExprNode.wrapChar(columnDelta, (short) _intRangeTopLeftRow, '\uffff');
         _intWrappedRangeBottomRightRow    = ExprNode.wrapChar(columnDelta, (short) _intRangeBottomRightRow, '\uffff');
         _intWrappedRangeTopLeftColumn     = ExprNode.wrapChar(rowDelta, (short) _intRangeTopLeftColumn, '\u00ff');
         _intWrappedRangeBottomRightColumn = ExprNode.wrapChar(rowDelta, (short) _intRangeBottomRightColumn, '\u00ff');
         if (rangeMover.intersectsRange(_intWrappedRangeTopLeftColumn, _intWrappedRangeTopLeftRow, _intWrappedRangeBottomRightColumn, _intWrappedRangeBottomRightRow)) {
            _boolResult = false;
         } else {
            _charRangeTopLeftRow        = new CharValue(_intWrappedRangeTopLeftRow);
            _charRangeTopLeftColumn     = new CharValue(_intWrappedRangeTopLeftColumn);
            _charRangeBottomRightRow    = new CharValue(_intWrappedRangeBottomRightRow);
            _charRangeBottomRightColumn = new CharValue(_intWrappedRangeBottomRightColumn);
            if (rangeMover.tryMoveRange(_charRangeTopLeftColumn, _charRangeTopLeftRow, _charRangeBottomRightColumn, _charRangeBottomRightRow)) {
               // Each coordinate is tested separately: the stored value shifts by the mover's
               // delta only when getMinRow or getMinCol lies in (delta, rebased] or (rebased,
               // delta]. Example: columnDelta 2, rebased top row 8, rebased bottom row 3 and min
               // row 4 give 2 < 4 <= 8, so the top row shifts. For the bottom row, 4 <= 3 and 4 <=
               // 2 both fail, so it stays.
               _intNewRangeRow = rangeMover.getMinRow();
               if (columnDelta < _intNewRangeRow && _intNewRangeRow <= _intWrappedRangeTopLeftRow || _intWrappedRangeTopLeftRow < _intNewRangeRow && _intNewRangeRow <= columnDelta) {
                  // The delta is added to the stored, unrebased value; the rebased values are used
                  // only for the tests.
                  this.left.value += rangeMover.getDeltaRow();
               }
               if (columnDelta < _intNewRangeRow && _intNewRangeRow <= _intWrappedRangeBottomRightRow || _intWrappedRangeBottomRightRow < _intNewRangeRow && _intNewRangeRow <= columnDelta) {
                  right.value += rangeMover.getDeltaRow();
               }
               _intNewRangeColumn = rangeMover.getMinCol();
               if (rowDelta < _intNewRangeColumn && _intNewRangeColumn <= _intWrappedRangeTopLeftColumn || _intWrappedRangeTopLeftColumn < _intNewRangeColumn && _intNewRangeColumn <= rowDelta) {
                  this.top.index += rangeMover.getDeltaCol();
               }
               if (rowDelta < _intNewRangeColumn && _intNewRangeColumn <= _intWrappedRangeBottomRightColumn || _intWrappedRangeBottomRightColumn < _intNewRangeColumn && _intNewRangeColumn <= rowDelta) {
                  bottom.index += rangeMover.getDeltaCol();
               }
            }
            // true is returned after any non-intersecting attempt, even if tryMoveRange refused
            // the move.
            _boolResult = true;
         }
      } else {
         _boolResult = this.applyVisitor(rangeMover);
      }
      
      return _boolResult;
   }
   
   public final StringValue createHandler() {
      StringValue                  _oReturn;
      CellRangeRef              _range;
      
      _oReturn = null;
      
      // The CellRangeRef is temporary and released after formatting. Each corner is passed column
      // then row, followed by the negated hidden and locked flags.
      _range = new CellRangeRef(1);
      _range.setRange(this.top.index, this.left.value, bottom.index, right.value, !this.top.hidden, !this.top.locked, !bottom.hidden, !bottom.locked, false, null, false);
      _oReturn = _range.format(true);
      _range.release();
      
      return _oReturn;
   }
}
