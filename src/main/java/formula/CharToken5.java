package formula;

public final class CharToken5 extends ExprNode {

   private char c;

   public CharToken5(int p0) {
      super(p0);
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
   public final boolean readFrom(DataReader p0) {
      char value = CurrencyData.readChar(p0);
      this.c = value;
      return true;
   }

   @Override // formula.ExprNode
   public final boolean writeTo(BinaryOutput p0) {
      boolean written = CurrencyData.writeChar(p0, this.c);
      return written;
   }

   @Override // formula.ExprNode
   public final StringValue renderImpl(TokenEvaluator p0, EvalContext p1, char p2, char p3) {
      StringValue empty = CurrencyData.getEmptyString();
      return empty;
   }
}
