package formula;

public final class PowerToken extends ExprNode {

   public PowerToken(int precedence) {
      super(precedence);
   }

   @Override // formula.ExprNode
   public final void onReleased() {
   }

   @Override // formula.ExprNode
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char rowDelta, char colDelta) {
      // Renders the ^ operator literal through concatRepeat, like the other binary operators.
      StringValue literal = new StringValue("^");
      StringValue result = this.concatRepeat(evaluator, literal);
      return result;
   }
}
