package formula;

public final class CriteriaFilter extends ProxyCell {
   public Criteria result = null;

   public CriteriaFilter(CellReference ref, SpreadsheetFunction function, ArgList args) {
      super(function, args);
      this.result = null;
      this.parseCriteria(ref);
   }

   public final void onReleased() {
      if (this.result != null) {
         this.result.release();
         this.result = null;
      }

   }

   private void parseCriteria(CellReference ref) {
      Expression expr = CurrencyData.childAt(this.cell, 1);
      expr = FormulaFunctions.dereferenceOperand(expr, ref);
      if (expr != null && !(expr instanceof AreaRef)) {
         ValueList vlist = CurrencyData.newDefault();
         CellError err = new CellError();
         CellType valueType = expr.getValueType(ref, vlist);
         double which;
         WorksheetError errorType;
         if (valueType == CellType._ct_text) {
            StringValue text = FormulaFunctions.getOperandText(expr, ref, TriBool._invalid_bool, vlist, err);
            this.setCriteriaFromText(ref, text);
            if (text != null) {
               text.release();
            }
         } else if (valueType == CellType._ct_error_value) {
            errorType = expr.getError(ref, vlist);
            this.result = new Criteria(CellCriteriaType._cct_equal, valueType, errorType);
         } else {
            which = FormulaFunctions.getOperandNumber(expr, ref, vlist, err);
            this.result = new Criteria(CellCriteriaType._cct_equal, valueType, which);
         }

         err.release();
         CurrencyData.releaseList(vlist);
         if (vlist != null) {
            vlist.release();
         }

      }
   }

   private void setCriteriaFromText(CellReference ref, StringValue text) {
      TextBuffer stringBuffer = CurrencyData.newBuilder();
      CellError err = new CellError();
      CellCriteriaType cct = parseOperator(text, stringBuffer);
      if (cct == CellCriteriaType._cct_invalid) {
         cct = CellCriteriaType._cct_equal;
         CurrencyData.appendElc(stringBuffer, text);
      }

      CellData2 dp = FormulaGrammar2.parseFormula(ref.sheet, stringBuffer, (FormatSpec)null, true);
      dp.setSharedFormula(ref == null ? null : (CellReference) ref.retain());
      CellType valueType = dp.getValueType();
      boolean isText = valueType == CellType._ct_text;
      if (isText) {
         if (cct == CellCriteriaType._cct_invalid || cct == CellCriteriaType._cct_equal) {
            cct = CellCriteriaType._cct_text_match;
         } else if (cct == CellCriteriaType._cct_not_equal) {
            cct = CellCriteriaType._cct_no_text_match;
         }

         this.result = new Criteria(cct, stringBuffer);
      } else {
         double which = dp.getNumber(err);
         this.result = new Criteria(cct, valueType, which);
      }

      dp.release();
      stringBuffer.release();
      err.release();
   }

   // Reads a leading comparison operator and appends the rest of the text to the buffer.
   private static CellCriteriaType parseOperator(StringValue text, TextBuffer stringBuffer) {
      CellCriteriaType cct = CellCriteriaType._cct_invalid;
      int dc = 0;
      int length = CurrencyData.lengthOrZero(text);
      if (length > 0) {
         char fch = CurrencyData.charAtIndex(text, 0);
         char sch = '\u0000';
         if (length > 1) {
            sch = CurrencyData.charAtIndex(text, 1);
         }

         if (fch == '>' && sch == '=') {
            cct = CellCriteriaType._cct_greater_or_equal;
            dc = 2;
         } else if (fch == '<' && sch == '=') {
            cct = CellCriteriaType._cct_less_or_equal;
            dc = 2;
         } else if (fch == '<' && sch == '>') {
            cct = CellCriteriaType._cct_not_equal;
            dc = 2;
         } else if (fch == '>') {
            cct = CellCriteriaType._cct_greater_than;
            dc = 1;
         } else if (fch == '<') {
            cct = CellCriteriaType._cct_less_than;
            dc = 1;
         } else if (fch == '=') {
            cct = CellCriteriaType._cct_equal;
            dc = 1;
         }

         if (dc > 0) {
            StringValue subStr = CurrencyData.substringFrom(text, dc);
            CurrencyData.appendElc(stringBuffer, subStr);
            if (subStr != null) {
               subStr.release();
            }
         }
      }

      return cct;
   }
}
