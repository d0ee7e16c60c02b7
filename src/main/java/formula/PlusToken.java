/*
 * Renders through concatRepeat with "+" as the operator text. It has no fields, so onReleased has
 * nothing to free.
 */
package formula;

public final class PlusToken extends ExprNode {
   public PlusToken(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
      return this.concatRepeat(evaluator, new StringValue("+"));
   }
}
