/*
 * Wraps one cell element of a worksheet row and keeps its value children, t attribute and formula
 * in step. Formula data is read lazily: loadFormula finds the f child and builds a StyleFormat
 * from its attributes and text, and getSharedRefs tokenizes that text into reference tokens. The
 * shift methods adjust those references or the data-table inputs when rows or columns move,
 * rewriting both the cached StyleFormat and the XML through setSharedValue. Each value setter
 * calls resetValue first, which drops the cached formula, tokens and f element. A state counter
 * records whether the cell has a formula and is raised by bumpState after rewrites.
 */
package formula;

final class SheetCell extends DocumentLayoutHelper
{
   /**
    * Cached cell type from the t attribute, -1 until read; getCellType maps it to 0 through 6.
    */
   private int typeCode;
   /**
    * -1 until formula presence is known, then 0 for none and 1 for a formula, raised by one each
    * time bumpState runs.
    */
   private int state;
   /**
    * True once the single search for the f child has run; loadFormula and getFormulaState share
    * it, and resetValue clears it.
    */
   private boolean loaded;

   //property sheet: SheetRowCollection
   //ownership: reference
   public SheetRowCollection _prop_sheet;
   public SheetRowCollection get_sheet() { return _prop_sheet; }
   public void set_sheet(SheetRowCollection value) { _prop_sheet = value; }

   //property valueElement: XmlElement
   //ownership: reference
   public XmlElement _prop_valueElement;
   public XmlElement get_valueElement() { return _prop_valueElement; }
   public void set_valueElement(XmlElement value) { _prop_valueElement = value; }

   //property repeatCount: int
   //ownership: value
   public int _prop_repeatCount;
   public int get_repeatCount() { return _prop_repeatCount; }
   public void set_repeatCount(int value) { _prop_repeatCount = value; }

   //property cellElement: XmlElement
   //ownership: reference
   private XmlElement _prop_cellElement;
   private XmlElement get_cellElement() { return _prop_cellElement; }
   private void set_cellElement(XmlElement value) { _prop_cellElement = value; }

   //property formula: StyleFormat
   //ownership: reference
   private StyleFormat _prop_formula;
   private StyleFormat get_formula() { return _prop_formula; }
   private void set_formula(StyleFormat value) { _prop_formula = value; }

   //property sharedRefs: ValueList
   //ownership: reference
   private ValueList _prop_sharedRefs;
   private ValueList get_sharedRefs() { return _prop_sharedRefs; }
   private void set_sharedRefs(ValueList value) { _prop_sharedRefs = value; }

   public SheetCell(SheetRowCollection sheet)
   {
      set_sheet(sheet);
      set_valueElement(null);
      // -1 marks the r attribute as not yet parsed by getRepeatCount.
      set_repeatCount(-1);
      set_cellElement(null);
      loaded = false;
      set_formula(null);
      set_sharedRefs(null);
      typeCode = -1;
      state = -1;
   }

   @Override
   public final void onReleased()
   {
      if (get_formula() != null)
      {
         get_formula().release();
         set_formula(null);
      }
      CurrencyData.releaseList(get_sharedRefs());
      if (get_sharedRefs() != null)
      {
         get_sharedRefs().release();
         set_sharedRefs(null);
      }
   }

