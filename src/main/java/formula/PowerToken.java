package formula;

public final class PowerToken extends ExprNode {

   public PowerToken(int p0) {
      super(p0);
   }

   @Override // formula.ExprNode
   public final void onReleased() {
   }

   @Override // formula.ExprNode
   public final StringValue renderImpl(TokenEvaluator p0, EvalContext p1, char p2, char p3) {
      // Renders the ^ operator literal through concatRepeat, like the other binary operators.
      StringValue literal = new StringValue("^");
      StringValue result = this.concatRepeat(p0, literal);
      return result;
   }
}
