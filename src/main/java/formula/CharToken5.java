package formula;

public final class CharToken5 extends ExprNode {

   private char c;

   public CharToken5(int precedence) {
      super(precedence);
      this.c = 0;
   }

   @Override // formula.ExprNode
   public final void onReleased() {
   }

   /**
    * Serialized as one char, so readFrom and writeTo must stay matched. renderImpl ignores the
    * stored char and returns empty text.
    */
   @Override // formula.ExprNode
   public final boolean readFrom(DataReader in) {
      this.c = CurrencyData.readChar(in);
      return true;
   }

   @Override // formula.ExprNode
   public final boolean writeTo(BinaryOutput out) {
      return CurrencyData.writeChar(out, this.c);
   }

   @Override // formula.ExprNode
   public final StringValue renderImpl(TokenEvaluator evaluator, EvalContext context, char srcLow, char srcHigh) {
      return CurrencyData.getEmptyString();
   }
}