   public final void setFormula(StyleFormat formula)
   {
      StringValue noText = null;
      // resetValue removes v, is and f, releases the old formula and tokens and sets state to 0,
      // so the cell starts empty before the new formula is written.
      resetValue();
      set_formula(formula);
      if (get_formula() != null)
      {
         // The cell keeps its own reference to the caller's formula; onReleased and resetValue
         // release it.
         get_formula().retain();
      }
      if (formula != null && formula.isDefined())
      {
         // A formula cell keeps no v value. The f child is created and marked loaded, so later
         // lookups use it without searching.
         get_valueElement().removeChildNamed("v");
         set_cellElement(get_valueElement().getOrAddNamedChild("f", false));
         loaded = true;
         get_cellElement().setTextValue(formula.getFormulaText());
         StringValue typeText;
         // NORMAL and unknown kinds give a null t value; only SHARED also writes the si index.
         switch (formula.getKind())
         {
            case FormulaKind.NORMAL:
            {
               typeText = null;
            }
            break;
            case FormulaKind.ARRAY:
            {
               typeText = new StringValue("array");
            }
            break;
            case FormulaKind.DATA_TABLE:
            {
               typeText = new StringValue("dataTable");
            }
            break;
            case FormulaKind.SHARED:
            {
               typeText = new StringValue("shared");
               XmlUtils.setAttrInt(get_cellElement(), "si", formula.getSharedIndex());
            }
            break;
            default:
            {
               typeText = null;
            }
            break;
         }
         get_cellElement().setNamedAttribute("t", typeText);
         // Empty prefix, suffix and second-input texts are passed as null instead of as empty
         // text.
         StringValue ref = !CurrencyData.isLengthZero(formula.getPrefixText()) ? formula.getPrefixText() : null;
         get_cellElement().setNamedAttribute("ref", ref);
         StringValue firstInput = !CurrencyData.isLengthZero(formula.getSuffixText()) ? formula.getSuffixText() : null;
         get_cellElement().setNamedAttribute("r1", firstInput);
         StringValue secondInput = !CurrencyData.isLengthZero(formula.getSecondInputText()) ? formula.getSecondInputText() : noText;
         get_cellElement().setNamedAttribute("r2", secondInput);
         // del1 and del2 are written only when true.
         if (formula.isFirstInputDeleted())
         {
            XmlUtils.setAttrBool(get_cellElement(), "del1", true);
         }
         if (formula.isSecondInputDeleted())
         {
            XmlUtils.setAttrBool(get_cellElement(), "del2", true);
         }
      }
      state = 1;
   }

   public final StyleFormat getFormula()
   {
      // A cached formula is returned directly; otherwise the sheet context's shared formulas are
      // expanded before loadFormula reads this cell.
      StyleFormat formula = get_formula();
      if (formula == null)
      {
         if (get_sheet() != null)
         {
            get_sheet().get_sheetContext().expandSharedFormulas();
         }
         formula = loadFormula();
      }
      return formula;
   }

