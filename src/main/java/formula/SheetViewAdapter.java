/*
 * Carries sheet edits from the model layer onto a Worksheet, mostly with one call each. Along the
 * way it turns inclusive first/last ranges into first/count, point sizes into twentieths of a
 * point, and widths and heights into end coordinates. setCell picks the worksheet setter that
 * matches a cell's value type. It then links the stored cell back to its data through a
 * CellChangeListener and resets the rule indices of every conditional formatting range. onReleased
 * releases the worksheet and sets the field back to null.
 */
package formula;

final class SheetViewAdapter extends SheetAdapterBase {
   /**
    * Null until it is assigned from outside. Every forwarding method dereferences it without a
    * check, so calling one first throws NullPointerException.
    */
   public Worksheet worksheet = null;

   public SheetViewAdapter(SharedStringsSource strings, SheetModel sheetModel) {
      super(strings, sheetModel);
      this.worksheet = null;
   }

   @Override
   public final void onReleased() {
      // The null check lets onReleased run twice, or before any worksheet was set, without
      // failing.
      if(this.worksheet != null) {
         this.worksheet.release();
         this.worksheet = null;
      }

   }

   @Override
   public final void recalc() {
      SheetHelper.loadSheet(this.model, this.worksheet);
   }

   @Override
   public final void setSheetName(StringValue name) {
      this.worksheet.setSheetName(name);
   }

   @Override
   public final void insertRows(int index, int count) {
      this.worksheet.insertRows(index, count);
   }

   @Override
   public final void insertColumns(int index, int count) {
      this.worksheet.insertColumns(index, count);
   }

   @Override
   public final void deleteRows(int index, int count) {
      this.worksheet.deleteRows(index, count);
   }

   @Override
   public final void deleteColumns(int index, int count) {
      this.worksheet.deleteColumns(index, count);
   }

   @Override
   public final void moveColumns(int[] indices, int sourceStart, int sourceEnd, int targetStart, int targetEnd) {
      this.worksheet.moveColumns(indices, sourceStart, sourceEnd, targetStart, targetEnd);
   }

   @Override
   public final void moveRows(int[] indices, int sourceStart, int sourceEnd, int targetStart, int targetEnd) {
      this.worksheet.moveRows(indices, sourceStart, sourceEnd, targetStart, targetEnd);
   }

   // The worksheet part takes the first column or row and their count.
   @Override
   public final void setColumnWidth(int first, int last, double width, TriBool custom) {
      // points to twentieths of a point, rounded half away from zero
      short twips = (short)((int)(width * 20.0 < 0.0?width * 20.0 - 0.5:width * 20.0 + 0.5));
      // For columns 2 to 4 at a width of 8.43, this passes first 2, count 3 and 169, since 168.6 +
      // 0.5 truncates to 169. The short cast keeps only 16 bits, so widths above 1638.35 points do
      // not fit.
      this.worksheet.setColumnWidth(first, last - first + 1, twips, custom);
   }

   @Override
   public final void setRowHeight(int first, int last, double height, TriBool custom) {
      // points to twentieths of a point, rounded half away from zero
      short twips = (short)((int)(height * 20.0 < 0.0?height * 20.0 - 0.5:height * 20.0 + 0.5));
      // Heights follow the same rule: one row at 15 points gives a count of 1 and 300. A height of
      // -1.26 gives -25.7, which truncates toward zero to -25.
      this.worksheet.setRowHeight(first, last - first + 1, twips, custom);
   }

   @Override
   public final void setColumnHidden(int first, int last, boolean hidden) {
      // Rows and columns are inclusive here, so a first equal to last affects exactly one.
      this.worksheet.setColumnHidden(first, last - first + 1, hidden);
   }

   @Override
   public final void setRowHidden(int first, int last, boolean hidden) {
      this.worksheet.setRowHidden(first, last - first + 1, hidden);
   }

