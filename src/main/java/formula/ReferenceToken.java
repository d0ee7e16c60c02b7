/*
 * Wraps an OperatorToken, and all serialization goes to it. When rendered, the token contributes
 * no text of its own: it pushes the inner operator onto the evaluator and returns the empty
 * string, so its effect shows up in the evaluator's state.
 */
package formula;

public final class ReferenceToken extends ExprNode {
   private OperatorToken inner = new OperatorToken();

   public ReferenceToken(int flags) {
      super(flags);
   }

   @Override
   public final void onReleased() {
      this.inner = null;
   }

   @Override
   public final boolean readFrom(DataReader reader) {
      return this.inner.readFrom(reader);
   }

   @Override
   public final boolean writeTo(BinaryOutput out) {
      return this.inner.writeTo(out);
   }

   @Override
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
      // The push happens on every render, so rendering the same token twice pushes the operator
      // twice.
      evaluator.pushOperator(this.inner);
      return CurrencyData.getEmptyString();
   }
}