   public final StyleFormat loadFormula()
   {
      int kind;

      // Does nothing when a formula is already cached, so repeated calls, including the nested one
      // through getFormulaIndex, return the same object.
      if (get_formula() == null)
      {
         // The element's namespace prefix is the qualifier for the f lookup. The search runs once until
         // resetValue clears loaded.
         if (!loaded && get_cellElement() == null)
         {
            loaded = true;
            StringValue qualifier = get_valueElement().prefix();
            set_cellElement(get_valueElement().findQualifiedChild(qualifier, "f", 0));
            if (qualifier != null)
            {
               qualifier.release();
            }
         }
         // Builds the formula from the f element: t picks the kind, then ref, si, the data-table
         // inputs and the element text are copied in that order.
         if (get_cellElement() != null)
         {
            set_formula(new StyleFormat(this));
            StringValue typeText = get_cellElement().getAttributeString("t");
            // A missing or unrecognized t leaves the kind NORMAL; matching ignores case, so
            // t="Shared" gives SHARED.
            kind = FormulaKind.NORMAL;
            if (CurrencyData.equalsIgnoreCaseString(typeText, "array"))
            {
               kind = FormulaKind.ARRAY;
            }
            else
            {
               if (CurrencyData.equalsIgnoreCaseString(typeText, "dataTable"))
               {
                  kind = FormulaKind.DATA_TABLE;
               }
               else
               {
                  if (CurrencyData.equalsIgnoreCaseString(typeText, "shared"))
                  {
                     kind = FormulaKind.SHARED;
                  }
               }
            }
            get_formula().setKind(kind);
            if (typeText != null)
            {
               typeText.release();
            }
            StringValue ref = get_cellElement().getAttributeString("ref");
            get_formula().setPrefixText(ref);
            if (ref != null)
            {
               ref.release();
            }
            // si is read and stored for every kind, not only SHARED.
            int sharedIndex = get_cellElement().getAttributeType("si");
            get_formula().setSharedIndex(sharedIndex);
            // r1, r2, del1 and del2 are read only for data tables, matching what setFormula
            // writes.
            if (kind == FormulaKind.DATA_TABLE)
            {
               StringValue firstInput = get_cellElement().getAttributeString("r1");
               get_formula().setSuffixText(firstInput);
               if (firstInput != null)
               {
                  firstInput.release();
               }
               boolean firstDeleted = XmlUtils.getAttrBool(get_cellElement(), "del1", false);
               get_formula().setFirstInputDeleted(firstDeleted);
               StringValue secondInput = get_cellElement().getAttributeString("r2");
               get_formula().setSecondInputText(secondInput);
               if (secondInput != null)
               {
                  secondInput.release();
               }
               boolean secondDeleted = XmlUtils.getAttrBool(get_cellElement(), "del2", false);
               get_formula().setSecondInputDeleted(secondDeleted);
            }
            StringValue formulaText = get_cellElement().getText(true);
            get_formula().setFormulaText(formulaText);
            if (formulaText != null)
            {
               formulaText.release();
            }
            if (kind == FormulaKind.SHARED)
            {
               // A shared formula with text is the defining cell, so its anchor is this cell: the
               // column comes from getRepeatCount and the row from the row collection's
               // getRowIndex.
               if (!CurrencyData.isLengthZero(get_formula().getFormulaText()))
               {
                  get_formula().setAnchorColumn(getRepeatCount());
                  get_formula().setAnchorRow(get_sheet().getRowIndex());
               }
               else
               {
                  // Shared formula without text: locate the cell that holds its definition
                  IntHolder2 column = new IntHolder2(0);
                  IntHolder2 row = new IntHolder2(0);
                  // getFormulaIndex(false) calls loadFormula again, which returns at once because
                  // the formula is already cached, and supplies this formula's shared index for
                  // the search.
                  boolean found = get_sheet().get_sheetContext().findCellWithStyle(getFormulaIndex(false), column, row);
                  if (found)
                  {
                     get_formula().setAnchorColumn(column.value);
                     get_formula().setAnchorRow(row.value);
                  }
                  else
                  {
                     // When no defining cell is found, the formula is dropped, so the cell reads
                     // as having none and state becomes 0 below if it was still unknown.
                     if (get_formula() != null)
                     {
                        get_formula().release();
                        set_formula(null);
                     }
                  }
               }
            }
         }
         // Only fills in an unknown state; a state already set or raised by bumpState is kept.
         if (state == -1)
         {
            state = (get_formula() == null) ? 0 : 1;
         }
      }
      return get_formula();
   }

   private ArgList getSharedRefs()
   {
      // The token list is built once per formula. With no formula or empty text it stays empty and
      // is not rebuilt until resetValue clears it.
      if (get_sharedRefs() == null)
      {
         set_sharedRefs(CurrencyData.newDefault());
         StyleFormat formula = getFormula();
         if (formula != null && !CurrencyData.isLengthZero(formula.getFormulaText()))
         {
            ReferenceToken3.tokenize(formula.getFormulaText(), get_sharedRefs());
         }
      }
      return get_sharedRefs();
   }