   @Override
   public final void setCell(int row, int column, CellData2 data) {
      SheetCell cell;
      // Dirty data takes the formula path: the content's display text becomes the formula text of
      // a temporary StyleFormat passed to setCellData. Both the format and the text are then
      // released here.
      if(data != null && data.isDirty()) {
         StringValue formula = data.getContent(true).getDisplayText(false);
         StyleFormat format = new StyleFormat(null);
         format.setFormulaText(formula);
         cell = this.worksheet.setCellData(row, column, format);
         format.release();
         if(formula != null) {
            formula.release();
         }
      } else {
         // One CellError serves every getter in the switch and is released once after it.
         CellError error = new CellError();
         // Clean data is stored by its current value type, and each case calls the worksheet
         // setter for that type.
         CellType type = FormulaFunctions.getValueType(data);
         switch(type) {
         case _ct_empty:
            cell = this.worksheet.clearCell(row, column);
            break;
         case _ct_error_value: {
            // An error cell is not written from data. Instead, the model's text for the cell at
            // the same position is stored as that cell's formula.
            StringValue text = this.model.getCellValueText(row, column);
            cell = this.worksheet.setCellFormula(row, column, text);
            if(text != null) {
               text.release();
            }
            break;
         }
         case _ct_text: {
            StringValue text = data.getText(error);
            cell = this.worksheet.setCellString(row, column, text);
            if(text != null) {
               text.release();
            }
            break;
         }
         case _ct_number: {
            double number = data.getNumber(error);
            cell = this.worksheet.setCellNumber(row, column, number);
            break;
         }
         case _ct_logical: {
            boolean value = data.getBoolean(error);
            this.worksheet.setCellBoolean(row, column, value);
         }
         // logical values fall through: no cell is kept for them
         default:
            cell = null;
            break;
         }

         error.release();
      }

      // Linking and the conditional formatting pass below run only when a setter returned a cell,
      // so logical values and the default case skip both.
      if(data != null && cell != null) {
         // The cell is retained for the listener, the listener is registered on data through
         // setFormulaRef, and the local handle is disposed straight away.
         CellChangeListener listener = new CellChangeListener(this, data, (SheetCell)(cell == null?null:cell.retain()));
         data.setFormulaRef(listener);
         listener.dispose();
         if(this.worksheet != null) {
            // The sheet's own conditional formats and those inside a ConditionalFormatsExt
            // extension go through the same setRuleIndices pass over their range and rules, after
            // each stored cell.
            int count = CurrencyData.size(this.worksheet.conditionalFormats);

            for(int index = 0; index < count; ++index) {
               SheetConditionalFormatting formatting = (SheetConditionalFormatting)CurrencyData.get(this.worksheet.conditionalFormats, index);
               setRuleIndices(formatting.getRange(), formatting.getRules());
            }

            ExtensionList extensions = this.worksheet.getExtList();
            if(extensions != null) {
               int extensionCount = CurrencyData.size(extensions.getExtensions());

               for(int index = 0; index < extensionCount; ++index) {
                  ExtensionBase extension = (ExtensionBase)CurrencyData.get(extensions.getExtensions(), index);
                  // Other kinds of extension are skipped; only ConditionalFormatsExt entries are
                  // searched for formatting blocks.
                  if(extension instanceof ConditionalFormatsExt) {
                     ExtConditionalFormatting extFormatting = ((ConditionalFormatsExt)extension).getConditionalFormats();
                     int blockCount = CurrencyData.size(extFormatting.getBlocks());

                     for(int blockIndex = 0; blockIndex < blockCount; ++blockIndex) {
                        ExtConditionalFormattingBlock block = (ExtConditionalFormattingBlock)CurrencyData.get(extFormatting.getBlocks(), blockIndex);
                        setRuleIndices(block.getRange(), block.getRules());
                     }
                  }
               }
            }
         }
      }

   }

   @Override
   public final void clearStyle(int row, int column) {
      // clearStyle is the same worksheet call as setCellStyleIndex, made with -1 as the index.
      this.worksheet.setCellStyleIndex(row, column, -1);
   }

   @Override
   public final void setCellStyleIndex(int row, int column, int styleIndex) {
      this.worksheet.setCellStyleIndex(row, column, styleIndex);
   }

   @Override
   public final void setColumnStyle(int first, int last) {
      this.worksheet.setColumnStyle(first, last);
   }

   @Override
   public final void setRowStyle(int first, int last) {
      this.worksheet.setRowStyle(first, last);
   }

   @Override
   public final void removeTablesIn(int startRow, int startColumn, int endRow, int endColumn) {
      this.worksheet.removeTablesIn(startRow, startColumn, endRow, endColumn);
   }

   @Override
   public final void moveRange(int startRow, int startColumn, int endRow, int endColumn, int rowOffset, int columnOffset) {
      this.worksheet.moveRange(startRow, startColumn, endRow, endColumn, rowOffset, columnOffset);
   }

   @Override
   public final void unfreezePane() {
      this.worksheet.unfreezePane();
   }

   @Override
   public final void freezePane(int row, int column, int topRow, int leftColumn) {
      this.worksheet.freezePane(row, column, topRow, leftColumn);
   }

