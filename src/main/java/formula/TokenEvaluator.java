/*
 * Evaluates a token list left to right with two stacks, one of EvalResult entries and one of
 * pending OperatorToken entries. Each token renders itself through render, which receives this
 * evaluator. A non-empty result is pushed only after every queued operator has been applied to it,
 * while empty results are released and dropped. Evaluation stops at a token of precedence 1 or 2,
 * or when render returns null, and succeeds only if exactly one result remains.
 */
package formula;

final class TokenEvaluator extends DocumentLayoutHelper {
   /**
    * Not reset by evaluate, so a second call resumes after the token that ended the first.
    */
   private int index = 0;
   private ValueList sourceTokens = null;
   public ValueList results = null;
   private ValueList operators = null;

   public TokenEvaluator(ValueList tokens) {
      this.index = 0;
      this.sourceTokens = tokens;
      this.results = CurrencyData.newDefault();
      this.operators = CurrencyData.newDefault();
   }

   @Override
   public final void onReleased() {
      CurrencyData.clearList(this.results);
      if (this.results != null) {
         this.results.release();
         this.results = null;
      }

      CurrencyData.clearList(this.operators);
      if (this.operators != null) {
         this.operators.release();
         this.operators = null;
      }
   }

   private boolean hasMoreTokens() {
      return this.index < CurrencyData.countOf(this.sourceTokens);
   }

   public final StringValue popResult() {
      StringValue result = null;
      EvalResult element = (EvalResult)CurrencyData.popLast(this.results);
      result = element.value;
      // Retained before the entry is released, because releasing an EvalResult releases its value.
      if (result != null) {
         result.retain();
      }

      if (element != null) {
         element.release();
      }

      return result;
   }

   /**
    * Takes the newest entry off the stack as popResult does, but hands back the entry itself
    * without retaining its value.
    */
   public final EvalResult peekResult() {
      return (EvalResult)CurrencyData.popLast(this.results);
   }

   public final void pushResult(EvalResult result) {
      // Drains every pending operator into this result, each one applied to the value the previous
      // one produced.
      while (this.hasOperators()) {
         OperatorToken popped = this.popOperator();
         result.value = popped.apply(result.value);
         if (popped != null) {
            popped.release();
         }
      }

      CurrencyData.pushItem(this.results, result, false);
   }

   public final StringValue evaluate(EvalContext context, char currentRow, char currentCol) {
      boolean success = true;

      while (success && this.hasMoreTokens()) {
         ExprNode token = (ExprNode)CurrencyData.itemAt(this.sourceTokens, this.index++);
         if (token.getPrecedence() == 1) {
            success = false;
            break;
         }

         if (token.getPrecedence() == 2) {
            success = false;
            break;
         }

         EvalResult evalResult = token.render(this, context, currentRow, currentCol);
         if (evalResult == null) {
            success = false;
         } else if (CurrencyData.isLengthZero(evalResult.value)) {
            if (evalResult.value != null) {
               evalResult.value.release();
               evalResult.value = null;
            }

            if (evalResult != null) {
               evalResult.release();
            }
         } else {
            this.pushResult(evalResult);
         }
      }

      StringValue value = null;
      // Any other count, including zero when every token rendered empty, yields null; a returned
      // value is retained for the caller.
      if (success && CurrencyData.countOf(this.results) == 1) {
         value = ((EvalResult)CurrencyData.firstItem(this.results)).value;
         if (value != null) {
            value.retain();
         }
      } else {
         value = null;
      }

      return value;
   }

   public final boolean hasOperators() {
      return !CurrencyData.isEmptyList(this.operators);
   }

   public final OperatorToken popOperator() {
      return (OperatorToken)CurrencyData.popLast(this.operators);
   }

   public final void pushOperator(OperatorToken op) {
      CurrencyData.pushItem(this.operators, op, true);
   }
}