   public final void adjustRefs(int column, int row, int columnLimit, int rowLimit, int columnShift, int rowShift)
   {
      CellRangeRef inputRange;

      // Only data-table formulas are changed. ref is rewritten when adjust reports a change, while
      // r1 and r2 are rewritten if still valid and otherwise flagged deleted. Inputs already
      // flagged deleted are left alone.
      getFormula();
      if (get_formula() != null && get_formula().getKind() == FormulaKind.DATA_TABLE)
      {
         StringValue refText = get_formula().getPrefixText();
         if (!CurrencyData.isLengthZero(refText))
         {
            // A null parse result leaves ref unchanged.
            CellRangeRef refRange = CellRangeRef.parseRef(0, refText);
            if (refRange != null)
            {
               boolean changed = refRange.adjust(column, row, columnLimit, rowLimit, columnShift, rowShift);
               if (changed)
               {
                  StringValue newText = refRange.format(true);
                  get_formula().setPrefixText(newText);
                  get_cellElement().setNamedAttribute("ref", newText);
                  if (newText != null)
                  {
                     newText.release();
                  }
               }
               if (refRange != null)
               {
                  refRange.release();
               }
            }
         }
         if (!get_formula().isFirstInputDeleted())
         {
            StringValue firstInput = get_formula().getSuffixText();
            if (!CurrencyData.isLengthZero(firstInput))
            {
               inputRange = CellRangeRef.parseRef(0, firstInput);
               if (inputRange != null)
               {
                  boolean changed = inputRange.adjust(column, row, columnLimit, rowLimit, columnShift, rowShift);
                  if (changed)
                  {
                     // An input whose adjusted range is no longer valid keeps its old text and is
                     // flagged deleted in both the formula and the element.
                     if (inputRange.valid)
                     {
                        StringValue newText = inputRange.format(true);
                        get_formula().setSuffixText(newText);
                        get_cellElement().setNamedAttribute("r1", newText);
                        if (newText != null)
                        {
                           newText.release();
                        }
                     }
                     else
                     {
                        get_formula().setFirstInputDeleted(true);
                        XmlUtils.setAttrBool(get_cellElement(), "del1", true);
                     }
                  }
                  if (inputRange != null)
                  {
                     inputRange.release();
                  }
               }
            }
         }
         if (!get_formula().isSecondInputDeleted())
         {
            StringValue secondInput = get_formula().getSecondInputText();
            if (!CurrencyData.isLengthZero(secondInput))
            {
               inputRange = CellRangeRef.parseRef(0, secondInput);
               if (inputRange != null)
               {
                  boolean changed = inputRange.adjust(column, row, columnLimit, rowLimit, columnShift, rowShift);
                  if (changed)
                  {
                     if (inputRange.valid)
                     {
                        StringValue newText = inputRange.format(true);
                        get_formula().setSecondInputText(newText);
                        get_cellElement().setNamedAttribute("r2", newText);
                        if (newText != null)
                        {
                           newText.release();
                        }
                     }
                     else
                     {
                        get_formula().setSecondInputDeleted(true);
                        XmlUtils.setAttrBool(get_cellElement(), "del2", true);
                     }
                  }
                  if (inputRange != null)
                  {
                     inputRange.release();
                  }
               }
            }
         }
      }
   }

