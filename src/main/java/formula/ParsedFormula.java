package formula;

public final class ParsedFormula extends DocumentLayoutHelper {
   public ValueList tokens = null;

   public ParsedFormula(ValueList _tokens) {
      this.tokens = _tokens;
   }

   @Override
   public final void onReleased() {
      CurrencyData.clearList(this.tokens);
      if (this.tokens != null) {
         this.tokens.release();
         this.tokens = null;
      }
   }

   public final boolean filterTokens(CellRangeMover mover, char currentRow, char currentCol) {
      int tokenCount = CurrencyData.sizeOf(this.tokens);
      boolean allValid = true;

      for (int idx = 0; idx < tokenCount; idx++) {
         ExprNode token = (ExprNode)CurrencyData.itemAt(this.tokens, idx);
         if (!token.accepts(mover, currentRow, currentCol)) {
            ExprNode replacement = token.copy();
            CurrencyData.setItem(this.tokens, replacement, idx);
            if (replacement != null) {
               replacement.release();
            }

            mover.setModified(true);
            allValid = false;
         }
      }

      return allValid;
   }

   public final boolean evaluate(BinaryOutput out) {
      boolean useAlias = false;
      int location = out.position();
      CurrencyData.writeCharAlias(out, '\u0000');
      CharValue exprLength = new CharValue('\u0000');
      boolean useAlias2 = this.evaluateTokens(out, exprLength);
      if (useAlias2) {
         int endPos = out.position();
         if (out.writeFlag(location) && CurrencyData.writeChar(out, exprLength.value) && out.writeFlag(endPos)) {
            useAlias = true;
         }
      } else {
         useAlias = useAlias2;
      }

      return useAlias;
   }

   public final boolean evaluateTokens(BinaryOutput out, CharValue exprLength) {
      int idx = 0;
      boolean status = true;
      int startPos = out.position();
      int tokenCount = CurrencyData.sizeOf(this.tokens);

      for (idx = 0; idx < tokenCount; idx++) {
         status = ((ExprNode)CurrencyData.itemAt(this.tokens, idx)).emit(out);
         if (!status) {
            break;
         }
      }

      if (status) {
         exprLength.value = (char)(out.position() - startPos);
         tokenCount = CurrencyData.sizeOf(this.tokens);

         for (idx = 0; idx < tokenCount; idx++) {
            status = ((ExprNode)CurrencyData.itemAt(this.tokens, idx)).writeAll(out);
            if (!status) {
               break;
            }
         }
      }

      return status;
   }

   public final StringValue resolveValue(EvalContext context, char currentRow, char currentCol) {
      TokenEvaluator evaluator = new TokenEvaluator(this.tokens);
      StringValue result = evaluator.evaluate(context, currentRow, currentCol);
      evaluator.release();
      return result;
   }

   public final boolean extractRange(CharValue dstCol, CharValue dstRow) {
      boolean success = false;
      if (!CurrencyData.isEmptyList(this.tokens) && ((ExprNode)CurrencyData.firstItem(this.tokens)).getPrecedence() == 1) {
         BoundsTool dim = (BoundsTool)CurrencyData.firstItem(this.tokens);
         dstCol.value = dim.getEndChar();
         dstRow.value = dim.getStartChar();
         success = true;
      } else {
         success = false;
      }

      return success;
   }
}