   @Override
   public final void addMergeCell(int x, int y, int width, int height) {
      // Width and height become end coordinates by addition: x 2, y 3, width 1 and height 4 give
      // 2, 3, 3, 7. The last argument is true here but false in rebuildMergeCells.
      this.worksheet.addMergeCell(x, y, x + width, y + height, true);
   }

   @Override
   public final void rebuildMergeCells(int x, int y) {
      // Every merge is removed first, so the loop below must re-add each range that is to remain.
      this.worksheet.removeMergeCells();
      ValueList ranges = this.model.mergedRanges;
      if(!CurrencyData.isEmpty(ranges)) {
         int count = CurrencyData.size(ranges);

         for(int index = 0; index < count; ++index) {
            MergedRange range = (MergedRange)CurrencyData.get(ranges, index);
            int rangeX = range.row;
            int rangeY = range.col;
            // Only the range that starts exactly at x and y is left out; a range matching just one
            // of the two is kept. The range's row is compared with x and its col with y.
            if(rangeX != x || rangeY != y) {
               // End coordinates are start plus span, as in addMergeCell: row 4 with a rowSpan of
               // 2 gives 6.
               int endX = range.rowSpan + rangeX;
               int endY = rangeY + range.colSpan;
               this.worksheet.addMergeCell(rangeX, rangeY, endX, endY, false);
            }
         }

         // The count is refreshed only after re-adding. With an empty model list, nothing is added
         // and this update is not called, although the removal above has still happened.
         this.worksheet.updateMergeCellCount();
      }

   }

   @Override
   public final StyleFormat getCellData(int row, int column) {
      return this.worksheet.getCellData(row, column);
   }

   @Override
   public final void setCellData(int row, int column, StyleFormat format) {
      this.worksheet.setCellData(row, column, format);
   }

   @Override
   public final void setSelectionCell(int row, int column) {
   }

   @Override
   public final ValueList getFormatRanges() {
      return this.worksheet.getFormatRanges();
   }

   @Override
   public final boolean findFormattedCell(int row, int column, int direction, CondFormatProperty property, int value, IntHolder2 foundRow, IntHolder2 foundColumn) {
      return this.worksheet.findFormattedCell(row, column, direction, property, value, foundRow, foundColumn);
   }

   @Override
   public final boolean writeCellRule(int index, ValueHolder firstValue, ConditionalRuleTypeHolder ruleType, ValueHolder secondValue, FlagHolder flag) {
      return this.worksheet.writeCellRule(index, firstValue, ruleType, secondValue, flag);
   }

   @Override
   public final void clearFormatRecord(int index) {
      this.worksheet.clearFormatRecord(index);
   }

   /**
    * Sets every rule in rules to index 2, once for each segment of the range. With one or more
    * segments all rules end at 2, and with zero segments none is touched.
    */
   private static void setRuleIndices(FormulaSegments segments, ArgList rules) {
      int segmentIndex = 0;

      while(true) {
         if(segmentIndex >= segments.getCount()) {
            return;
         }

         int count = CurrencyData.size(rules);

         for(int index = 0; index < count; ++index) {
            ConditionalFormatRule rule = (ConditionalFormatRule)CurrencyData.get(rules, index);
            rule.setRuleIndex(2);
         }

         ++segmentIndex;
      }
   }

   @Override
   public final void setSelection(RangeList selection) {
      this.worksheet.setSelection(selection);
   }

   @Override
   public final void setActiveCell(int row, int column) {
      this.worksheet.setActiveCell(row, column);
   }

   @Override
   public final int readColorValue(FontStyle font) {
      // The colour is read against the owner of the worksheet's workbook, so the worksheet's
      // workbook field must be set.
      return SheetHelper.readColorValue(font, this.worksheet.workbook.owner);
   }

   @Override
   public final int getOverlapKind(int startRow, int startColumn, int endRow, int endColumn) {
      return this.worksheet.getOverlapKind(startRow, startColumn, endRow, endColumn);
   }

   @Override
   public final int getOverlapKindStrict(int startRow, int startColumn, int endRow, int endColumn) {
      return this.worksheet.getOverlapKindStrict(startRow, startColumn, endRow, endColumn);
   }

   @Override
   public final int getOverlapKindAtColumn(int column, int row) {
      return this.worksheet.getOverlapKindAtColumn(column);
   }

   @Override
   public final int getOverlapKindAtRow(int row, int column) {
      return this.worksheet.getOverlapKindAtRow(row);
   }
}