   public final void adjustRefsWhere(int column, int row, int columnLimit, int rowLimit, int columnShift, int rowShift, boolean includeUnqualified, StringValue sheetName)
   {
      // Tokens are visited from last to first, so removing an invalid one does not shift the
      // indexes still to be visited. setSharedValue moves only the starts of later tokens, which
      // have already been handled.
      getSharedRefs();
      StyleFormat formula = getFormula();
      int index = CurrencyData.sizeOf((ArgList) get_sharedRefs());
      if (index > 0)
      {
         while (true)
         {
            index--;
            if (index < 0)
            {
               break;
            }
            ReferenceToken3 token = (ReferenceToken3) CurrencyData.itemAt(get_sharedRefs(), index);
            CellRangeRef ref = token.ref;
            if (!ref.valid)
            {
               continue;
            }
            TextBuffer refSheet = ref.sheetName;
            // A token is adjusted only if it names no sheet and includeUnqualified is set, or if
            // its sheet name equals sheetName ignoring case.
            if (!(refSheet == null && includeUnqualified) && !CurrencyData.equalsIgnoreCase3((StringValue) refSheet, sheetName))
            {
               continue;
            }
            boolean changed = ref.adjust(column, row, columnLimit, rowLimit, columnShift, rowShift);
            if (changed)
            {
               StringValue newText = ref.format(true);
               // The new text is spliced in before any removal, so a reference that became invalid
               // still has its formatted text written into the formula.
               setSharedValue(index, newText);
               if (newText != null)
               {
                  newText.release();
               }
               if (!ref.valid)
               {
                  CurrencyData.removeAt(get_sharedRefs(), index, true);
               }
            }
         }
         // The defining cell of a shared formula also moves its ref range; if the range is no
         // longer valid, ref gets null.
         if (formula.getKind() == FormulaKind.SHARED && !CurrencyData.isLengthZero(formula.getPrefixText()))
         {
            CellRangeRef range = new CellRangeRef(0);
            boolean parsed = range.parseWhole(formula.getPrefixText());
            if (parsed)
            {
               boolean changed = range.adjust(column, row, columnLimit, rowLimit, columnShift, rowShift);
               if (changed)
               {
                  StringValue newText = null;
                  if (range.valid)
                  {
                     newText = range.format(true);
                  }
                  formula.setPrefixText(newText);
                  get_cellElement().setNamedAttribute("ref", newText);
                  if (newText != null)
                  {
                     newText.release();
                  }
               }
               // The walk uses the adjusted bounds. getFormulaState first resolves an unknown
               // state, so only cells that have a formula are bumped.
               if (range.valid)
               {
                  // Bump the state of every formula cell inside the shared range
                  Worksheet worksheet = get_sheet().get_sheetContext();
                  int firstColumn = range.startCol;
                  int firstRow = range.startRow;
                  int lastColumn = range.endCol;
                  int lastRow = range.endRow;
                  int currentRow = firstRow;
                  while (currentRow <= lastRow)
                  {
                     for (int currentColumn = firstColumn; currentColumn <= lastColumn; currentColumn++)
                     {
                        SheetCell cell = worksheet.getCell(currentColumn, currentRow);
                        if (cell != null && cell.getFormulaState() > 0)
                        {
                           cell.bumpState();
                        }
                     }
                     currentRow++;
                  }
               }
            }
            range.release();
         }
      }
      else
      {
         // With no tokens, a dependent cell of a shared formula, meaning SHARED kind with no ref
         // text, only raises its state and moves its anchor.
         if (formula != null && formula.getKind() == FormulaKind.SHARED && CurrencyData.isLengthZero(formula.getPrefixText()))
         {
            // State is raised once for a column change and once for a row change that starts at or
            // before this cell. For example, a column insert of 2 at column 3 affects a cell at
            // column 5, and a shift of -2 at column 6 gives 4, which also affects it.
            if (columnShift > 0)
            {
               if (column <= getRepeatCount())
               {
                  bumpState();
               }
            }
            else
            {
               if (columnShift < 0)
               {
                  if (column + columnShift <= getRepeatCount())
                  {
                     bumpState();
                  }
               }
            }
            if (rowShift > 0)
            {
               if (row <= get_sheet().getRowIndex())
               {
                  bumpState();
               }
            }
            else
            {
               if (rowShift < 0)
               {
                  if (row + rowShift <= get_sheet().getRowIndex())
                  {
                     bumpState();
                  }
               }
            }
            // The anchor is adjusted as a one-cell range, and the new start column and row are
            // stored whatever adjust returns.
            CellRangeRef anchor = new CellRangeRef(0);
            anchor.setCellPoint(formula.getAnchorColumn(), formula.getAnchorRow());
            anchor.adjust(column, row, columnLimit, rowLimit, columnShift, rowShift);
            formula.setAnchorColumn(anchor.startCol);
            formula.setAnchorRow(anchor.startRow);
            anchor.release();
         }
      }
   }

   public final void invalidateRefs(int columns, int rows)
   {
      CellRangeRef ref;

      // Only valid tokens with no sheet name are shifted, last to first for the same reason as in
      // adjustRefsWhere.
      getSharedRefs();
      int index = CurrencyData.sizeOf((ArgList) get_sharedRefs());
      if (index > 0)
      {
         while (true)
         {
            index--;
            if (index < 0)
            {
               break;
            }
            ReferenceToken3 token = (ReferenceToken3) CurrencyData.itemAt(get_sharedRefs(), index);
            ref = token.ref;
            if (!ref.valid || ref.sheetName != null)
            {
               continue;
            }
            boolean changed = false;
            // The row shift is tried only when the column shift changed nothing; a token that
            // neither shift changes is skipped.
            if (columns != 0)
            {
               boolean shifted = ref.shiftColumns(columns);
               if (shifted)
               {
                  changed = true;
               }
            }
            if (rows != 0)
            {
               if (!changed)
               {
                  boolean shifted = ref.shiftRows(rows);
                  if (!shifted)
                  {
                     continue;
                  }
               }
               changed = true;
            }
            if (changed)
            {
               StringValue newText = ref.format(true);
               setSharedValue(index, newText);
               if (newText != null)
               {
                  newText.release();
               }
               if (!ref.valid)
               {
                  CurrencyData.removeAt(get_sharedRefs(), index, true);
               }
            }
         }
      }
   }

   // Splices the new reference text into the formula and moves the offsets of the following tokens
   private void setSharedValue(int index, StringValue refText)
   {
      StringValue tail;
      StringValue formulaText = get_formula().getFormulaText();
      ReferenceToken3 token = (ReferenceToken3) CurrencyData.itemAt(get_sharedRefs(), index);
      // end serves as the token's length, since the kept tail starts at start + end. For example,
      // in A1+B1 with the token A1 at start 0 and end 2, writing A10 gives A10 followed by +B1.
      int oldLength = token.end;
      TextBuffer text;
      // A token at the very start has no text before it, so the new text begins directly with
      // refText.
      if (token.start > 0)
      {
         text = CurrencyData.tailFrom(formulaText, token.start);
         if (text == null)
         {
            text = new TextBuffer();
         }
         CurrencyData.appendIfPresent(text, refText);
      }
      else
      {
         text = CurrencyData.newBuilderFromElc(refText, false);
      }
      // When the token ends the formula, there is no tail to append.
      if (token.start + token.end < CurrencyData.lengthOfElc(formulaText))
      {
         tail = CurrencyData.substringFrom(formulaText, token.start + token.end);
         if (text == null)
         {
            text = new TextBuffer();
         }
         CurrencyData.appendIfPresent(text, tail);
         if (tail != null)
         {
            tail.release();
         }
      }
      // The cached formula text and the f element text are both replaced so they stay equal.
      get_formula().setFormulaText(text);
      get_cellElement().setTextValue(text);
      token.setFormat(refText);
      // The change in end across setFormat is added to the start of each later token; if end goes
      // from 2 to 3 in the example above, B1's start moves from 3 to 4. Every token is also given
      // the new text.
      int lengthChange = token.end - oldLength;
      int count = CurrencyData.sizeOf((ArgList) get_sharedRefs());
      int other = 0;
      while (other < count)
      {
         ReferenceToken3 otherToken = (ReferenceToken3) CurrencyData.itemAt(get_sharedRefs(), other);
         otherToken.setText(text);
         if (other > index)
         {
            otherToken.start += lengthChange;
         }
         other++;
      }
      if (text != null)
      {
         text.release();
      }
      bumpState();
   }

   public final int getRepeatCount()
   {
      // Parses the r attribute once and caches only the column value; the row is discarded.
      if (get_repeatCount() == -1)
      {
         StringValue refText = get_valueElement().getAttributeString("r");
         IntHolder2 column = new IntHolder2(0);
         IntHolder2 row = new IntHolder2(0);
         ColorUtil.parseRepeatCount(refText, column, row);
         set_repeatCount(column.value);
         if (refText != null)
         {
            refText.release();
         }
      }
      return get_repeatCount();
   }

   public final void setStyleIndex(int styleIndex)
   {
      // An index of 0 or below removes s instead of writing it.
      if (styleIndex > 0)
      {
         XmlUtils.setAttrInt(get_valueElement(), "s", styleIndex);
      }
      else
      {
         get_valueElement().removeAttributeNamed("s");
      }
   }

   private int getCellType()
   {
      // Missing, empty or n gives 0, and b, d, e, inlineStr, s and str give 1 to 6, matched
      // without case. Any other text leaves typeCode at -1, so the attribute is read again on the
      // next call.
      if (typeCode == -1)
      {
         StringValue typeText = get_valueElement().getAttributeString("t");
         if (CurrencyData.isLengthZero(typeText) || CurrencyData.equalsIgnoreCaseString(typeText, "n"))
         {
            typeCode = 0;
         }
         else
         {
            if (CurrencyData.equalsIgnoreCaseString(typeText, "b"))
            {
               typeCode = 1;
            }
            else
            {
               if (CurrencyData.equalsIgnoreCaseString(typeText, "d"))
               {
                  typeCode = 2;
               }
               else
               {
                  if (CurrencyData.equalsIgnoreCaseString(typeText, "e"))
                  {
                     typeCode = 3;
                  }
                  else
                  {
                     if (CurrencyData.equalsIgnoreCaseString(typeText, "inlineStr"))
                     {
                        typeCode = 4;
                     }
                     else
                     {
                        if (CurrencyData.equalsIgnoreCaseString(typeText, "s"))
                        {
                           typeCode = 5;
                        }
                        else
                        {
                           if (CurrencyData.equalsIgnoreCaseString(typeText, "str"))
                           {
                              typeCode = 6;
                           }
                        }
                     }
                  }
               }
            }
         }
         if (typeText != null)
         {
            typeText.release();
         }
      }
      return typeCode;
   }

   private void setCellType(int type)
   {
      // t is written only when the type changes. Types 0 and -1 have no case, so typeText stays
      // null, which is what setNumber and clearValue pass.
      if (type != getCellType())
      {
         StringValue typeText = null;
         switch (type)
         {
            case 1:
            {
               typeText = new StringValue("b");
            }
            break;
            case 2:
            {
               typeText = new StringValue("d");
            }
            break;
            case 3:
            {
               typeText = new StringValue("e");
            }
            break;
            case 4:
            {
               typeText = new StringValue("inlineStr");
            }
            break;
            case 5:
            {
               typeText = new StringValue("s");
            }
            break;
            case 6:
            {
               typeText = new StringValue("str");
            }
            break;
         }
         get_valueElement().setNamedAttribute("t", typeText);
         typeCode = type;
      }
   }

   public final void setError(StringValue text)
   {
      resetValue();
      // Type 3 writes t="e", marking the v text as an error value.
      setCellType(3);
      get_valueElement().getOrAddNamedChild("v", false).setTextValue(text);
   }

   public final void setSharedString(StringValue text)
   {
      resetValue();
      setCellType(5);
      XmlElement valueNode = get_valueElement().getOrAddNamedChild("v", false);
      // The v child holds the string's index from the sheet context, written as text, not the
      // string itself.
      StringValue indexText = CurrencyData.formatInt(get_sheet().get_sheetContext().indexOfSharedString(text), 0);
      valueNode.setTextValue(indexText);
      if (indexText != null)
      {
         indexText.release();
      }
   }

   public final void setNumber(double number)
   {
      resetValue();
      setCellType(0);
      XmlElement valueNode = get_valueElement().getOrAddNamedChild("v", false);
      // The number is formatted into a builder, which is released once setTextValue has been
      // called.
      TextBuffer buffer = CurrencyData.newBuilder();
      CurrencyData.appendDoubleGeneral(buffer, number, false);
      valueNode.setTextValue(buffer);
      buffer.release();
   }

   public final void setBoolean(boolean value)
   {
      resetValue();
      setCellType(1);
      get_valueElement().getOrAddNamedChild("v", false).setTextValue(XmlUtils.boolToText(value));
   }

   public final void clearValue()
   {
      resetValue();
      // After the reset, type -1 sets t to null and the cell's remaining children are released.
      setCellType(-1);
      CurrencyData.releaseList(get_valueElement().children);
   }

   private void resetValue()
   {
      // Removing f and clearing loaded makes the next formula lookup search again; state 0 records
      // that the cell now has no formula.
      get_valueElement().removeChildNamed("v");
      get_valueElement().removeChildNamed("is");
      get_valueElement().removeChildNamed("f");
      if (get_formula() != null)
      {
         get_formula().release();
         set_formula(null);
      }
      CurrencyData.releaseList(get_sharedRefs());
      if (get_sharedRefs() != null)
      {
         get_sharedRefs().release();
         set_sharedRefs(null);
      }
      set_cellElement(null);
      loaded = false;
      state = 0;
   }

   public final int getFormulaState()
   {
      int present = 1;
      // An unknown state is resolved with a plain name search for f. If loadFormula has already
      // set loaded, the element it found is used instead.
      if (state == -1)
      {
         if (!loaded && get_cellElement() == null)
         {
            loaded = true;
            set_cellElement(get_valueElement().findChildNamed("f", 0));
         }
         state = (get_cellElement() == null) ? 0 : present;
      }
      return state;
   }

   private void bumpState()
   {
      ++state;
   }

   public final int getFormulaIndex(boolean requireRef)
   {
      int index = -1;
      loadFormula();
      // With requireRef set, only a formula with non-null prefix text counts. Otherwise the result
      // is -1, as it also is when there is no formula.
      if (get_formula() != null && (!requireRef || get_formula().getPrefixText() != null))
      {
         index = get_formula().getSharedIndex();
      }
      return index;
   }
}
